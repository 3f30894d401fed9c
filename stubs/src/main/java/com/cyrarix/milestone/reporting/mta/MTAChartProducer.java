// Stand-in for the host framework: produces the milestone trend chart (JFreeChart): per milestone its expected date in each report.
package com.cyrarix.milestone.reporting.mta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;

/**
 * The chart context gives the report objects (its model: a list of them, or a milestone holder
 * whose report objects {@link MTAUtil} finds) and the values "currentModel" (the milestone
 * holder), "dateFilter" (report dates shown) and "msFilter" (milestone dates shown).
 *
 * @param <T>
 *        The type of the report objects.
 */
public class MTAChartProducer<T> extends AbstractChartProducer {

	public MTAChartProducer(InstantiationContext context, AbstractChartProducer.Config config) {
		super(context, config);
	}

	/** The milestone trend chart for the given context. */
	public JFreeChart produceChart(ChartContext aContext) {
		Object model = aContext.getModel();
		Object current = aContext.getValue("currentModel");
		MilestoneHolder holder = current instanceof MilestoneHolder ? (MilestoneHolder) current
			: model instanceof MilestoneHolder ? (MilestoneHolder) model : null;
		List<T> reports = reportObjects(model);
		Filter<Object> dateFilter = filter(aContext.getValue("dateFilter"));
		Filter<Object> msFilter = filter(aContext.getValue("msFilter"));

		MTAUtil util = MTAUtil.getInstance();
		List<T> shownReports = new ArrayList<>();
		for (T report : reports) {
			Date date = util.getDateForReportObject(report);
			if (date != null && (dateFilter == null || dateFilter.accept(date))) {
				shownReports.add(report);
			}
		}
		XYSeriesCollection dataset = new XYSeriesCollection();
		if (holder != null) {
			for (Milestone milestone : getMilestones(holder)) {
				XYSeries series = new XYSeries(seriesKey(dataset, milestone), false, true);
				for (T report : shownReports) {
					Date expected = util.getExpectedDate(milestone, report);
					if (expected != null && (msFilter == null || msFilter.accept(expected))) {
						series.add(util.getDateForReportObject(report).getTime(), expected.getTime());
					}
				}
				if (series.getItemCount() > 0) {
					dataset.addSeries(series);
				}
			}
		}
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, true);
		renderer.setURLGenerator(createURLGenerator().forReports(shownReports));
		XYPlot plot = new XYPlot(dataset, new DateAxis("report"), new DateAxis("milestone"), renderer);
		return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}

	/** The generator of the links of the points of the chart. */
	protected MTAURLGenerator createURLGenerator() {
		return new MTAURLGenerator();
	}

	/** The milestones of the given holder shown in the chart. */
	protected List<Milestone> getMilestones(MilestoneHolder aHolder) {
		return aHolder.getMilestones();
	}

	/** The name of the milestone, numbered if another series has that name already. */
	private static String seriesKey(XYSeriesCollection aDataset, Milestone aMilestone) {
		String name = aMilestone.getName() == null ? "" : aMilestone.getName();
		String key = name;
		for (int n = 2; aDataset.getSeriesIndex(key) >= 0; n++) {
			key = name + " (" + n + ")";
		}
		return key;
	}

	@SuppressWarnings("unchecked")
	private List<T> reportObjects(Object aModel) {
		if (aModel instanceof Collection<?>) {
			return new ArrayList<>((Collection<T>) aModel);
		}
		return new ArrayList<>((Collection<T>) MTAUtil.getInstance().getReportObjectsFor(aModel));
	}

	@SuppressWarnings("unchecked")
	private static Filter<Object> filter(Object aValue) {
		return aValue instanceof Filter<?> ? (Filter<Object>) aValue : null;
	}

	/** Links a point of the chart to the component that shows the report of the point. */
	public class MTAURLGenerator implements XYURLGenerator {

		private List<T> _reports = new ArrayList<>();

		protected MTAURLGenerator() {
			super();
		}

		MTAURLGenerator forReports(List<T> someReports) {
			_reports = someReports;
			return this;
		}

		/** The name of the component that shows the given report; none by default. */
		protected ComponentName getTargetComponentName(T aReference) {
			return null;
		}

		/** The name of the target component of the report of the given point; <code>null</code> for none. */
		@Override
		public String generateURL(XYDataset dataset, int series, int item) {
			Number x = dataset.getX(series, item);
			for (T report : _reports) {
				Date date = MTAUtil.getInstance().getDateForReportObject(report);
				if (date != null && x != null && date.getTime() == x.longValue()) {
					ComponentName target = getTargetComponentName(report);
					return target == null ? null : target.toString();
				}
			}
			return null;
		}
	}
}
