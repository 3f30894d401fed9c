/*
 * Builds a vertical bar chart for one cost type of an org unit, optionally with its child units,
 * over five yearly columns starting from the adjusted current date. Dataset 0 stacks the values
 * per project element as bars, and dataset 1 draws the values per cost type as level lines on top.
 * Both datasets also record which objects back each series and column in the ChartData, so chart
 * clicks can be resolved. produceChart and produceChartData both go through fillChartData, which
 * builds a chart only when the context is an OrgUnitCapacityFilterVO with a cost type.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.base.chart.configurator.BarChartConfigurator;
import com.cyrarix.base.chart.dataset.ExtendedCategoryDataset;
import com.cyrarix.base.chart.generator.tooltip.WrapperCategoryTooltipGenerator;
import com.cyrarix.base.chart.util.ChartType;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.util.ColorUtil;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.util.CostTypeHelper;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.reporting.report.view.producer.ExtendedChartProducer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LevelRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * The class {@link OrgUnitCapacityChartProducer} is
 * a stacked bar producer for values of the various 
 * {@link CostType}s based on the {@link OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO}'s.
 * The x axis is formed by the time series, the stacked part is built by
 * the {@link AbstractProjectElement}s.
 * 
 * @see AbstractChartProducer
 * @see OrgUnitCapacityChartFilter
 */
public class OrgUnitCapacityChartProducer implements ChartProducer, ExtendedChartProducer {

	/**
	 * One bar chart is supported.
	 */
	public static final List<ChartType> BAR_CHART_TYPE = Collections.singletonList(ChartType.BAR_CHART);

	/**
	 * Single shared instance; the constructor is private and the class keeps no state between
	 * calls.
	 */
	public final static OrgUnitCapacityChartProducer INSTANCE = new OrgUnitCapacityChartProducer();

	/**
	 * Singleton constructor.
	 */
	private OrgUnitCapacityChartProducer() {

	}

	/**
	 * Produces the {@link JFreeChart} for the data given by
	 * {@link OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO}
	 */
	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		// No URL generator is used, so the plain chart has no links.
		return produceChartData(aContext, null).getChart();
	}

	/**
	 * Produces the {@link ChartData} for the data given by
	 * {@link OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO}
	 */
	@Override
	public ChartData produceChartData(ChartContext aContext, CategoryURLGenerator anURLGenerator) {
		ChartData<AbstractProjectElement> theResult = new ChartData<>();
		if (fillChartData(aContext, theResult, anURLGenerator) == true) {
			// The chart is adapted only when fillChartData set one. Otherwise the ChartData is
			// returned as it was created.
			AbstractChartProducer.adaptChart(aContext, theResult.getChart(), true);
		}
		return theResult;
	}

	@Override
	public List<ChartType> getSupportedChartTypes() {
		return BAR_CHART_TYPE;
	}

	/**
	 * Supports bar charts on {@link CostAwareOrgUnit}.
	 */
	@Override
	public boolean supportsObject(Object anObject) {
		return anObject instanceof CostAwareOrgUnit;
	}

	/**
	 * Using {@link OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO}.
	 */
	@Override
	public boolean supports(ChartContext aContext) {
		return aContext instanceof OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO;
	}

	/**
	 * Returns false and leaves aResult untouched when the context has the wrong type or no cost
	 * type.
	 */
	protected boolean fillChartData(ChartContext aContext, ChartData<AbstractProjectElement> aResult, CategoryURLGenerator anURLGenerator) {
		if (aContext instanceof OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO) {
			OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO theContext = (OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO) aContext;
			CostType theType = theContext.getCostType();
			if (theType != null) {
				JFreeChart theChart = getChart(aResult, anURLGenerator, theContext, theType);
				aResult.setChart(theChart);
				return true;
			}
		}
		return false;
	}

	private JFreeChart getChart(ChartData<AbstractProjectElement> aResult, CategoryURLGenerator anURLGenerator, OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO theContext, CostType theType) {
		// Both datasets number their series from 0, so the cost types of the level lines go into a
		// ChartData of their own and the result holds only the project elements of the bars.
		DefaultCategoryDataset theDataset = createDataSet(aResult, collectOrgUnits(theContext.getOrgUnit(),
			theContext.useChildren()),
			theContext);
		DefaultCategoryDataset myDataset = createOrgUnitDataSet(new ChartData<>(), collectOrgUnits(theContext.getOrgUnit(),
			theContext.useChildren()),
			theContext);
		CategoryAxis theCategoryAxis = new CategoryAxis();
		// Axis label is the cost type label followed by its unit label in parentheses.
		NumberAxis theValueAxis = new NumberAxis(
			MetaLabelProvider.INSTANCE.getLabel(theType) + " (in " + MetaLabelProvider.INSTANCE.getLabel(theType.getUnit())  + ")");
		CategoryPlot thePlot = new CategoryPlot();
		StackedBarRenderer theRenderer = new StackedBarRenderer();

		// Keeps wide gaps between year columns and a small margin at both ends of the axis.
		theCategoryAxis.setCategoryMargin(0.5d);
		theCategoryAxis.setLowerMargin(0.05d);
		theCategoryAxis.setUpperMargin(0.05d);

		thePlot.setDomainAxis(theCategoryAxis);
		thePlot.setRangeAxis(theValueAxis);
		thePlot.setOrientation(PlotOrientation.VERTICAL);
		thePlot.setRenderer(0, theRenderer);
		thePlot.setDataset(0, theDataset);

		// LevelRenderer draws each value of dataset 1 as a horizontal line across its column. The
		// thick stroke and the tooltip are set only for series 1.
		LevelRenderer myRenderer = new LevelRenderer();
		myRenderer.setSeriesStroke(1, new BasicStroke(8.0f));
		myRenderer.setItemMargin(-0.4d);
		myRenderer.setMaximumItemWidth(-0.12d);
		myRenderer.setSeriesToolTipGenerator(1, new WrapperCategoryTooltipGenerator());
		thePlot.setRenderer(1, myRenderer);
		thePlot.setDataset(1, myDataset);
		// FORWARD draws dataset 0 first, so the level lines lie over the stacked bars.
		thePlot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

		// No title and no legend. The theme is applied before the configurator changes dataset 0
		// and its renderer.
		JFreeChart theChart = new JFreeChart(null, null, thePlot, false);
		ChartFactory.getChartTheme().apply(theChart);
		BarChartConfigurator theConf = new BarChartConfigurator(theChart);
		theConf.useConfigurationDataset(0);
		theConf.useConfigurationRenderer(0);
		theConf.useIntegerValuesForRangeAxis();
		theConf.setToolTipGenerator(new WrapperCategoryTooltipGenerator());
		// Each series is drawn darker than the one before it. With 3 rows the step is 255 / 3 =
		// 85, so the first series gets the base colour and the next two are darkened by 85 and
		// then by 85 again.
		Color theColor = new Color(130, 130, 255);
		int theRowCount = theDataset.getRowCount();
		int theIntensive = 255 / theRowCount;
		for (int theSeries = 0; theSeries < theRowCount; theSeries++) {
			theRenderer.setSeriesPaint(theSeries, theColor);
			theColor = ColorUtil.getDarkerColor(theColor, theIntensive);
			if (anURLGenerator != null) {
				theConf.setURLGenerator(anURLGenerator);
			}
		}
		return theChart;
	}
	
	private DefaultCategoryDataset createOrgUnitDataSet(ChartData<AbstractProjectElement> aResult, Collection<POSOrgUnit> someOrgUnits,
			OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO aContext) {
		// Start is the adjusted current date and end is five years later. The yearly steps give
		// the columns start through start plus four years, because start plus five is not before
		// the end.
		Date theStart = CostTypePlanningComponent.adjustDate(new Date());
		Date theEnd = DateUtil.addYears(theStart, 5);
		ExtendedCategoryDataset theDataset = new ExtendedCategoryDataset();
		// Values are looked up by the exact Date of each yearly step, so the helper's map keys
		// must equal these dates to be found.
		Map<Date, List<CostTypeHelper.CostTypeValue>> theValues = CostTypeHelper.getInstance().getCostTypeValues(aContext.getCostType(), someOrgUnits, theStart, theEnd);
		Date theDate = theStart;
		List<String> theCurrent = new ArrayList<String>();
		int theCategory = 0; // Index of the date column.
		
		while (theDate.before(theEnd)) {
			List<CostTypeHelper.CostTypeValue> theList = theValues.get(theDate);
			String theYear = DateUtil.getYearAsStringFor( theDate );
			if (theList != null) {
				for (CostTypeHelper.CostTypeValue theValue : theList) {
					// Entries without a value add no data point and no ChartData item.
					if (theValue.value != null) {
						String theName = theValue.costType.getName();
						theDataset.addValue(theValue.value.getValue(), theName, theYear, theValue.costType);
						// Records the cost type as the object behind this series and column.
						// Series numbers come from first appearance of a name.
						aResult.addItems(getSeries(theName, theCurrent), theCategory,
								Collections.singleton(theValue.costType));
					}
				}
			} else {
				// A year without any entries adds a null value, so the year still shows as a
				// column on the axis.
				theDataset.addValue(null, "", theYear);
				getSeries("", theCurrent);
			}
			theDate = DateUtil.addYears( theDate, 1);
			theCategory++;
		}
		return theDataset;
	}

	/**
	 * Same yearly walk as createOrgUnitDataSet, but rows are project elements taken from
	 * getProjectValues4OrgUnit.
	 */
	protected ExtendedCategoryDataset createDataSet(ChartData<AbstractProjectElement> aResult,
			Collection<POSOrgUnit> someOrgUnits,
			OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO aContext) {
		Date theStart = CostTypePlanningComponent.adjustDate(new Date());
		Date theEnd = DateUtil.addYears(theStart, 5);
		ExtendedCategoryDataset theDataset = new ExtendedCategoryDataset();
		Map<Date, List<CostTypeHelper.ProjectValue>> theValues = CostTypeHelper.getInstance().getProjectValues4OrgUnit(aContext.getCostType(), someOrgUnits, theStart, theEnd);
		Date theDate = theStart;
		List<String> theCurrent = new ArrayList<String>();
		int theCategory = 0; // Index of the date column.
		
		while (theDate.before( theEnd)) {
			List<CostTypeHelper.ProjectValue> theList = theValues.get(theDate);
			String theYear = DateUtil.getYearAsStringFor( theDate );
			if (theList != null) {
				for (CostTypeHelper.ProjectValue theValue : theList) {
					if (theValue.value != null) {
						String theName = theValue.element.getName();
						theDataset.addValue(theValue.value.getValue(), theName, theYear, theValue.element);
						// Elements with the same name share one series index, and so one stacked
						// segment.
						aResult.addItems(getSeries(theName, theCurrent), theCategory, Collections.singleton(theValue.element));
					}
				}
			} else {
				theDataset.addValue(null, "", theYear);	
				getSeries("", theCurrent);
			}
			theDate = DateUtil.addYears(theDate, 1);
			theCategory++;
		}
		return theDataset;
	}

	/**
	 * Returns the position of a name in first-seen order and appends it when it is new. With
	 * ["A"], asking for "B" appends it and returns 1, and asking for "A" returns 0.
	 */
	protected int getSeries(String aName, List<String> aCurrent) {
		int theResult = aCurrent.indexOf(aName);
		if (theResult < 0) {
			aCurrent.add(aName);
			theResult = aCurrent.indexOf(aName);
		}
		return theResult;
	}

	/**
	 * Without children the result is just the given unit. With children it is every POSOrgUnit
	 * found by traversing up to depth 6 from it.
	 */
	protected Collection<POSOrgUnit> collectOrgUnits(POSOrgUnit anOrgUnit, boolean useChildren) {
		if ( !useChildren) {
			return Collections.singleton( anOrgUnit);
		}
		AllElementVisitor theVisitor = new AllElementVisitor();
		TraversalFactory.traverse(anOrgUnit, theVisitor, 6);
		// A typed view over the visited elements, restricted to POSOrgUnit instances.
		return CollectionUtil.dynamicCastView(POSOrgUnit.class, theVisitor.getElements());
	}

}
