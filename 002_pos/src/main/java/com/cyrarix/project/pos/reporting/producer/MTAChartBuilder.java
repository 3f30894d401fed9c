package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.reporting.mta.MTADiffRenderer;
import com.cyrarix.milestone.reporting.mta.MTAUtil;
import com.cyrarix.project.pos.layout.chart.FixDatesPartition;
import com.cyrarix.project.pos.layout.statusreport.StatusReportWithDetailsComponentDialog;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.TaggedReport;
import com.cyrarix.reporting.flex.chart.component.AbstractChartComponent;
import com.cyrarix.reporting.flex.chart.component.handler.ImagePostHandler;
import com.cyrarix.reporting.flex.chart.config.UniqueName;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.AbstractJFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.color.ColorContext;
import com.cyrarix.reporting.flex.chart.config.color.ColorProvider;
import com.cyrarix.reporting.flex.chart.config.color.OrderedColorProvider;
import com.cyrarix.reporting.flex.chart.config.dataset.DatasetBuilder;
import com.cyrarix.reporting.flex.chart.config.dataset.XYSeriesBuilder;
import com.cyrarix.reporting.flex.chart.config.datasource.ObjectProviderDataSource;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.util.Resources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The {@link MTAChartBuilder} creates a configurable chart for milestones by specifying the axis'
 * properties.
 * <p>
 * The model is a {@link ChartTree} consisting of milestone series provided by the
 * {@link MTAChartModelBuilder}.
 * </p>
 * <p>
 * The configured interval is highlighted with a difference renderer.
 * </p>
 * <p>
 * Each milestone node provides its actual revision object.
 * </p>
 * 
 */
public class MTAChartBuilder extends AbstractJFreeChartBuilder<XYSeriesCollection>
        implements InteractiveBuilder<MTAChartBuilder, ChartContextObserver> {

	/**
	 * The {@link ResPrefix} for resources of {@link MTAChartBuilder}.
	 */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyString("milestone.mta.chart.");

	private static final TypedAnnotatable.Property<ChartContextObserver> OBSERVER = TypedAnnotatable.property(ChartContextObserver.class, "observer");

	/*package protected*/ MTAChartModelBuilder _builder;

	/**
	 * Configuration interface for {@link MTAChartBuilder}.
	 */
	public interface Config extends JFreeChartBuilder.Config<XYSeriesCollection> {

		/**
		 * The x coordinate of the start date.
		 */
		String START_X = "start-x";

		/**
		 * The y coordinate of the start date.
		 */
		String START_Y = "start-y";

		/**
		 * The x coordinate of the end date.
		 */
		String END_X = "end-x";

		/**
		 * The y coordinate of the end date.
		 */
		String END_Y = "end-y";

		/**
		 * The date format used for formatting dates for all axis.
		 */
		String DATE_FORMAT = "date-format";

		/**
		 * The {@link DatasetBuilder} that creates the charts dataset.
		 */
		@Override
		@InstanceFormat
		@InstanceDefault(XYSeriesBuilder.class)
		DatasetBuilder<XYSeriesCollection> getDatasetBuilder();

		/**
		 * The x coordinate of the start date.
		 */
		@Name(START_X)
		Date getStartDateX();

		/**
		 * The y coordinate of the start date.
		 */
		@Name(START_Y)
		Date getStartDateY();

		/**
		 * The x coordinate of the end date.
		 */
		@Name(END_X)
		Date getEndDateX();

		/**
		 * The y coordinate of the end date.
		 */
		@Name(END_Y)
		Date getEndDateY();

		/**
		 * The date format used for formatting dates for all axis.
		 */
		@Name(DATE_FORMAT)
		@StringDefault("MMM yy")
		String getDateFormat();

		/**
		 * The chart model.
		 */
		@Format(ObjectProviderDataSource.JSONValueProvider.class)
		Object getModel();

		/**
		 * Sets this {@link MTAChartBuilder.Config#getModel()} configuration value.
		 */
		void setModel(Object model);

		/**
		 * Whether gradient colors should be used.
		 */
		@BooleanDefault(false)
		boolean getUseGradientPaint();

	}

	/**
	 * The {@link ColorProvider} for {@link MTAChartBuilder}.
	 */
	public static class MTAColorProvider implements ColorProvider {

		/**
		 * The start milestone's color.
		 */
		static final Color START_MS_COLOR = new Color(192, 192, 192);

		/**
		 * The end milestone's color.
		 */
		static final Color END_MS_COLOR = new Color(64, 64, 64);

		/**
		 * The {@link MTAColorProvider} singleton.
		 */
		public static MTAColorProvider INSTANCE = new MTAColorProvider();

		@Override
		public ColorContext createColorContext() {
			// The colors for ordinary milestones come from a default ordered color provider; only
			// start and end milestones get fixed gray tones.
			OrderedColorProvider.Config item =
				TypedConfiguration.newConfigItem(OrderedColorProvider.Config.class);
			final ColorContext colorContext =
				((OrderedColorProvider) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
					.getInstance((PolymorphicConfiguration) item)).createColorContext();
			return new ColorContext() {

				@Override
				public Paint getColor(Object group) {
					if (group instanceof StartMilestone) {
						return START_MS_COLOR;
					} else if (group instanceof EndMilestone) {
						return END_MS_COLOR;
					} else {
						return colorContext.getColor(group);
					}
				}
			};
		}

	}

	/**
	 * The label provider for {@link MTAChartBuilder}.
	 */
	public static class MTAChartLabelProvider extends FixDatesPartition.DateAwareLabelProvider {

		/**
		 * Singleton {@link MTAChartLabelProvider} instance.
		 */
		public static MTAChartLabelProvider INSTANCE = new MTAChartLabelProvider();

		@Override
		public String getLabel(Object object) {
			if (object instanceof String) {
				// String objects are treated as resource key suffixes under the chart prefix, not
				// as ready labels.
				return Resources.getInstance().getString(RES_PREFIX.key((String) object));
			} else {
				return super.getLabel(object);
			}
		}

	}

	/**
	 * The {@link ImagePostHandler} for {@link MTAChartBuilder}.
	 * 
	 */
	public static class MTAImagePostHandler implements ImagePostHandler {

		/**
		 * Singleton {@link MTAImagePostHandler} instance.
		 */
		public static MTAImagePostHandler INSTANCE = new MTAImagePostHandler();

		@Override
		public void prepareImage(AbstractChartComponent comp, DisplayContext aContext, String anImageId,
				Dimension aDimension, Map dimensions, String aKey) {
			double theWidth = aDimension.getWidth();
			double theHeight = aDimension.getHeight();
			double theSize = Math.min(theWidth, theHeight);
			// The image is made square with the smaller side, e.g. 800 x 600 becomes 600 x 600, so
			// both date axes get the same scale.
			Dimension theDimension = new Dimension((int) theSize, (int) theSize);
			dimensions.put(aKey, theDimension);
		}

		@Override
		public void postSetConfig(AbstractChartComponent component) {
			// do nothing.

		}

	}

	/**
	 * Create a {@link MTAChartBuilder} from configuration.
	 * 
	 * @param aContext
	 *        The instantiation context.
	 * @param aConfig
	 *        The configuration.
	 */
	public MTAChartBuilder(InstantiationContext aContext, Config aConfig) {
		super(aContext, aConfig);
	}
	
	@Override
	public Config getConfig() {
		return (Config) super.getConfig();
	}

    /**
     * The type of the dataset created by this builder.
     */
    @Override
	public Class<? extends XYSeriesCollection> datasetType() {
    	return XYSeriesCollection.class;
    }

	@Override
	public void createUI(FormContainer container, ChartContextObserver arg) {
		// Hold the chart context in which this builder will be used later.
		container.set(OBSERVER, arg);
	}

	@Override
	public MTAChartBuilder build(FormContainer container) {
		ChartContextObserver observer = container.get(OBSERVER);

		_builder = MTAChartModelBuilder.getMTAChartModelBuilder(observer);
		MTAChartModelBuilder.Config config = _builder.getConfig();

		// The model and the four axis dates are taken over from the model builder that belongs to
		// the observer stored by createUI; build therefore requires createUI to have run on the
		// same container, otherwise the observer is null.
		getConfig().setModel(observer.getModel());
		copy(config, Config.START_X);
		copy(config, Config.START_Y);
		copy(config, Config.END_X);
		copy(config, Config.END_Y);

		return this;
	}

	private void copy(MTAChartModelBuilder.Config config, String prop) {
		// The value is read and written through the property descriptors by name, so the property
		// names must be the same in both configurations.
		Object value = config.value(config.descriptor().getProperty(prop));
		getConfig().update(getConfig().descriptor().getProperty(prop), value);
	}

    @Override
	protected JFreeChart internalCreateChart(ChartContext context, ChartData<XYSeriesCollection> chartData) {
    	JFreeChart chart = ChartFactory.createTimeSeriesChart(getTitle(),getXAxisLabel(), 
                getYAxisLabel(), chartData.getDataset(), false, false, false);
    	modifyPlot(chart, context, chartData);
    	return chart;
    }

	protected String getXAxisLabel() {
        // _builder is set only in build; calling this before build fails on null.
        if (_builder.reportDates()) {
            return Resources.getInstance().getString(RES_PREFIX.key("xAxisLabel.reports"));
        } else {
            return Resources.getInstance().getString(RES_PREFIX.key("xAxisLabel.timeStamps"));
        }
    }
    
    protected String getYAxisLabel() {
        return Resources.getInstance().getString(RES_PREFIX.key("yAxisLabel"));
    }

	/**
	 * Adds the behaviour to draw the first/last milestone for each series.
	 */
	@Override
	protected void adaptChart(JFreeChart model, ChartContext context, ChartData<XYSeriesCollection> chartData) {
		// The line renderer is replaced after the superclass adaptation, so any renderer set there
		// for dataset 0 is discarded.
		super.adaptChart(model, context, chartData);
		// Add the behaviour to draw the first/last milestone if necessary:
		// Anonymous class is only for construction of new renderer.
		final ChartTree tree = chartData.getModel();
		XYPlot plot = (XYPlot) model.getPlot();
		XYLineAndShapeRenderer xyRenderer = new XYLineAndShapeRenderer(true, false) {
            @Override
			public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,
					PlotRenderingInfo info, XYPlot xyPlot, ValueAxis domainAxis, ValueAxis rangeAxis,
					XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {

                // determine milestone of current item
				Comparable<?> seriesKey = dataset.getSeriesKey(series);
				Number x = dataset.getX(series, item);
				// The data key is rebuilt from the series key and the x value exactly as the
				// dataset builder made it; a series key that is not a UniqueName fails this cast,
				// and a key with no matching node makes the node lookup fail.
				ChartTree.DataKey dataKey = XYSeriesBuilder.createDataKey(((UniqueName) seriesKey), x.doubleValue());
				ChartNode node = tree.getNode(dataKey);
				// Only the first object of a node is used as the milestone; the node must hold at
				// least one object and it must be a Milestone.
				Milestone ms = (Milestone) CollectionUtil.getFirst(node.getObjects());
				
				// determine position of the current item within its series (starting with 0)
                XYSeries xySeries = ((XYSeriesCollection) dataset).getSeries(series);
				int lastItemPos = xySeries.getItemCount() - 1;
				
				// if start/end milestone set different shapes
				setShape(item, ms, lastItemPos);
                super.drawItem(g2, state, dataArea, info, xyPlot, domainAxis, rangeAxis, dataset, series, item,
                    crosshairState, pass);
				// reset the shape conditions after the item has been drawn.
				resetShape(item, ms, lastItemPos);
			}

			private void setShape(int aItemPos, Milestone aMilestone, int aLastItemPos) {
				// The start shape wins over the end shape, so a series with a single item always
				// shows the start shape even if its milestone is reached.
				if (isDrawStartShape(aItemPos)) {
					setShapeConditions(true, startShape());
				} else if (isDrawEndShape(aItemPos, aLastItemPos, aMilestone)) {
					setShapeConditions(true, endShape());
				} else {
					setShapeConditions(true, defaultShape());
				}
			}

			private void resetShape(int aItemPos, Milestone aMilestone, int aLastItemPos) {
				if (isDrawStartShape(aItemPos)) {
					setShapeConditions(false, startShape());
				} else if (isDrawEndShape(aItemPos, aLastItemPos, aMilestone)) {
					setShapeConditions(false, endShape());
				} else {
					setShapeConditions(false, defaultShape());
				}
			}

			private Shape startShape() {
				return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[7];
			}

			private Shape endShape() {
				return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[9];
			}

			private Shape defaultShape() {
				return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[3];
			}
			
			private boolean isDrawStartShape(int aItemPos) {
				return aItemPos == 0;
			}

			private boolean isDrawEndShape(int aItemPos, int aLastItemPos, Milestone aMilestone) {
				// The end shape is drawn only for the last item of a series whose milestone is
				// reached; an unreached last milestone keeps the default shape.
				return aItemPos == aLastItemPos && aMilestone.isReached();
			}
			
			private void setShapeConditions(boolean aFlag, Shape aShape) {
				setDefaultShape(aShape);
				setDefaultShapesVisible(aFlag);
				setDefaultShapesFilled(aFlag);
				setDrawOutlines(aFlag);
			}
		};        
        plot.setRenderer(xyRenderer);
        // shape per series needed, i.e. the auto-feature is disabled.
		((AbstractRenderer) plot.getRenderer()).setAutoPopulateSeriesShape(false);
	}

	@Override
	protected void modifyPlot(JFreeChart model, ChartContext context, ChartData<XYSeriesCollection> chartData) {
		super.modifyPlot(model, context, chartData);

		XYPlot plot = (XYPlot) model.getPlot();
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();

		// set the colors of the renderer
		XYSeriesCollection dataset = chartData.getDataset();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			Comparable<?> seriesKey = dataset.getSeriesKey(i);
			Paint color = null;
			if (seriesKey instanceof UniqueName) {
				// For unique names the color is determined by the key.
				((UniqueName) seriesKey).setProvider(getLabelProvider(1));
				// Unique names are colored by their inner key so that series sharing a key share a
				// color.
				color = getColor(((UniqueName) seriesKey).getKey());
			} else {
				color = getColor(seriesKey);
			}
			// A null color is passed on unchanged when getColor returns none for a key.
			renderer.setSeriesPaint(i, color);
		}

        // adopt axis
		Date startX = getConfig().getStartDateX();
		Date startY = getConfig().getStartDateY();
		Date endX = getConfig().getEndDateX();
		Date endY = getConfig().getEndDateY();
		SimpleDateFormat dateFormat = CalendarUtil.newSimpleDateFormat(getConfig().getDateFormat());

		// adopt domain axis
		DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
        domainAxis.setStandardTickUnits(getDefaultTickUnits());
		domainAxis.setDateFormatOverride(dateFormat);
		// A missing start or end date in the configuration makes this range call fail; all four
		// dates must be set before the chart is built.
		domainAxis.setRange(startX, endX);

		// adopt range axis: a new date axis replaces the existing one.
		DateAxis dateAxis = new DateAxis();
		dateAxis.setLabel(plot.getRangeAxis().getLabel());
		dateAxis.setStandardTickUnits(getDefaultTickUnits());
		dateAxis.setDateFormatOverride(dateFormat);
		dateAxis.setRange(startY, endY);
		plot.setRangeAxis(dateAxis);

		// create the dataset for rendering the interval plot
		XYSeries intervalStart = new XYSeries("Interval start");
		XYSeries intervalEnd = new XYSeries("Interval end");
		// The first interval series runs along the diagonal x == y over the x range, the second
		// along the bottom of the y range, so the difference renderer fills the area below the
		// diagonal in the interval color.
		intervalStart.add(startX.getTime(), startX.getTime());
		intervalEnd.add(startX.getTime(), startY.getTime());
		intervalStart.add(endX.getTime(), endX.getTime());
		intervalEnd.add(endX.getTime(), startY.getTime());

		XYSeriesCollection intervalDataset = new XYSeriesCollection();
		intervalDataset.addSeries(intervalStart);
		intervalDataset.addSeries(intervalEnd);
		plot.setDataset(1, intervalDataset);
        
		// create the difference renderer and the coloring
		Color theIntervalColor = new Color(240, 240, 240);
        XYDifferenceRenderer theDiffRenderer = new MTADiffRenderer(theIntervalColor, theIntervalColor, false);
		plot.setRenderer(1, theDiffRenderer);
		theDiffRenderer.setSeriesPaint(0, Color.LIGHT_GRAY);
		theDiffRenderer.setSeriesPaint(1, Color.LIGHT_GRAY);
	}
	
	/**
	 * Tick units from one month up to one year; the axis chooses the smallest that keeps the
	 * labels from overlapping.
	 */
	private TickUnits getDefaultTickUnits() {
		TickUnits theTickUnits = new TickUnits();
		theTickUnits.add(new DateTickUnit(DateTickUnitType.MONTH, 1));
		theTickUnits.add(new DateTickUnit(DateTickUnitType.MONTH, 3));
		theTickUnits.add(new DateTickUnit(DateTickUnitType.MONTH, 6));
		theTickUnits.add(new DateTickUnit(DateTickUnitType.YEAR, 1));
		return theTickUnits;
	}

	protected void setUrlGenerator(JFreeChart model, final ChartContext context,
			final ChartData<XYSeriesCollection> chartData) {
		XYURLGenerator generator = new XYURLGenerator() {

			@Override
			public String generateURL(XYDataset dataset, int series, int item) {
				// Get the actual data of the data item.
				Comparable<?> seriesKey = dataset.getSeriesKey(series);
				Number x = dataset.getX(series, item);

                // retrieve revision object
				ChartTree tree = chartData.getModel();
				ChartTree.DataKey dataKey = XYSeriesBuilder.createDataKey(((UniqueName) seriesKey), x.doubleValue());
				ChartNode node = tree.getNode(dataKey);
				Milestone ms = (Milestone) CollectionUtil.getFirst(node.getObjects());

				// create the url based upon the type (timestamp/report) of x axis
				if (_builder.reportDates()) {
					Revision rev = WrapperHistoryUtils.getRevision(ms);
					TaggedReport rep = _builder.getReport(rev);
					if (rep instanceof StatusReport && POSUtil.isKPIReport((StatusReport) rep)) {
						return "javascript:" + GotoHandler.getJSCallStatement((Wrapper) rep,
								StatusReportWithDetailsComponentDialog.COMPONENT_NAME);
					}
					return "javascript:" + GotoHandler.getJSCallStatement((Wrapper) rep, null);
				} else {
					// With time stamps, the link leads to the chart node itself.
					return context.getUrl(node.getID());
				}
			}
		};
		XYPlot plot = (XYPlot) model.getPlot();
		plot.getRenderer().setURLGenerator(generator);
	}

    /**
     * Set a custom tool tip generator that returns the tooltip value.
     */
	@Override
	protected void setTooltipGenerator(JFreeChart model, final ChartContext context,
			final ChartData<XYSeriesCollection> chartData) {
		XYToolTipGenerator ttg = new XYToolTipGenerator() {

			@Override
			public String generateToolTip(XYDataset dataset, int series, int item) {
				// Get the actual data of the data item.
				Comparable<?> seriesKey = dataset.getSeriesKey(series);
				Number x = dataset.getX(series, item);
				// The x value is a time in milliseconds, so it converts directly to a date.
				Date dateX = new Date(x.longValue());

                // generate the formatter for the tooltip
				DateFormat dateFormat = HTMLFormatter.getInstance().getDateFormat();
				DateFormat dateTimeFormat = HTMLFormatter.getInstance().getDateTimeFormat();

				// retrieve revision object
				ChartTree.DataKey dataKey = XYSeriesBuilder.createDataKey(((UniqueName) seriesKey), x.doubleValue());
				ChartNode node = ((ChartTree) chartData.getModel()).getNode(dataKey);
				Milestone ms = (Milestone) CollectionUtil.getFirst(node.getObjects());

				String dateForcast = dateFormat.format(ms.getForecastDate());
				String date = dateFormat.format(ms.getDate());
				String from = "";
				String name = seriesKey.toString();
                /* default case for report dates: */
				ResKey key = ResKey.legacy("MTAChartBuilder.tooltip.reportDates");
				if (ms.isReached()) {
					key = ResKey.legacy("MTAChartBuilder.tooltip.reportDatesReached");
				}
				if (_builder.reportDates()) {
					Revision rev = WrapperHistoryUtils.getRevision(ms);
					TaggedReport rep = _builder.getReport(rev);
					// retrieve date of creation for report and add to chart element

					from = dateFormat.format(MTAUtil.getInstance().getDateForReportObject(rep));
					// if revision is not current, i.e. revision is FIXED
					if (!rep.getReportRevision().isCurrent()) {
						from = from + " (" + MetaResourceProvider.INSTANCE.getLabel(rep) + ")";
					}
				} else {
					// distinguish two cases:
					// 1. the milestone holds object in current revision:
					if (WrapperHistoryUtils.getRevision(ms).isCurrent()) {
						key = ResKey.legacy("MTAChartBuilder.tooltip.current");
					// 2. otherwise the timestamp of the item is shown:
					} else {
						key = ResKey.legacy("MTAChartBuilder.tooltip.timestamps");
						from = dateTimeFormat.format(dateX);
					}
				}
				// All keys get the same four arguments in the order name, date, forecast date and
				// origin text; the origin is empty for the current-revision case.
				String res = Resources.getInstance().getMessage(key, name, date, dateForcast,
						from);
				return res;
			}
		};
		XYPlot plot = (XYPlot) model.getPlot();
		plot.getRenderer().setDefaultToolTipGenerator(ttg);
	}
	
	@Override
	public int getMaxDimensions() {
		// The chart always uses exactly two dimensions.
		return (2);
	}

	@Override
	public int getMinDimensions() {
		return (2);
	}

}
