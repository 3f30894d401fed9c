package com.cyrarix.project.stem.statusReport;

import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;

/**
 * {@link StatusReportValue} encapsulates the information of a RPM value of a
 * project element
 * 
 * 
 */

public class StatusReportValue {

    /**
     * {@link #getRiskItem()}
     */
    private final RiskItem         riskItem;

    /**
     * {@link #getAffectedOrder()}
     */
    private final AbstractProjectElement element;

    /**
     * {@link #getValue()}
     */
    private Object                 value;

    // CONSTRUCTORS

    /**
     * Create a {@link StatusReportValue} with the passed values for
     * {@link #getRiskItem()}, {@link #getAffectedOrder()}
     * 
     * @param aRPM
     *        must not be <code>null</code>
     * @param anOrder
     *        must not be <code>null</code>
     * @param aValue
     *        is the value of this {@link StatusReportValue}. Can be <code>null</code>
     * @throws IllegalArgumentException
     *         in case that the passed order or RPM is <code>null</code>
     */
    public StatusReportValue(RiskItem aRPM, AbstractProjectElement anOrder, Object aValue)
            throws IllegalArgumentException {
        // Both keys are checked here because equals, hashCode and toStringValues dereference them
        // without null checks.
        if (aRPM == null) {
            throw new IllegalArgumentException("RPM cannot be null");
        } else if (anOrder == null) {
            throw new IllegalArgumentException("Order cannot be null");
        } else {
            riskItem = aRPM;
            element = anOrder;
            value = aValue;
        }
    }

    // INTERFACE

    @Override
    public boolean equals(Object anObject) {

        if (anObject instanceof StatusReportValue) {
            StatusReportValue theValue = (StatusReportValue) anObject;

            // Equality uses only the risk item and the element; the value is ignored, so instances
            // differing only in value are equal and collapse in sets and maps.
            return (riskItem.equals(theValue.riskItem) && element.equals(theValue.element));
        }

        return false;
    }

    public AbstractProjectElement getAffectedOrder() {
        return element;
    }

    public RiskItem getRiskItem() {
        return riskItem;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The sum keeps hashCode consistent with equals, which compares the same two fields.
        return riskItem.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + this.toStringValues() + "]";
    }

    // IMPLEMENTATION

    /**
     * Sets the value of this StatusReportValue.
     * 
     * @param aValue
     *        the new value, may be <code>null</code>
     */
    protected void setValue(Object aValue) {
        // The value is the only mutable field; changing it never changes equality or hash code.
        this.value = aValue;
    }
    
    /**
     * Returns a String representation of this StatusReportValue instance
     * 
     * @return a String like "rpm: '&lt;rpm-name&gt;', order: '&lt;order-name&gt;', value: &lt;value&gt;"
     */
    protected String toStringValues() {
        // The value is appended directly, so a null value prints as "null".
        return "rpm: '" + riskItem.getName() + "', order: '" + element.getName() + "', value: " + value;
    }
}
