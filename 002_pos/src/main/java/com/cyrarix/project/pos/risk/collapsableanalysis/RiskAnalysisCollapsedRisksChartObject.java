package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.project.pos.risk.RiskClassExtension;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.layout.report.chart.producer.RiskAnalysisChartObject;

import java.util.Collection;
import java.util.Iterator;

/**
 * Representation of a number of collapsed {@link Risk}s. This represents
 * a point of the Risk ChartProducer.
 * <p>
 * All these risks are bound to a common context (e.g. to the same project).
 * </p>
 */
public class RiskAnalysisCollapsedRisksChartObject implements RiskAnalysisChartObject {

    /** Represents the average value of the impact of risks inside "underlyingRisks" */
    double impact;
    
    /** 
     * Represents the probability derived from the risk index and the average impact,
     * capped at 100. The probability value is in percent.
     */
    double probability;

    /** 
     * Contains the underlying risks that were aggregated.
     * Elements should be type of Risk. 
     */
    Collection underlyingRisks;
    
    /**
     * Contains an object which describes the context in which the aggregation
     * was made.
     * E.g. A context may be "the project" for the specified risks.
     * Never <code>null</code>.
     */
    Object collapseContext;
    
    /**
     * Creates a new {@link RiskAnalysisCollapsedRisksChartObject}.
     * 
     * @param aCollapseContext 
     *            An object which describes the context in which the aggregation
     *            was made. E.g. A context may be "the project" for the specified 
     *            risks.
     *            Never <code>null</code>.
     * @param someRisks Expected not empty and elements type of Risk. 
     */
    public RiskAnalysisCollapsedRisksChartObject(Object aCollapseContext, Collection someRisks){
        this.underlyingRisks = someRisks;
        Iterator it = someRisks.iterator();
        while (it.hasNext()) {
            Risk aRisk = (Risk) it.next();
            impact += aRisk.getImpact();
        }
        // A total impact of zero or less sets both impact and probability to 0, which also avoids
        // dividing by zero.
        if (impact <= 0) {
            impact = 0;
            probability = 0;
        } else {
            // For example, impacts of 10 and 30 give an average of 20; with a risk index of 5 the
            // probability is 5/20*100 = 25, and a result above 100 is cut to 100.
            impact = impact / this.underlyingRisks.size();
            // getRiskIndex is recomputed from the risks on each call and needs underlyingRisks,
            // which is assigned above.
            probability = getRiskIndex()/impact * 100;
            if (probability > 100) {
                probability = 100;
            }
        }
        // The context is assigned last, so the code above must not read it.
        this.collapseContext = aCollapseContext;
    }

    /**
     * The average impact of the collapsed risks.
     */
	public double getImpact() {
        return impact;
    }
    
    /**
     * The probability in percent.
     */
	public double getProbability() {
        return probability;
    }

    /** 
     * Implementation of the {@link RiskAnalysisChartObject} interface.
     * Returns the risk index of the collapsed risks.
     */
    @Override
	public double getRiskIndex(){
        // The risk index is element 1 of the array returned for the whole collection, and it is
        // recomputed on every call.
        return RiskClassExtension.getConfiguredInstance().getRiskClassWithRiskIndex(getCollapsedRisks())[1];
    }
    
    /**
     * @return Contains the underlying risks that were aggregated.
     *         Elements are type of Risk. Never <code>null</code>.
     */
    public Collection getCollapsedRisks(){
        return this.underlyingRisks;
    }
    
    /**
     * Returns an object which describes the context in which the aggregation
     * was made.
     * @return Never <code>null</code>.
     */
    public Object getCollapseContext(){
    	return collapseContext;
    }
}
