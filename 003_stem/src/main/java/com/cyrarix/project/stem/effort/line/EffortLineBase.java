package com.cyrarix.project.stem.effort.line;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLObject;

import java.util.Date;

/**
 * This interface represents the EffortLineType.
 * 
 */
public interface EffortLineBase extends Wrapper, EffortLineConstants {

    /** Abbildung des Attributs "pspElement"  **/
    TLObject getPspElement();

    /** @see #getPspElement() */
    void setPspElement(TLObject value);

    /** Abbildung des Attributs "effortType"  **/
    TLClassifier getEffortType();

    /** @see #getEffortType() */
    void setEffortType(TLClassifier value);

    /** Abbildung des Attributs "dimension1"  **/
    TLObject getDimension1();

    /** @see #getDimension1() */
    void setDimension1(TLObject value);
    
    /** Abbildung des Attributs "dimension2"  **/
    TLObject getDimension2();
    
    /** @see #getDimension2() */
    void setDimension2(TLObject value);
    
    /** Abbildung des Attributs "dimension3"  **/
    TLObject getDimension3();
    
    /** @see #getDimension3() */
    void setDimension3(TLObject value);
    
    /** Abbildung des Attributs "order"  **/
    Long getOrder();
    
    /** @see #getOrder() */
    void setOrder(Long value);
    
    /** Abbildung des Attributs "dayFactor"  **/
    Double getDayFactor();
    
    /** @see #getDayFactor() */
    void setDayFactor(Double value);
    
    /** Abbildung des Attributs "planSum"  **/
    Double getPlanSum();
    
    /** @see #getPlanSum() */
    void setPlanSum(Double value);
    
    /** Abbildung des Attributs "planSumDays"  **/
    Double getPlanSumDays();
        
    /** Abbildung des Attributs "istSum"  **/
    Double getIstSum();
	   
    /** @see #getIstSum() */
    void setIstSum(Double value);
    
    /** Abbildung des Attributs "istSumDays"  **/
    Double getIstSumDays();
    
    /** Abbildung des Attributs "restActual"  **/
    Double getRestActual();
    
    /** @see #getRestActual() */
    void setRestActual(Double value);
    
    /** Abbildung des Attributs "restActualDays"  **/
    Double getRestActualDays();
    
    /** Abbildung des Attributs "restActualPeriod"  **/
    Date getRestActualPeriod();
    
    /** @see #getRestActualPeriod() */
    void setRestActualPeriod(Date value);
    
}
