package com.cyrarix.project.stem.effort.line.impl;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.stem.effort.line.EffortLineBase;

import java.util.Date;

/**
 * The type for EffortLine objects
 * 
 */
public class EffortLineImpl
        extends AttributedWrapper
        implements EffortLineBase {
	
	/**
	 * Creates a {@link EffortLineImpl } of the given node
	 */
	public EffortLineImpl (KnowledgeObject ko){
	   super(ko);
	}
    
    /** Abbildung des Attributs "pspElement"  **/
    @Override
    public TLObject getPspElement() {
        // Values come back untyped from the attribute store, so each getter casts to the declared
        // type; a stored value of another type would throw ClassCastException here.
        return (TLObject) getValue(PSP_ELEMENT_ATTR);
    }
    
    /**
	 * @see #getPspElement()
	 */
	@Override
	public void setPspElement(TLObject value) {
		// Setters pass through to the attribute store; a null value is handed on as is, and its
		// handling is left to setValue.
		setValue(PSP_ELEMENT_ATTR, value);
	}
	
    /** Abbildung des Attributs "effortType"  **/
    @Override
    public TLClassifier getEffortType() {
        return (TLClassifier) getValue(EFFORT_TYPE_ATTR);
    }
    
    /**
	 * @see #getEffortType()
	 */
	@Override
	public void setEffortType(TLClassifier value) {
		setValue(EFFORT_TYPE_ATTR, value);
	}
	
	/** Abbildung des Attributs "dimension1"  **/
    @Override
    public TLObject getDimension1() {
        return (TLObject) getValue(DIMENSION1_ATTR);
    }
    
    /**
	 * @see #getDimension1()
	 */
	@Override
	public void setDimension1(TLObject value) {
		setValue(DIMENSION1_ATTR, value);
	}
	
	/** Abbildung des Attributs "dimension2"  **/
    @Override
    public TLObject getDimension2() {
        return (TLObject) getValue(DIMENSION2_ATTR);
    }
    
    /**
	 * @see #getDimension2()
	 */
	@Override
	public void setDimension2(TLObject value) {
		setValue(DIMENSION2_ATTR, value);
	}
	
	/** Abbildung des Attributs "dimension3"  **/
    @Override
    public TLObject getDimension3() {
        return (TLObject) getValue(DIMENSION3_ATTR);
    }
    
    /**
	 * @see #getDimension3()
	 */
	@Override
	public void setDimension3(TLObject value) {
		setValue(DIMENSION3_ATTR, value);
	}
	
	
    /** Abbildung des Attributs "order"  **/
    @Override
    public Long getOrder() {
        // The order is held as a boxed Long and may be null when no order has been set.
        return (Long) getValue(ORDER_ATTR);
    }

	/**
	 * @see #getOrder()
	 */
	@Override
	public void setOrder(Long value) {
		setValue(ORDER_ATTR, value);
	}
	
    /** Abbildung des Attributs "dayFactor"  **/
    @Override
    public Double getDayFactor() {
    	// May return null; the day conversions in EffortLineWrapper then return null too.
    	return (Double) getValue(DAY_FACTOR_ATTR);
    }
    
    /**
	 * @see #getDayFactor()
	 */
	@Override
	public void setDayFactor(Double value) {
		setValue(DAY_FACTOR_ATTR, value);	
	}
	
    /** Abbildung des Attributs "planSum"  **/
    @Override
    public Double getPlanSum() {
    	return (Double) getValue(PLAN_SUM_ATTR);
    }
    
    /**
	 * @see #getPlanSum()
	 */
	@Override
	public void setPlanSum(Double value) {
		setValue(PLAN_SUM_ATTR, value);
	}
	
    /** Abbildung des Attributs "planSumDays"  **/
    @Override
    public Double getPlanSumDays() {
        // There is no matching setter for planSumDays here, so this getter only reads whatever
        // value is stored.
        return (Double) getValue(PLAN_SUM_DAYS_ATTR);
    }
    
    /** Abbildung des Attributs "istSum"  **/
    @Override
    public Double getIstSum() {
        return (Double) getValue(IST_SUM_ATTR);
    }
    
	/**
	 * @see #getIstSum()
	 */
	@Override
	public void setIstSum(Double value) {
		setValue(IST_SUM_ATTR, value);
	}
	
    /** Abbildung des Attributs "istSumDays"  **/
    @Override
    public Double getIstSumDays() {
        // There is no matching setter for istSumDays here, so this getter only reads whatever
        // value is stored.
        return (Double) getValue(IST_SUM_DAYS_ATTR);
    }
    
    /** Abbildung des Attributs "restActual"  **/
    @Override
    public Double getRestActual() {
        return (Double) getValue(REST_ACTUAL_ATTR);
    }
    
	/**
	 * @see #getRestActual()
	 */
	@Override
	public void setRestActual(Double value) {
		setValue(REST_ACTUAL_ATTR, value);
	}
	
    /** Abbildung des Attributs "restActualDays"  **/
    @Override
    public Double getRestActualDays() {
        // There is no matching setter for restActualDays here, so this getter only reads whatever
        // value is stored.
        return (Double) getValue(REST_ACTUAL_DAYS_ATTR);
    }
    
    /** Abbildung des Attributs "restActualPeriod"  **/
    @Override
    public Date getRestActualPeriod() {
        return (Date) getValue(REST_ACTUAL_PERIOD_ATTR);
    }
    
   /**
	 * @see #getRestActualPeriod()
	 */
	@Override
	public void setRestActualPeriod(Date value) {
		setValue(REST_ACTUAL_PERIOD_ATTR, value);
	}
	
   
}
