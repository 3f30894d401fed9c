package com.cyrarix.project.stem.effort.line;

/**
 * Constants for the objects of the kind <code>TLClass</code> ({@link #EFFORT_LINE_TYPE}).
 * 
 */
public interface EffortLineConstants {

    /** TLClass "EffortLineType" */
    String EFFORT_LINE_TYPE = "EffortLineType";
    
    /** Abbildung des Attributs "pspElement"  **/
    String PSP_ELEMENT_ATTR  = "pspElement";
    
    /** Abbildung des Attributs "effortType"  **/
    String EFFORT_TYPE_ATTR  = "effortType";
    
    /** Abbildung des Attributs "dimension1"  **/
    String DIMENSION1_ATTR  = "dimension1";
    
    /** Abbildung des Attributs "dimension2"  **/
    String DIMENSION2_ATTR  = "dimension2";
    
    /** Abbildung des Attributs "dimension3"  **/
    String DIMENSION3_ATTR  = "dimension3";
    
    /** Abbildung des Attributs "order" **/
    String ORDER_ATTR  = "order";
    
    /** Abbildung des Attributs "dayFactor" **/
    String DAY_FACTOR_ATTR  = "dayFactor";
    
    /** Abbildung des Attributs "planSum" **/
    String PLAN_SUM_ATTR  = "planSum";
    
     /** Abbildung des Attributs "planSumDays" **/
    String PLAN_SUM_DAYS_ATTR  = "planSumDays";
    
    /** Abbildung des Attributs "istSum" **/
    String IST_SUM_ATTR  = "istSum";
    
     /** Abbildung des Attributs "istSumDays" **/
    String IST_SUM_DAYS_ATTR  = "istSumDays";
    
    /** Abbildung des Attributs "restActual" **/
    String REST_ACTUAL_ATTR  = "restActual";

     /** Abbildung des Attributs "restActualDays" **/
    String REST_ACTUAL_DAYS_ATTR  = "restActualDays";

    /** Abbildung des Attributs "restActualPeriod" **/
    String REST_ACTUAL_PERIOD_ATTR  = "restActualPeriod";
   
}
