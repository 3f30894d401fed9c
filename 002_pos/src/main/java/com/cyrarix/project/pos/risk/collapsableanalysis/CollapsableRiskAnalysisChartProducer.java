package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.risk.RiskClassExtension;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.layout.report.chart.producer.RiskAnalysisChartObject;
import com.cyrarix.risk.layout.report.chart.producer.RiskAnalysisChartProducer;
import com.cyrarix.util.Resources;

import java.awt.Font;
import java.awt.Shape;
import java.util.Collection;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.urls.XYURLGenerator;

/** 
 * ChartProducer extension that produces Charts based on RiskAnalysisChartObject and
 * {@link RiskAnalysisCollapsedRisksChartObject}s
 * and takes into account if the object to render is not a {@link Risk} instance
 * but a {@link RiskAnalysisCollapsedRisksChartObject} representing more than one risk.
 * 
 * @deprecated This functionality just collapses all risk items that belong to the same
 *             structure context. TODO should be configurable on which level to collapse
 */
@Deprecated
public class CollapsableRiskAnalysisChartProducer extends RiskAnalysisChartProducer {

    /** Reference to the collapse mode state. */
	public static final String CONTEXT_PARAM_COLLAPSED_MODE = "isCollapsed";
	
    /** Hook to the superclass constructor. */
	public CollapsableRiskAnalysisChartProducer(InstantiationContext context, AbstractChartProducer.Config someAttrs) {
        super(context, someAttrs);
    }
	
	/**
	 * Takes into account whether <code>anObj</code> is a {@link Risk} instance
	 * or not.
	 */
	@Override
	protected boolean isThreat(RiskAnalysisChartObject anObj){
		// Only real Risk instances are asked for their own threat status; any other chart object,
		// such as a collapsed group, always counts as a threat.
		if (anObj instanceof Risk) {
			return super.isThreat(anObj);
		} else {
			return true;
		}}

	/** Uses a tooltip generator that is suited for collapsed mode. */
	protected XYToolTipGenerator getToolTipGenerator() {
		return CollapsableRiskAnalysisTooltipGenerator.INSTANCE;
	}

	/** Uses a URL generator that is able to handle collapsed processed risks. */
	protected XYURLGenerator getURLGenerator() {
		return CollapsableRiskAnalysisURLGenerator.INSTANCE;
	}
	
	/** Returns a fixed minimum value for the range. */
	protected int getYAxisMinimumRange() {
		// A fixed value of 0 makes the range start at zero, independent of the data.
		return 0;
	}
	
	/** Configures the plots renderer by registering a special font for the labels.  */
	@Override
	protected void configureRenderer(XYLineAndShapeRenderer theRenderer) {
		super.configureRenderer(theRenderer);
		theRenderer.setDefaultItemLabelFont(new Font("Arial", Font.BOLD, 9));
	}

	/** Uses a fixed shape size, ignoring the given width and height. */
	@Override
	protected Shape getThreatShape(int theWidth, int theHeight, ChartContext aCtx) {
	    // Overwriting the parameters before the super call fixes every threat marker at 35 by 35,
	    // whatever size the caller asks for.
	    theWidth = 35;
	    theHeight = 35;
	    return super.getThreatShape(theWidth, theHeight, aCtx);
	}

	/** Uses a fixed shape size, ignoring the given width and height. */
	@Override
	protected Shape getChanceShape(int theWidth, int theHeight, ChartContext someCtx) {
		theWidth = 35;
        theHeight = 35;
	    return super.getChanceShape(theWidth, theHeight, someCtx);
	}
	
	/** Returns the formatted risk index plus unit for the displayed label. */
	protected String getLabelForChartObject(String theIndex, Object theObject) {
		if (theObject instanceof RiskAnalysisChartObject) {
			double idx = ((RiskAnalysisChartObject) theObject).getRiskIndex();
			// The label is the formatted risk index followed by the localized unit; objects of any
			// other type get an empty label.
			final String theIdx = HTMLFormatter.getInstance().formatDouble(idx);
            return theIdx + getUnitForLabel(theIndex, theObject);
		}
		return "";
	}
	
	/**
	 * The unit for the label.
	 * 
	 * @param theIndex
	 *        A label.
	 * @param theObject
	 *        The object that was the label was created for.
	 * 
	 * @return The unit.
	 */
	protected String getUnitForLabel(String theIndex, Object theObject) {
		return Resources.getInstance().getString(I18NConstants.UNIT);
	}

	/** Defines that the model directly contains the information to display. */
	protected Collection getChartObjects(ChartContext context) {
		// The model itself is taken as the collection of chart objects, so it must be a Collection
		// or this cast fails.
		return (Collection) context.getModel();
	}

	/** Takes into account the risk class for the risk index of <code>aRisk</code>. */
	protected int getSeriesIndex(ChartContext aChartContext, Object aChartObject) {
		// The cast throws ClassCastException for chart objects that do not implement
		// RiskAnalysisChartObject.
		RiskAnalysisChartObject aRisk = (RiskAnalysisChartObject) aChartObject;
		final int riskClass = RiskClassExtension.getConfiguredInstance().getRiskClassForRiskIndex(aRisk.getRiskIndex());
		// Series 3 to 5 hold only single risks that are chances; threats and every collapsed group
		// fall into series 0 to 2.
		if (aRisk instanceof Risk && !isThreat(aRisk)) {
			// Risk class below 1, exactly 1 and above 1 map to the low, middle and high series, so
			// a class of 4 lands in series 5 or 2.
			if (riskClass < 1) {
				return 3;
			} else if (riskClass == 1) {
				return 4;
			} else {
				return 5;
			}
		} else {
			if (riskClass < 1) {
				return 0;
			} else if (riskClass == 1) {
				return 1;
			} else {
				return 2;
			}
		}
	}
}
