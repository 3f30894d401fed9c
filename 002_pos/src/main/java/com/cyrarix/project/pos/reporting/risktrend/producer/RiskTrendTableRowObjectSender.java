/*
 * After a risk trend chart is created, pairs each RiskTrendSeries that the chart producer stored
 * under "riskTrendSeries" with the renderer paint at the same index. It passes the resulting
 * RiskTrendRowObject list to the component as its selection, but only when sendEvent is set and
 * the component is Selectable.
 */
package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.layout.component.Selectable;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendRowObject;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.reporting.report.control.post.PostChartCreationHandler;
import com.cyrarix.reporting.report.control.producer.ChartContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

public class RiskTrendTableRowObjectSender implements PostChartCreationHandler {

	public static final String VALUE_RISK_TREND_SERIES = "riskTrendSeries";

	@Override
	public void handle(LayoutComponent layoutComponent, ChartContext chartContext, JFreeChart chart,
			boolean sendEvent) {
		RiskTrendSeries[] allRiskTrendSeries = (RiskTrendSeries[]) chartContext.getValue(VALUE_RISK_TREND_SERIES);

		// With no stored series the selection becomes an empty list.
		List result = (allRiskTrendSeries != null) ? new ArrayList(allRiskTrendSeries.length) : Collections.EMPTY_LIST;
		if (allRiskTrendSeries != null) {
			XYPlot plot = (XYPlot) chart.getPlot();
			XYItemRenderer renderer = plot.getRenderer();
			for (int i = 0; i < allRiskTrendSeries.length; i++) {
				// getSeriesPaint(i) returns null for a series that no colour was set for.
				result.add(new RiskTrendRowObject(renderer.getSeriesPaint(i), allRiskTrendSeries[i]));
			}
		}
		if (sendEvent && (layoutComponent instanceof Selectable)) {
			((Selectable) layoutComponent).setSelected(result);
		}
	}
}
