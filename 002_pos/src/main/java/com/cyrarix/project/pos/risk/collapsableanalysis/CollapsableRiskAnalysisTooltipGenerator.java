/*
 * Builds HTML tooltips for chart points whose item is a RiskIndexVO. A point holding a Wrapper
 * gets the inherited tooltip unchanged. A collapsed group of risks gets the inherited tooltip for
 * its collapse context, followed by the group's formatted risk index and unit in bold. The shared
 * instance is the one CollapsableRiskAnalysisChartProducer hands to its chart.
 */
package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.base.chart.generator.tooltip.WrapperXYSeriesTooltipGenerator;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.risk.base.report.RiskIndexVO;
import com.cyrarix.util.Resources;

/**
 * Tooltip generator for configuration of {@link CollapsableRiskAnalysisChartProducer}s.
 */
public class CollapsableRiskAnalysisTooltipGenerator extends WrapperXYSeriesTooltipGenerator {

    public static CollapsableRiskAnalysisTooltipGenerator INSTANCE = new CollapsableRiskAnalysisTooltipGenerator();

    protected CollapsableRiskAnalysisTooltipGenerator() {
        super();
    }

    /**
     * @param anObject expected to be instance of {@link RiskIndexVO}
     * @see com.cyrarix.base.chart.generator.tooltip.WrapperXYSeriesTooltipGenerator#getTooltipFor(java.lang.Object)
     */
    @Override
    public String getTooltipFor(Object anObject) {
        // The argument must be a RiskIndexVO, or the cast throws ClassCastException; a null
        // argument fails on the next line with a NullPointerException.
        RiskIndexVO theRiskVO = (RiskIndexVO) anObject;
        Object theChartObject = theRiskVO.getObject();
        if (theChartObject instanceof Wrapper) {
            return super.getTooltipFor(theChartObject);
        } else {
            // Any object that is not a Wrapper must be a RiskAnalysisCollapsedRisksChartObject
            // whose collapse context is itself a Wrapper, or one of the casts throws
            // ClassCastException.
            Wrapper theProject = (Wrapper) (((RiskAnalysisCollapsedRisksChartObject) theChartObject).getCollapseContext());
            StringBuffer theToolTip = new StringBuffer(super.getTooltipFor(theProject));
            // The index line follows the context tooltip directly as label, colon, a non-breaking
            // space, then the bold formatted index and unit, ending in "&nbsp;TEUR</b>".
            theToolTip.append(Resources.getInstance().getString(I18NConstants.RISK_INDEX))
                      .append(":<b>&nbsp;")
                      .append(HTMLFormatter.getInstance().formatDouble(((RiskAnalysisCollapsedRisksChartObject) theChartObject).getRiskIndex()))
                      .append(getUnitForRiskIndex() + "</b>");
            return theToolTip.toString();
        }
    }
    
    /**
     * The unit for the risk index.
     * 
     * @return Never <code>null</code>.
     */
    protected String getUnitForRiskIndex() {
        // Begins with a non-breaking space entity so the unit stays apart from the number on one
        // line.
        return "&nbsp;TEUR";
    }
    
}
