package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeSummableImpl;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;

/**
 * {@link ValueListener} on the year fields of a cost type row, which keeps the rows of the
 * summable {@link CostType}s in sync that sum up the changed {@link CostType}.
 * 
 * <p>
 * A change of a year value is added (converted into the unit of the summable type, and negated
 * for returns as {@link CostTypeSummableImpl} does) to the field of the same year in each row
 * whose cost type has the changed type as child cost type. Only read-only fields are updated,
 * because these show the sum of the children; editable fields keep what the user entered. As the
 * updated fields carry this listener as well, the change goes on up to the sums of the sums.
 * </p>
 */
class SynchronizeCostTypeListener implements ValueListener {

	/**
	 * Creates a new {@link SynchronizeCostTypeListener}.
	 */
	public SynchronizeCostTypeListener() {
		super();
	}

	@Override
	public void valueChanged(FormField aField, Object anOldValue, Object aNewValue) {
		FormContainer theGroup = aField.getParent();
		if (theGroup == null) {
			return;
		}
		Object theType = theGroup.get(CostTypePlanningComponent.COST_TYPE);
		FormContainer theTree = theGroup.getParent();
		if (!(theType instanceof CostType) || !(theTree instanceof FormTree)) {
			return;
		}
		CostType theChangedType = (CostType) theType;
		Double theDelta = getBaseDelta(theChangedType, anOldValue, aNewValue);
		if (theDelta == null) {
			return;
		}
		for (FormGroup theNodeGroup : ((FormTree) theTree).getNodeGroups().values()) {
			Object theSumType = theNodeGroup.get(CostTypePlanningComponent.COST_TYPE);
			if (theSumType instanceof CostTypeSummableImpl && theNodeGroup != theGroup) {
				CostTypeSummableImpl theSummable = (CostTypeSummableImpl) theSumType;
				if (theSummable.getChildCostTypes().contains(theChangedType)) {
					this.addToSum(theNodeGroup.getField(aField.getName()), theSummable, theChangedType, theDelta);
				}
			}
		}
	}

	/**
	 * The difference between the new and the old value in the base unit of the given type;
	 * <code>null</code> if there is none.
	 */
	private Double getBaseDelta(CostType aType, Object anOldValue, Object aNewValue) {
		double theDelta = toDouble(aNewValue) - toDouble(anOldValue);
		if (theDelta == 0) {
			return null;
		}
		return CostTypeValueCache.toBaseValue(Double.valueOf(theDelta), (Unit) aType.getUnit());
	}

	/**
	 * Adds the given difference of a child type to the given (read-only) field of the summable
	 * type.
	 */
	private void addToSum(FormField aSumField, CostTypeSummableImpl aSummable, CostType aChild, Double aBaseDelta) {
		if (aSumField == null || !aSumField.isImmutable()) {
			return;
		}
		double theDelta = aBaseDelta.doubleValue();
		if (isReturns(aSummable, aChild)) {
			theDelta = -theDelta;
		}
		if (isReturns(aSummable, aSummable)) {
			theDelta = -theDelta;
		}
		double theDisplayed = CostTypeValueCache.toAmount(Double.valueOf(theDelta), (Unit) aSummable.getUnit()).getValue();
		aSumField.setValue(Double.valueOf(toDouble(aSumField.getValue()) + theDisplayed));
	}

	private boolean isReturns(CostTypeSummableImpl aSummable, CostType aType) {
		return aSummable.getFLEReturns().equals(CollectionUtil.getSingleValueFrom(aType.getEffortType()));
	}

	private static double toDouble(Object aValue) {
		return (aValue instanceof Number) ? ((Number) aValue).doubleValue() : 0d;
	}

}
