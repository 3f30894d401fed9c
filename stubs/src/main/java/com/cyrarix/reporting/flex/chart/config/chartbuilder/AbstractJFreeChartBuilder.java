// Stand-in for the host framework: base of chart builders: draws the chart, then sets colors, tooltips, links, axes and additional plot renderers.
package com.cyrarix.reporting.flex.chart.config.chartbuilder;

import java.awt.Paint;
import java.text.DateFormat;
import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.general.AbstractSeriesDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.XYDataset;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.reporting.flex.chart.config.UniqueName;
import com.cyrarix.reporting.flex.chart.config.axis.AbstractAxisBuilder;
import com.cyrarix.reporting.flex.chart.config.color.ColorContext;
import com.cyrarix.reporting.flex.chart.config.color.ColorProvider;
import com.cyrarix.reporting.flex.chart.config.color.RandomColorProvider;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.tooltip.XYToolTipGeneratorProvider;
import com.cyrarix.util.Resources;

public abstract class AbstractJFreeChartBuilder<D extends Dataset> implements JFreeChartBuilder<D> {

	private final Config<D> _config;

	private ColorContext _colors;

	/**
	 * Creates the builder from its configuration.
	 */
	public AbstractJFreeChartBuilder(InstantiationContext aContext, Config<D> aConfig) {
		_config = aConfig;
	}

	@Override
	public Config<D> getConfig() {
		return _config;
	}

	/**
	 * Draws the chart ({@link #internalCreateChart(ChartContext, ChartData)}), then adapts it
	 * ({@link #adaptChart(JFreeChart, ChartContext, ChartData)}), sets tooltips and links, lets the
	 * axis builders and additional plot renderers adapt it.
	 */
	@Override
	public JFreeChart createChart(ChartContext context, ChartData<D> chartData) {
		_colors = null;
		JFreeChart theChart = internalCreateChart(context, chartData);
		adaptChart(theChart, context, chartData);
		setTooltipGenerator(theChart, context, chartData);
		setUrlGenerator(theChart, context, chartData);
		if (getConfig().getAxes() != null) {
			for (AbstractAxisBuilder theAxis : getConfig().getAxes()) {
				theAxis.adaptAxis(theChart, chartData, getConfig());
			}
		}
		if (getConfig().getAdditionalPlotRenderers() != null) {
			for (AdditionalPlotRenderer theRenderer : getConfig().getAdditionalPlotRenderers()) {
				theRenderer.adaptPlot(theChart, chartData);
			}
		}
		return theChart;
	}

	/**
	 * Draws the plain chart of the given data.
	 */
	protected abstract JFreeChart internalCreateChart(ChartContext context, ChartData<D> chartData);

	/**
	 * Adapts the drawn chart; the plot is modified by
	 * {@link #modifyPlot(JFreeChart, ChartContext, ChartData)}.
	 */
	protected void adaptChart(JFreeChart model, ChartContext context, ChartData<D> chartData) {
		modifyPlot(model, context, chartData);
	}

	/**
	 * Colors the series of an XY plot by the colors of their keys.
	 */
	protected void modifyPlot(JFreeChart model, ChartContext context, ChartData<D> chartData) {
		Plot thePlot = model.getPlot();
		if (thePlot instanceof XYPlot && chartData.getDataset() instanceof XYDataset) {
			XYDataset theDataset = (XYDataset) chartData.getDataset();
			XYItemRenderer theRenderer = ((XYPlot) thePlot).getRenderer();
			for (int i = 0; theRenderer != null && i < theDataset.getSeriesCount(); i++) {
				Comparable<?> theKey = theDataset.getSeriesKey(i);
				theRenderer.setSeriesPaint(i, getColor(theKey instanceof UniqueName ? ((UniqueName) theKey).getKey() : theKey));
			}
		}
	}

	/**
	 * Sets the tooltips of the items of an XY plot by the configured provider.
	 */
	protected void setTooltipGenerator(JFreeChart model, ChartContext context, ChartData<D> chartData) {
		XYToolTipGeneratorProvider theProvider = getConfig().getTooltipProvider();
		if (theProvider != null && model.getPlot() instanceof XYPlot
			&& chartData.getDataset() instanceof AbstractSeriesDataset) {
			@SuppressWarnings("unchecked")
			ChartData<? extends AbstractSeriesDataset> theData = (ChartData<? extends AbstractSeriesDataset>) chartData;
			((XYPlot) model.getPlot()).getRenderer()
				.setDefaultToolTipGenerator(theProvider.getXYTooltipGenerator(model, context, theData));
		}
	}

	/**
	 * Sets the links of the items of an XY plot: the link the context gives for the node of an item.
	 */
	protected void setUrlGenerator(JFreeChart model, ChartContext context, ChartData<D> chartData) {
		if (context == null || !(model.getPlot() instanceof XYPlot)) {
			return;
		}
		ChartTree theTree = chartData.getModel();
		((XYPlot) model.getPlot()).getRenderer().setURLGenerator((dataset, series, item) -> {
			Comparable<?> theSeries = dataset.getSeriesKey(series);
			ChartNode theNode = theTree.getNode(new ChartTree.DataKey(theSeries, Double.valueOf(dataset.getXValue(series, item))));
			return theNode == null ? null : context.getUrl(theNode.getID());
		});
	}

	/**
	 * The title of the chart: the text of the configured title key, <code>null</code> for none.
	 */
	protected String getTitle() {
		ResKey theKey = getConfig().getTitleKey();
		return theKey == null ? null : Resources.getInstance().getString(theKey);
	}

	/**
	 * The provider of the labels of the keys of the given partition level (1 for the series).
	 */
	protected LabelProvider getLabelProvider(int aDimension) {
		return StandardLabelProvider.STANDARD_INSTANCE;
	}

	/**
	 * The color of the series of the given key (the configured colors, else a fixed palette).
	 */
	protected Paint getColor(Comparable<?> aKey) {
		if (_colors == null) {
			ColorProvider theProvider = getConfig().getColorProvider();
			_colors = theProvider != null ? theProvider.createColorContext() : new RandomColorProvider().createColorContext();
		}
		return _colors.getColor(aKey);
	}

	@Override
	public int getMaxDimensions() {
		return 2;
	}

	@Override
	public int getMinDimensions() {
		return 1;
	}

	/**
	 * Labels keys: dates by the date format, model objects by their labels, other values by their
	 * text.
	 */
	public static class StandardLabelProvider implements LabelProvider {

		/** The provider instance. */
		public static final StandardLabelProvider STANDARD_INSTANCE = new StandardLabelProvider();

		@Override
		public String getLabel(Object anObject) {
			if (anObject == null) {
				return "";
			}
			if (anObject instanceof Date) {
				return DateFormat.getDateInstance().format((Date) anObject);
			}
			if (anObject instanceof ResKey) {
				return Resources.getInstance().getString((ResKey) anObject);
			}
			if (anObject instanceof String || anObject instanceof Number) {
				return anObject.toString();
			}
			return MetaLabelProvider.INSTANCE.getLabel(anObject);
		}
	}

	/**
	 * The axis of the given kind of the given plot, <code>null</code> if it has none.
	 */
	public static Axis getAxis(Plot aPlot, AbstractAxisBuilder.ChartAxis anAxis) {
		if (!(aPlot instanceof XYPlot)) {
			return null;
		}
		return anAxis == AbstractAxisBuilder.ChartAxis.DOMAIN ? ((XYPlot) aPlot).getDomainAxis() : ((XYPlot) aPlot).getRangeAxis();
	}

}
