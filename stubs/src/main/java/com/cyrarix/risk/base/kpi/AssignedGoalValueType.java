// Stand-in for the host framework: the kind of a value of an assigned goal (current/previous, area, names).
package com.cyrarix.risk.base.kpi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.NamedConstant;

public class AssignedGoalValueType {

	/**
	 * The area of a value: what the value describes.
	 */
	public enum ValueType {
		/** The value reached. */
		ACTUAL,
		/** The value expected. */
		FORECAST,
		/** The value that may still be reached. */
		POTENTIAL,
		/** The value aimed at. */
		TARGET;
	}

	private static final Map<NamedConstant, String> NAMES = new HashMap<>();

	private static final Map<List<Object>, AssignedGoalValueType> TYPES = new LinkedHashMap<>();

	/** Name of the part of a value that counts positively. */
	public static final NamedConstant POSITIVE = name("Positive");

	/** Name of the part of a value that counts negatively. */
	public static final NamedConstant NEGATIVE = name("Negative");

	/** Additional name of a resulting beacon (made of a manual and an automatic one). */
	static final NamedConstant BEACON = name("Beacon");

	private final boolean _current;

	private final ValueType _valueType;

	private final NamedConstant[] _names;

	private final String _name;

	private AssignedGoalValueType(boolean isCurrent, ValueType aValueType, NamedConstant[] someNames) {
		_current = isCurrent;
		_valueType = aValueType;
		_names = someNames;
		StringBuilder theName = new StringBuilder(isCurrent ? "current" : "previous");
		String theArea = aValueType.name().toLowerCase();
		theName.append(Character.toUpperCase(theArea.charAt(0))).append(theArea.substring(1));
		for (NamedConstant theConstant : someNames) {
			theName.append(nameOf(theConstant));
		}
		_name = theName.toString();
	}

	/**
	 * Creates a constant with the given name, used for the additional names of types.
	 */
	static synchronized NamedConstant name(String aName) {
		NamedConstant theConstant = new NamedConstant(aName);
		NAMES.put(theConstant, aName);
		return theConstant;
	}

	private static synchronized String nameOf(NamedConstant aConstant) {
		String theName = NAMES.get(aConstant);
		return theName != null ? theName : String.valueOf(aConstant);
	}

	/**
	 * The single type with the given properties, created on first request.
	 */
	static synchronized AssignedGoalValueType lookup(boolean isCurrent, ValueType aValueType,
			NamedConstant[] someNames) {
		if (aValueType == null) {
			return null;
		}
		NamedConstant[] theNames = someNames == null ? new NamedConstant[0] : someNames.clone();
		List<Object> theKey = new ArrayList<>();
		theKey.add(isCurrent);
		theKey.add(aValueType);
		theKey.addAll(Arrays.asList(theNames));
		return TYPES.computeIfAbsent(theKey, k -> new AssignedGoalValueType(isCurrent, aValueType, theNames));
	}

	/**
	 * The type of the given name (see {@link #toString()}, e.g. "currentActualBeaconAuto"),
	 * <code>null</code> if it is the name of no type.
	 */
	static synchronized AssignedGoalValueType lookup(String aName) {
		for (boolean isCurrent : new boolean[] { true, false }) {
			String thePrefix = isCurrent ? "current" : "previous";
			for (ValueType theArea : ValueType.values()) {
				String theAreaName = theArea.name().charAt(0) + theArea.name().substring(1).toLowerCase();
				List<NamedConstant> theNames = new ArrayList<>();
				if (aName.startsWith(thePrefix + theAreaName)
					&& parseNames(aName.substring(thePrefix.length() + theAreaName.length()), theNames)) {
					return lookup(isCurrent, theArea, theNames.toArray(new NamedConstant[0]));
				}
			}
		}
		return null;
	}

	/**
	 * Splits the given text into additional names (appended to the given list); whether it
	 * consists of them.
	 */
	private static boolean parseNames(String aText, List<NamedConstant> someNames) {
		if (aText.isEmpty()) {
			return true;
		}
		for (Map.Entry<NamedConstant, String> theName : NAMES.entrySet()) {
			if (aText.startsWith(theName.getValue())) {
				someNames.add(theName.getKey());
				if (parseNames(aText.substring(theName.getValue().length()), someNames)) {
					return true;
				}
				someNames.remove(someNames.size() - 1);
			}
		}
		return false;
	}

	/**
	 * All types created so far.
	 */
	static synchronized List<AssignedGoalValueType> all() {
		return new ArrayList<>(TYPES.values());
	}

	/**
	 * Whether this type describes the value of the current report (not the previous one).
	 */
	public boolean isCurrent() {
		return _current;
	}

	/**
	 * The area of the value.
	 */
	public ValueType getValueType() {
		return _valueType;
	}

	/**
	 * The names that describe the value within its area, e.g. {@link #POSITIVE} and "Value".
	 */
	public NamedConstant[] getAdditionalNames() {
		return _names.clone();
	}

	/**
	 * The last of the additional names, <code>null</code> if there is none.
	 */
	NamedConstant getLastName() {
		return _names.length == 0 ? null : _names[_names.length - 1];
	}

	/**
	 * Whether this is the plain value of its area (additional names only "Value").
	 */
	boolean isMainValue() {
		return _names.length == 1 && _names[0] == AssignedGoalValue.ATT_VALUE;
	}

	/**
	 * Whether this type is a beacon (automatic, manual or resulting).
	 */
	boolean isBeacon() {
		NamedConstant theLast = getLastName();
		return theLast == BEACON || theLast == BeaconAssignedGoalValue.ATT_MANUAL_BEACON
			|| theLast == BeaconAssignedGoalValue.ATT_AUTO_BEACON;
	}

	/**
	 * The name of the type, also the attribute name its value is stored under in a report detail,
	 * e.g. "currentActualValue".
	 */
	@Override
	public String toString() {
		return _name;
	}

}
