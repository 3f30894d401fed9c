// Stand-in for the host framework: gives the values of an assigned goal in a context, one per value type.
package com.cyrarix.risk.base.kpi;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.NamedConstant;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType.ValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;

public class AssignedGoalValueAccessor {

	/** Additional name of the list of items (e.g. ratings) a value is made of. */
	public static final NamedConstant ATT_ITEMS = AssignedGoalValueType.name("Items");

	/** Additional name of the deviation from the target (in percent). */
	private static final NamedConstant ATT_DEVIATION = AssignedGoalValueType.name("Deviation");

	/** Additional name of the comment on a value. */
	private static final NamedConstant ATT_COMMENT = AssignedGoalValueType.name("Comment");

	private static final NamedConstant VALUE = AssignedGoalValue.ATT_VALUE;

	private static final NamedConstant POS = AssignedGoalValueType.POSITIVE;

	private static final NamedConstant NEG = AssignedGoalValueType.NEGATIVE;

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_VALUE = type(true, ValueType.ACTUAL, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_POSITIVE_VALUE =
		type(true, ValueType.ACTUAL, POS, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_NEGATIVE_VALUE =
		type(true, ValueType.ACTUAL, NEG, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_ITEMS = type(true, ValueType.ACTUAL, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_POSITIVE_ITEMS =
		type(true, ValueType.ACTUAL, POS, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_NEGATIVE_ITEMS =
		type(true, ValueType.ACTUAL, NEG, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_DEVIATION =
		type(true, ValueType.ACTUAL, ATT_DEVIATION);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_COMMENT = type(true, ValueType.ACTUAL, ATT_COMMENT);

	public static final AssignedGoalValueType VALUE_CURRENT_ACTUAL_BEACON_MANUAL =
		type(true, ValueType.ACTUAL, BeaconAssignedGoalValue.ATT_MANUAL_BEACON);

	public static final AssignedGoalValueType VALUE_CURRENT_FORECAST_VALUE = type(true, ValueType.FORECAST, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_FORECAST_POSITIVE_VALUE =
		type(true, ValueType.FORECAST, POS, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_FORECAST_NEGATIVE_VALUE =
		type(true, ValueType.FORECAST, NEG, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_FORECAST_POSITIVE_ITEMS =
		type(true, ValueType.FORECAST, POS, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_FORECAST_NEGATIVE_ITEMS =
		type(true, ValueType.FORECAST, NEG, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_FORECAST_BEACON_MANUAL =
		type(true, ValueType.FORECAST, BeaconAssignedGoalValue.ATT_MANUAL_BEACON);

	public static final AssignedGoalValueType VALUE_CURRENT_POTENTIAL_VALUE = type(true, ValueType.POTENTIAL, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_POTENTIAL_POSITIVE_VALUE =
		type(true, ValueType.POTENTIAL, POS, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_POTENTIAL_NEGATIVE_VALUE =
		type(true, ValueType.POTENTIAL, NEG, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_POTENTIAL_POSITIVE_ITEMS =
		type(true, ValueType.POTENTIAL, POS, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_POTENTIAL_NEGATIVE_ITEMS =
		type(true, ValueType.POTENTIAL, NEG, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_CURRENT_TARGET_VALUE = type(true, ValueType.TARGET, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_TARGET_POSITIVE_VALUE =
		type(true, ValueType.TARGET, POS, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_TARGET_NEGATIVE_VALUE =
		type(true, ValueType.TARGET, NEG, VALUE);

	public static final AssignedGoalValueType VALUE_CURRENT_TARGET_ITEMS = type(true, ValueType.TARGET, ATT_ITEMS);

	public static final AssignedGoalValueType VALUE_PREVIOUS_ACTUAL_VALUE = type(false, ValueType.ACTUAL, VALUE);

	public static final AssignedGoalValueType VALUE_PREVIOUS_ACTUAL_DEVIATION =
		type(false, ValueType.ACTUAL, ATT_DEVIATION);

	public static final AssignedGoalValueType VALUE_PREVIOUS_ACTUAL_BEACON_MANUAL =
		type(false, ValueType.ACTUAL, BeaconAssignedGoalValue.ATT_MANUAL_BEACON);

	public static final AssignedGoalValueType VALUE_PREVIOUS_FORECAST_VALUE = type(false, ValueType.FORECAST, VALUE);

	public static final AssignedGoalValueType VALUE_PREVIOUS_TARGET_VALUE = type(false, ValueType.TARGET, VALUE);

	/**
	 * Attribute of a KPI naming the set of value implementations its goals use. The settings of
	 * this class ({@link Configuration#getConfiguration(Class)}) map "&lt;set&gt;.&lt;type&gt;" (the type as
	 * in {@link AssignedGoalValueType#toString()}, e.g. "currentActualValue") to the class of the
	 * value, optionally followed by its configuration after a blank; types without a setting get a
	 * plain value. The setting "accessor" names the class of the accessors goals give (see
	 * {@link AssignedGoal#getAccessor(AssignedGoalContext)}).
	 */
	public static final String ATTRIBUTE_VALUE_SET = "valueSet";

	/**
	 * Suffix of the attribute of a KPI that configures the value of one type for the goals of the
	 * KPI, after the type (e.g. "currentActualBeaconManualConfig"): "class:&lt;name&gt;" optionally
	 * followed by ";" and the configuration of the value. The setting "class.&lt;name&gt;" of this
	 * class names the class of the value.
	 */
	private static final String ATTRIBUTE_CONFIG_SUFFIX = "Config";

	private static final String CONFIG_CLASS_PREFIX = "class:";

	private AssignedGoal _goal;

	private AssignedGoalContext _context;

	private final AssignedGoal _original;

	private final Map<AssignedGoalValueType, AssignedGoalValue<?>> _values = new LinkedHashMap<>();

	/**
	 * Creates an accessor for the values of the given goal in the given context.
	 */
	public AssignedGoalValueAccessor(AssignedGoal aGoal, AssignedGoalContext aContext) {
		_original = aGoal;
		_goal = aGoal;
		_context = aContext;
	}

	private static AssignedGoalValueType type(boolean isCurrent, ValueType aValueType, NamedConstant... someNames) {
		return AssignedGoalValueType.lookup(isCurrent, aValueType, someNames);
	}

	/**
	 * The type with the given current flag, area and additional names.
	 */
	public static AssignedGoalValueType findAssignedGoalValueType(boolean isCurrent, ValueType aValueType,
			NamedConstant[] someNames) {
		return AssignedGoalValueType.lookup(isCurrent, aValueType, someNames);
	}

	/**
	 * The type like the given one, with its last additional name replaced by the given name (e.g.
	 * the items of a value, or the manual beacon of a beacon); <code>null</code> for a
	 * <code>null</code> type.
	 */
	public static AssignedGoalValueType findAssignedGoalValueType(AssignedGoalValueType aType, NamedConstant aName) {
		if (aType == null) {
			return null;
		}
		NamedConstant[] theNames = aType.getAdditionalNames();
		if (theNames.length == 0) {
			theNames = new NamedConstant[] { aName };
		} else {
			theNames = Arrays.copyOf(theNames, theNames.length);
			theNames[theNames.length - 1] = aName;
		}
		return AssignedGoalValueType.lookup(aType.isCurrent(), aType.getValueType(), theNames);
	}

	/**
	 * The goal whose values are accessed.
	 */
	public AssignedGoal getAssignedGoal() {
		return _goal;
	}

	/**
	 * The goal this accessor was created for (the goal accessed may be its state in another
	 * revision).
	 */
	public AssignedGoal getOriginalAssignedGoal() {
		return _original;
	}

	/**
	 * Whether the values can't be changed: the goal is accessed in a past revision.
	 */
	public boolean isReadOnly() {
		return _goal != null && !WrapperHistoryUtils.isCurrent(_goal);
	}

	public void setAssignedGoal(AssignedGoal aGoal) {
		_goal = aGoal;
	}

	/**
	 * The context (e.g. a status report) the values are taken in.
	 */
	public AssignedGoalContext getAssignedGoalContext() {
		return _context;
	}

	public void setAssignedGoalContext(AssignedGoalContext aContext) {
		_context = aContext;
	}

	/**
	 * The value types of the goal: those configured in the value set of its KPI (see
	 * {@link #ATTRIBUTE_VALUE_SET}) or by the KPI itself (see {@link #ATTRIBUTE_CONFIG_SUFFIX}),
	 * else all value types known.
	 */
	public Collection<AssignedGoalValueType> getAssignedGoalValueTypes() {
		AbstractKPIndicator theKPI = _goal == null ? null : _goal.getKPI();
		Object theSet = theKPI == null ? null : theKPI.getValue(ATTRIBUTE_VALUE_SET);
		if (theSet == null) {
			return AssignedGoalValueType.all();
		}
		List<AssignedGoalValueType> theTypes = new ArrayList<>();
		for (String theKey : Configuration.getConfiguration(AssignedGoalValueAccessor.class).getProperties()
			.stringPropertyNames()) {
			AssignedGoalValueType theType = theKey.startsWith(theSet + ".")
				? AssignedGoalValueType.lookup(theKey.substring(theSet.toString().length() + 1)) : null;
			if (theType != null) {
				theTypes.add(theType);
			}
		}
		for (AssignedGoalValueType theType : AssignedGoalValueType.all()) {
			if (!theTypes.contains(theType) && kpiSetting(theKPI, theType) != null) {
				theTypes.add(theType);
			}
		}
		return theTypes;
	}

	/**
	 * The value of the given type, created on first request; <code>null</code> for a
	 * <code>null</code> type.
	 */
	@SuppressWarnings("rawtypes")
	public synchronized AssignedGoalValue getAssignedGoalValue(AssignedGoalValueType aType) {
		if (aType == null) {
			return null;
		}
		AssignedGoalValue<?> theValue = _values.get(aType);
		if (theValue == null) {
			theValue = newValue(aType);
			_values.put(aType, theValue);
		}
		return theValue;
	}

	/**
	 * A new value of the given type: of the class that the goal's KPI configures for the type
	 * itself (see {@link #ATTRIBUTE_CONFIG_SUFFIX}), else of the class configured for the type in
	 * the value set of the KPI (see {@link #ATTRIBUTE_VALUE_SET}), else a plain value.
	 */
	private AssignedGoalValue<?> newValue(AssignedGoalValueType aType) {
		AbstractKPIndicator theKPI = _goal == null ? null : _goal.getKPI();
		Object theSet = theKPI == null ? null : theKPI.getValue(ATTRIBUTE_VALUE_SET);
		String theSetting = kpiSetting(theKPI, aType);
		if (theSetting == null && theSet != null) {
			theSetting = Configuration.getConfiguration(AssignedGoalValueAccessor.class).getValue(theSet + "." + aType);
		}
		if (theSetting == null || theSetting.trim().isEmpty()) {
			return aType.isBeacon() ? new PlainBeaconValue(aType, this) : new AssignedGoalValueImpl<>(aType, this, null);
		}
		String[] theParts = theSetting.trim().split("\\s+", 2);
		try {
			return (AssignedGoalValue<?>) Class.forName(theParts[0])
				.getConstructor(AssignedGoalValueType.class, AssignedGoalValueAccessor.class, String.class)
				.newInstance(aType, this, theParts.length > 1 ? theParts[1] : null);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ex.getCause();
			}
			throw new ConfigurationError("Cannot create the value " + aType + " of " + theKPI + ".", ex.getCause());
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new ConfigurationError("Cannot create the value " + aType + " of " + theKPI + ".", ex);
		}
	}

	/**
	 * The setting (class and configuration) of the value of the given type that the given KPI
	 * configures itself (see {@link #ATTRIBUTE_CONFIG_SUFFIX}), null if it configures none.
	 */
	private static String kpiSetting(AbstractKPIndicator aKPI, AssignedGoalValueType aType) {
		Object theConfig = aKPI == null ? null : aKPI.getValue(aType + ATTRIBUTE_CONFIG_SUFFIX);
		if (!(theConfig instanceof String) || !((String) theConfig).trim().startsWith(CONFIG_CLASS_PREFIX)) {
			return null;
		}
		String[] theParts = ((String) theConfig).trim().substring(CONFIG_CLASS_PREFIX.length()).split(";", 2);
		String theClass =
			Configuration.getConfiguration(AssignedGoalValueAccessor.class).getValue("class." + theParts[0].trim());
		if (theClass == null || theClass.trim().isEmpty()) {
			throw new ConfigurationError("Unknown value class '" + theParts[0] + "' of " + aKPI + ".");
		}
		return theClass.trim() + (theParts.length > 1 ? " " + theParts[1] : "");
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(goal: " + _goal + ", context: " + _context + ")";
	}

	/**
	 * A beacon value of a type that the value set of the goal's KPI doesn't configure: a plain
	 * value, the beacon being the value set.
	 */
	private static class PlainBeaconValue extends AssignedGoalValueImpl<TLClassifier> implements BeaconAssignedGoalValue {

		PlainBeaconValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor) {
			super(aType, anAccessor, null);
		}

		@Override
		public TLClassifier getBeacon() {
			return getValue();
		}
	}

}
