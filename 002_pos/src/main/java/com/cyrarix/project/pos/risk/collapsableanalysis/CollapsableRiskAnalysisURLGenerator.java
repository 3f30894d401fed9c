/*
 * Builds "javascript:" link targets for chart points, choosing where to navigate from what the
 * RiskIndexVO holds. A single Wrapper opens in the risk content component. A collapsed group opens
 * its collapse context in the risk overview edit component.
 */
package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.base.chart.generator.url.ExtendedXYSeriesCollectionURLGenerator;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.risk.base.report.RiskIndexVO;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;

/**
 * URL generator for configuration of {@link CollapsableRiskAnalysisChartProducer}s.
 */
public class CollapsableRiskAnalysisURLGenerator extends ExtendedXYSeriesCollectionURLGenerator {

	public static final CollapsableRiskAnalysisURLGenerator INSTANCE = 
		new CollapsableRiskAnalysisURLGenerator();

	protected CollapsableRiskAnalysisURLGenerator() {
	}
	
	/**
	 * @see com.cyrarix.base.chart.generator.url.ExtendedXYSeriesCollectionURLGenerator#getURLFor(Object)
	 */
	public String getURLFor(Object anObject) {
		
		// Starts empty, so a null item still yields the bare "javascript:" prefix.
		String theJSCall = "";
		RiskIndexVO theRiskVO = (RiskIndexVO) anObject;
		if (theRiskVO != null) {
			Object theObject = theRiskVO.getObject();
			if (theObject instanceof Wrapper) {
				Wrapper theWrapper = (Wrapper) theRiskVO.getObject();
				theJSCall = GotoHandler.getJSCallStatement(theWrapper,
						ComponentName.newName("Risk_content"));
			} else {
				// Any object that is not a Wrapper must be a collapsed chart object with a Wrapper
				// context, or the casts throw ClassCastException.
				RiskAnalysisCollapsedRisksChartObject theChartObj = (RiskAnalysisCollapsedRisksChartObject) theObject;
				Wrapper theProject = (Wrapper) theChartObj.getCollapseContext();
				theJSCall = GotoHandler.getJSCallStatement(theProject,
						ComponentName.newName("RiskOverviewEditComponent"));
			}
		}
		return "javascript:" + theJSCall;
	}
}
