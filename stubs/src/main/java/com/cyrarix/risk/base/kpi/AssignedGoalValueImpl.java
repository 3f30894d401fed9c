// Stand-in for the host framework: a value of an assigned goal held in memory; subclasses fill it on first read.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;

public class AssignedGoalValueImpl<T> implements AssignedGoalValue<T> {

	private final AssignedGoalValueType _type;

	private final AssignedGoalValueAccessor _accessor;

	private final String _configuration;

	private AssignedGoal _goal;

	private AssignedGoalContext _context;

	private Object _value;

	private Double _rawValue;

	private boolean _set;

	/**
	 * Creates a value of the given type for the goal and context of the given accessor.
	 *
	 * @param aConfiguration
	 *        the configuration of the value (a text naming flags), may be <code>null</code>
	 */
	public AssignedGoalValueImpl(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		_type = aType;
		_accessor = anAccessor;
		_configuration = aConfiguration;
	}

	/**
	 * Whether the given configuration names the given flag. The configuration is a list of flags
	 * separated by commas, semicolons or white space; a flag may be given as "name=true" or
	 * "name=false" as well.
	 */
	protected static boolean getFlag(String aConfiguration, String aFlag) {
		if (aConfiguration == null || aFlag == null) {
			return false;
		}
		for (String theToken : aConfiguration.split("[,;\\s]+")) {
			int theSep = theToken.indexOf('=');
			if (theSep < 0) {
				if (theToken.equals(aFlag)) {
					return true;
				}
			} else if (theToken.substring(0, theSep).trim().equals(aFlag)) {
				return Boolean.parseBoolean(theToken.substring(theSep + 1).trim());
			}
		}
		return false;
	}

	/**
	 * A new amount of the given value in the given unit.
	 */
	public static Amount newAmount(double aValue, Unit aUnit) {
		return new Amount(aValue, aUnit);
	}

	/**
	 * Converts a value given in the given unit into the base unit. Units carry no conversion
	 * factor in the stand-in, so the value is returned as it is.
	 */
	public static double convert2BaseUnit(double aValue, Unit aUnit) {
		return aValue;
	}

	@Override
	public AssignedGoalValueType getType() {
		return _type;
	}

	/**
	 * The accessor this value belongs to.
	 */
	public AssignedGoalValueAccessor getAssignedGoalPropertyAccessor() {
		return _accessor;
	}

	/**
	 * The goal of this value; the goal of the accessor unless one was set here.
	 */
	public AssignedGoal getAssignedGoal() {
		if (_goal != null) {
			return _goal;
		}
		return _accessor == null ? null : _accessor.getAssignedGoal();
	}

	public void setAssignedGoal(AssignedGoal aGoal) {
		_goal = aGoal;
	}

	/**
	 * The context of this value; the context of the accessor unless one was set here.
	 */
	public AssignedGoalContext getAssignedGoalContext() {
		if (_context != null) {
			return _context;
		}
		return _accessor == null ? null : _accessor.getAssignedGoalContext();
	}

	public void setAssignedGoalContext(AssignedGoalContext aContext) {
		_context = aContext;
	}

	/**
	 * The value; filled by {@link #fillValue()} on the first read.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T getValue() {
		if (!_set) {
			fillValue();
		}
		return (T) _value;
	}

	@Override
	public void setValue(T aValue) {
		internalSet(aValue);
	}

	/**
	 * Fills the value when it is read before being set. Nothing is filled here: the value stays
	 * empty until set.
	 */
	protected void fillValue() {
		// A plain value has nothing to compute.
	}

	/**
	 * Stores the given value and marks the value as set.
	 */
	public void internalSet(Object aValue) {
		_value = aValue;
		_rawValue = null;
		_set = true;
	}

	/**
	 * The stored value, without filling it.
	 */
	public Object internalGet() {
		return _value;
	}

	/**
	 * Whether a value was set (maybe <code>null</code>).
	 */
	public boolean isSet() {
		return _set;
	}

	/**
	 * Sets the value from its raw number (the form it is stored in): a beacon is looked up by its
	 * number, the plain value of a quantitative KPI is an amount (without unit), any other value
	 * is the number itself.
	 */
	public void setRawValue(Double aRawValue) {
		Object theValue = aRawValue;
		if (aRawValue != null) {
			if (isBeacon()) {
				theValue = BeaconSupport.getInstance().getBeaconForNumber(aRawValue.intValue());
			} else if (isMainValue() && isQuantitative()) {
				theValue = new Amount(aRawValue.doubleValue(), null);
			}
		}
		internalSet(theValue);
		_rawValue = aRawValue;
	}

	/**
	 * The raw number of the value (the number of a beacon, the number of an amount), or
	 * <code>null</code> when the value is empty or no number.
	 */
	public Double getRawValue() {
		if (_rawValue != null) {
			return _rawValue;
		}
		Object theValue = getValue();
		if (theValue instanceof Number) {
			return ((Number) theValue).doubleValue();
		}
		if (theValue instanceof Amount) {
			return ((Amount) theValue).getValue();
		}
		if (theValue instanceof TLClassifier) {
			return (double) BeaconSupport.getInstance().getBeaconValueAsNumber((TLClassifier) theValue, true);
		}
		return null;
	}

	/**
	 * Whether this is the plain value of its area (e.g. the current actual value).
	 */
	public boolean isMainValue() {
		return _type != null && _type.isMainValue();
	}

	/**
	 * Whether this value is a beacon.
	 */
	public boolean isBeacon() {
		return _type != null && _type.isBeacon();
	}

	/**
	 * Whether the KPI of the goal has quantitative (numeric) values.
	 */
	public boolean isQuantitative() {
		AssignedGoal theGoal = getAssignedGoal();
		AbstractKPIndicator theKPI = theGoal == null ? null : theGoal.getKPI();
		return theKPI != null && theKPI.isQuantitative();
	}

	/**
	 * Whether the value can't be changed: values of the previous report are read-only.
	 */
	public boolean isReadOnly() {
		return _type == null || !_type.isCurrent();
	}

	@Override
	public boolean isEditable() {
		return !isReadOnly();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(type: " + _type + ", goal: " + getAssignedGoal() + ", configuration: "
			+ _configuration + ", value: " + _value + ")\n";
	}

}
