/*
 * Builds a presentation export for a chart component whose master component selects risk items
 * against goals. getExportValues assembles title-page values and a content holder. The content
 * values come from exportAdditionalValues, which renders each chart field as an image and attaches
 * a paged table of the ratings behind that chart's goal. Ratings are grouped by the category
 * letters A, F and P, summed per risk item, turned into text rows cut to fixed column widths, and
 * split into pages whose estimated row heights fit a budget of 16. The caller, its master and the
 * master's model are cast without checks, so they must have the expected types.
 */
package com.cyrarix.project.pos.layout.risk;

import static com.cyrarix.basic.CollectionUtil.dynamicCastView;
import static com.cyrarix.basic.CollectionUtil.getFirst;
import static com.cyrarix.basic.CollectionUtil.isEmptyOrNull;
import static com.cyrarix.layout.ResPrefix.legacyString;
import static com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_NEGATIVE_ITEMS;
import static com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_POSITIVE_ITEMS;
import static com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_NEGATIVE_ITEMS;
import static com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_POSITIVE_ITEMS;
import static com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_NEGATIVE_ITEMS;
import static com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor.VALUE_CURRENT_POTENTIAL_POSITIVE_ITEMS;
import static com.cyrarix.tool.export.ExportUtil.cleanupTableRowForPOI;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.col.MapUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.table.POSExportSupport;
import com.cyrarix.project.pos.layout.util.PPTExportPlaceholders;
import com.cyrarix.project.pos.util.POSExportUtil;
import com.cyrarix.project.stem.layout.kpi.ProjectRiskItemValueAccessor;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.component.MultipleChartComponent;
import com.cyrarix.reporting.flex.chart.component.export.I18NConstants;
import com.cyrarix.reporting.flex.chart.component.export.MultipleChartExportManager;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;
import com.cyrarix.risk.layout.RPMSelectComponent;
import com.cyrarix.risk.layout.RiskItemValueAccessor;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;

/**
 * {@link MultipleChartExportManager} for charts showing risk item data.
 */
public class SwingChartExportManager extends MultipleChartExportManager implements PPTExportPlaceholders {
	
	/**
	 * Font metrics that cutText uses to measure how much of a cell's text fits in a column.
	 */
	private static final CharSizeMap CALIBRI = new FontCharSizeMap("Calibri", Font.PLAIN, 12);
	
	/**
	 * Placeholder key in each table page's values; it receives that page's rows as an array.
	 */
	private static final String KEY_RISKITEMS_TABLE = "FIXEDTABLE_RISK_ITEMS";
	
	/**
	 * Height budget for one table page, summed from computeRowCount estimates; it is also passed
	 * as the second argument of every cutText call.
	 */
	private static final int MAX_ROWS_RISKITEMS_TABLE = 16;

	/**
	 * Length of every row array; the RISK_ITEM_COLUMN_* indices 0 to 4 address its cells.
	 */
	private static final int RISKITEM_COLUMNS_COUNT = 5;
	
	/**
	 * Character widths handed to cutText, one per column; each matches the RISK_ITEM_COLUMN_*
	 * index of the same name.
	 */
	private static final int MAX_CHARS_RISKITEM_VALUE = 8;
	
	private static final int MAX_CHARS_RISKITEM_TYPE = 14;

	private static final int MAX_CHARS_RISKITEM_NAME = 25;

	private static final int MAX_CHARS_RISKITEM_OWNER = 24;

	private static final int MAX_CHARS_RISKITEM_CATEGORY = 14;
	
	private static final int[] MAX_CHARS_RISKITEMS = new int[] {
		MAX_CHARS_RISKITEM_VALUE,
		MAX_CHARS_RISKITEM_TYPE,
		MAX_CHARS_RISKITEM_NAME,
		MAX_CHARS_RISKITEM_OWNER,
		MAX_CHARS_RISKITEM_CATEGORY
	};

	
	/**
	 * Column order inside a row array: value, type, name, owner, category.
	 */
	private static final int RISK_ITEM_COLUMN_VALUE = 0;

	private static final int RISK_ITEM_COLUMN_TYPE = 1;

	private static final int RISK_ITEM_COLUMN_NAME = 2;

	private static final int RISK_ITEM_COLUMN_OWNER = 3;

	private static final int RISK_ITEM_COLUMN_CATEGORY = 4;
	
	
	/**
	 * The size of the exported chart images.
	 *
	 * Fixed to 900x560.
	 */
	private Dimension getExportDimension() {
		// Returns a new Dimension on each call, so a caller that changes it affects no other
		// chart.
		int width = 900;
		
		int height = 560;

		return new Dimension(width, height);
	}

	/** 
	 * This Constructor creates a new {@link SwingChartExportManager}.
	 * 
	 * Default Constructor of all Exportmanager.
	 */
	public SwingChartExportManager(InstantiationContext context, MultipleChartExportManager.Config config) {
		super(context, config);
	}

	@Override
	public OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments, LayoutComponent caller) {
		// Any language other than "en" selects the German base template.
		String baseTemplateType = (TLContext.getContext().getCurrentLocale().getLanguage().equals("en")) ? 
				"template_project_en": "template_project_de";
		// The download name is the label followed by the template's extension, so the file type
		// matches the template.
		String download = getDownloadLabel(caller);
		String template = getTemplatePath();
		String ext = getExtension(template);
		// Combines the model, the base template, the content holder and the title values into the
		// final holder; the content values are computed fully before this call.
		return POSExportUtil.getOfficeExportValueHolder(caller.getMaster().getModel(),
			baseTemplateType,
			getExportContent(template, download + ext, arguments, caller),
			getTitlePageValues(caller));
	}

	
	/**
	 * Collects the labels and values for the title page: the export date and current user, each
	 * with its own label, and the title from the caller's resource prefix.
	 */
	private Map<String, Object> getTitlePageValues(LayoutComponent caller) {
		Map<String, Object> titleValues = new HashMap<>();
		Resources resources = Resources.getInstance();
		titleValues.put("VALUE_LABEL_DATE_OF_EXPORT", resources.getString(I18NConstants.DATE_LABEL));
		titleValues.put("VALUE_LABEL_CURRENT_USER", resources.getString(I18NConstants.USER_LABEL));
		// Passing null as the second argument leaves the title without a given default text.
		titleValues.put("VALUE_TITLE", resources.getString(caller.getResPrefix().key("export.title"), null));
		titleValues.put("VALUE_DATE_OF_EXPORT", HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		titleValues.put("VALUE_CURRENT_USER", MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper()));
		// Adds project-specific values from the master's model after the fixed entries, so keys it
		// also sets overwrite them.
		POSExportSupport.getInstance().exportAdditionalPPTContextValues(titleValues, caller.getMaster().getModel());
		return titleValues;
	}
	
	/**
	 * Builds the holder for the main template; its values are filled before the holder is built,
	 * and the chart slides added by exportAdditionalValues end up in the same map.
	 */
	private OfficeExportValueHolder getExportContent(String templateName, String downloadFileName, Map arguments, LayoutComponent caller) {
		Map<String, Object> contentValues = new HashMap<>();
		contentValues.put("VALUE_TITLE", Resources.getInstance().getString(caller.getResPrefix().key("export.title"), null));
		POSExportSupport.getInstance().exportAdditionalPPTContextValues(contentValues, caller.getMaster().getModel());
		exportAdditionalValues(caller, contentValues, arguments);
		return new OfficeExportValueHolder(
				templateName,
				downloadFileName,
				contentValues,
				false);
	}

	/**
	 * Produces one slide per chart field and stores the list under ADDSLIDES_CHARTS. Each slide's
	 * map starts as a copy of valueMap and then gets the chart image and its goal's swing table.
	 */
	@Override
	protected void exportAdditionalValues(LayoutComponent caller, Map<String, Object> valueMap, Map arguments) {
		MultipleChartComponent component = (MultipleChartComponent) caller;
		List<ImageField> fields = component.getChartFields();
		List<OfficeExportValueHolder> list = new ArrayList<>();
		Dimension dimension = getExportDimension();

		RPMSelectComponent masterComp = (RPMSelectComponent) caller.getMaster();
		List<RiskItem> selectedRiskItems = new ArrayList<>();

		Map<RiskItem, Boolean> tableItems = masterComp.getRPMsFromTable();
		for (RiskItem riskItem : tableItems.keySet()) {

			if (tableItems.get(riskItem)) {
				selectedRiskItems.add(riskItem);
			}
		}

		FormContext context = masterComp.getFormContext();

		// The goal selection options become the rating keys for every chart's accessor, while each
		// accessor's second key set holds only that chart's goal.
		SelectField goalSelectField = (SelectField) context.getMember("goalSelection");
		RiskItemHolder holder = getBusinessModel(masterComp);
		Collection<RiskItemRatingKey> options = RiskItemValueAccessor.getKeys(dynamicCastView(AssignedGoal.class, goalSelectField.getOptions()));
		
		for (ImageField field : fields) {
			ChartConfigImageProvider provider = (ChartConfigImageProvider) field.getImageComponent();
			ChartConfig config = provider.getConfig();
			ChartDataSource dataSource = config.getDataSource();
			// Each chart is expected to have an AssignedGoal as the first raw data item of its
			// source; all of that chart's ratings are read from this goal.
			AssignedGoal goal = (AssignedGoal) getFirst(dataSource.getRawData(DataContext.NO_CONTEXT));

			JFreeChart chart = provider.createChart();
			// The copy is taken before ADDSLIDES_CHARTS is set below, so a slide map never
			// contains the chart list itself. Values written per chart also stay out of the shared
			// map.
			Map<String, Object> map = new HashMap<>(valueMap);
			map.put("PICTURE_CHART", MultipleChartComponent.writeContent(chart, field.getName(), dimension));
			
			RiskItemValueAccessor accessor = getAccessor(holder, options, goal);
			// The holder is cast to AssignedGoalContext, so the model must implement both types.
			AssignedGoalValueAccessor theAGVA = goal.getAccessor((AssignedGoalContext) holder);
			Map<String, Map<RiskItem, List<RiskItemRating>>> theRatings = new HashMap<>();
			
			// Negative and positive ratings share one letter key, so both land in the same
			// per-item list and calculate adds them together. If a risk item has -2 actual
			// negative and 5 actual positive, its A row shows 3.0.
			addRatings(theRatings, theAGVA, "A", VALUE_CURRENT_ACTUAL_NEGATIVE_ITEMS);
			addRatings(theRatings, theAGVA, "A", VALUE_CURRENT_ACTUAL_POSITIVE_ITEMS);

			addRatings(theRatings, theAGVA, "F", VALUE_CURRENT_FORECAST_NEGATIVE_ITEMS);
			addRatings(theRatings, theAGVA, "F",VALUE_CURRENT_FORECAST_POSITIVE_ITEMS);

			addRatings(theRatings, theAGVA, "P", VALUE_CURRENT_POTENTIAL_NEGATIVE_ITEMS);
			addRatings(theRatings, theAGVA, "P", VALUE_CURRENT_POTENTIAL_POSITIVE_ITEMS);

			exportGoalTable(goal, theRatings, map, accessor);

			// Null template and file name mark this holder as values for one added slide, not as a
			// standalone document.
			list.add(new OfficeExportValueHolder(null, null, map, false));
		}
		// Each holder in the list fills one copy of the chart slide template, in the order of the
		// chart fields.
		valueMap.put("ADDSLIDES_CHARTS", new SlideReplacement("riskItem/goal/swingChartTable.pptx", list));

		// Context values are written again after the chart slides are added. The slide maps were
		// copied earlier and already hold the values from getExportContent.
		POSExportSupport.getInstance().exportAdditionalPPTContextValues(valueMap, masterComp.getModel());
	}
	
	/**
	 * Adds the ratings of one value type under a category letter. A missing value or empty
	 * collection adds nothing, not even an empty inner map, so later steps skip that letter.
	 */
	private void addRatings(Map<String, Map<RiskItem, List<RiskItemRating>>> someRatings, AssignedGoalValueAccessor anAccessor, String aKey,
			AssignedGoalValueType aType) {
		AssignedGoalValue<Collection<RiskItemRating>> theItemAGV = anAccessor.getAssignedGoalValue(aType);

		if (theItemAGV == null) {
			return;
		}

		Collection<RiskItemRating> theRatings = theItemAGV.getValue();

		if (isEmptyOrNull(theRatings)) {
			return;
		}

		Map<RiskItem, List<RiskItemRating>> theValues = someRatings.get(aKey);

		if (theValues == null) {
			theValues = new HashMap<>();
			someRatings.put(aKey, theValues);
		}

		// Groups each rating under its risk item; a second call for the same letter extends the
		// existing lists.
		for (RiskItemRating theRating : dynamicCastView(RiskItemRating.class, theRatings)) {
			MapUtil.addObject(theValues, theRating.getRiskItem(), theRating);
		}
	}

	/**
	 * Stores the table pages for one goal under ADDSLIDES_SWING_TABLE; with no ratings the list is
	 * empty.
	 */
	private void exportGoalTable(AssignedGoal goal, Map<String, Map<RiskItem, List<RiskItemRating>>> selectedRiskItems,
			Map<String, Object> valueMap, RiskItemValueAccessor accessor) {
		List<OfficeExportValueHolder> holderList = exportRiskItems(goal, selectedRiskItems, accessor);
		valueMap.put("ADDSLIDES_SWING_TABLE", new SlideReplacement("riskItem/goal/SwingTable1BG.pptx", holderList));
	}
	
	/**
	 * Splits the rows into pages by adding up estimated row heights. With heights 5, 6, 4 and 3,
	 * the running total reaches 18 at the fourth row, which exceeds 16. The first three rows
	 * become one page, and the counter restarts at 3 for the fourth row.
	 */
	private List<OfficeExportValueHolder> exportRiskItems(AssignedGoal goal, Map<String, Map<RiskItem, List<RiskItemRating>>> selectedRiskItems,
			RiskItemValueAccessor accessor) {
		ArrayList<OfficeExportValueHolder> holderList = new ArrayList<>();

		List<Object[]> riskItemsList = processRiskItems(accessor, selectedRiskItems);
		List<Object[]> pageList = new ArrayList<>(MAX_ROWS_RISKITEMS_TABLE);
		
		POSExportSupport exportHelper = POSExportSupport.getInstance();
		double heigthCounter = 0;
		for (int i = 0; i < riskItemsList.size(); i++) {
			Object[] row = riskItemsList.get(i);
			double rowCount = exportHelper.computeRowCount(row);
			heigthCounter += rowCount;
			// The empty-page check keeps a single row taller than 16 from producing an empty page.
			// Such a row is placed alone and flushed when the next row arrives.
			if (heigthCounter > MAX_ROWS_RISKITEMS_TABLE && !pageList.isEmpty()) {
				Map<String, Object> exportValues = exportContext(goal);
				exportValues.put(KEY_RISKITEMS_TABLE, ArrayUtil.toArray(pageList));
				holderList.add(new OfficeExportValueHolder(null, null, exportValues, false));
				pageList = new ArrayList<>(MAX_ROWS_RISKITEMS_TABLE);
				// The counter restarts at the height of the row that did not fit, because that row
				// opens the new page.
				heigthCounter = rowCount;
			}
			pageList.add(row);
		}
		
		// Flushes the last partly filled page; with no rows at all, no page is produced.
		if (!pageList.isEmpty()) {
			Map<String, Object> exportValues = exportContext(goal);
			exportValues.put(KEY_RISKITEMS_TABLE, ArrayUtil.toArray(pageList));
			holderList.add(new OfficeExportValueHolder(null, null, exportValues, false));
		}
		return holderList;
	}

	/**
	 * Values repeated on every table page: export date, current user and the goal's label. They
	 * are built anew for each page.
	 */
	private Map<String, Object> exportContext(AssignedGoal goal) {
		Map<String, Object> exportValues = new HashMap<>();
		exportValues.put("VALUE_DATE_OF_EXPORT", HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		exportValues.put("VALUE_CURRENT_USER", MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper()));
		exportValues.put("VALUE_SELECTED_GOAL", MetaLabelProvider.INSTANCE.getLabel(goal));
		return exportValues;
	}

	/**
	 * Rows are emitted in the category order A, F, P. Within a category, rows follow the ascending
	 * name order of WrapperNameComparator. A risk item rated in several categories gets one row
	 * per category.
	 */
	private List<Object[]> processRiskItems(RiskItemValueAccessor accessor,
			Map<String, Map<RiskItem, List<RiskItemRating>>> selectedRiskItems) {
		List<Object[]> riskList = new ArrayList<>();

		processRiskItems(riskList, accessor, selectedRiskItems, "A");
		processRiskItems(riskList, accessor, selectedRiskItems, "F");
		processRiskItems(riskList, accessor, selectedRiskItems, "P");

		return riskList;
	}

	private void processRiskItems(List<Object[]> aResult, RiskItemValueAccessor anAccessor,
			Map<String, Map<RiskItem, List<RiskItemRating>>> selectedRiskItems, String aKey) {
		Map<RiskItem, List<RiskItemRating>> theMap = selectedRiskItems.get(aKey);
		
		if (theMap == null) {
			return;
		}
		
		// The keys are copied into a list because the HashMap gives no stable order; sorting makes
		// the row order repeatable.
		List<RiskItem> theItems = new ArrayList<>(theMap.keySet());
		Collections.sort(theItems, WrapperNameComparator.getAscendingInstance());

		for (RiskItem theItem : theItems) {
			double theValue = calculate(theMap.get(theItem));
			aResult.add(exportRiskItemTableRow(theItem, theValue, aKey, anAccessor));
		}

	}

	/**
	 * Sums the rating values for one item in one category; the lists built by addRatings always
	 * hold at least one rating.
	 */
	private double calculate(List<RiskItemRating> someRatings) {
		double theValue = 0;

		for (RiskItemRating theRating : someRatings) {
			theValue += theRating.getValue();
		}

		return theValue;
	}

	private RiskItemHolder getBusinessModel(RPMSelectComponent rpmSelectComp) {
		return (RiskItemHolder) rpmSelectComp.getModel();
	}
	
	/**
	 * Builds a value accessor that reads item attributes for the given goal. It uses all
	 * selectable goal keys plus the key of this goal alone.
	 */
	private RiskItemValueAccessor getAccessor(RiskItemHolder holder, Collection<RiskItemRatingKey> options, AssignedGoal goal) {
		Collection<RiskItemRatingKey> key = RiskItemValueAccessor.getKeys(Collections.singletonList(goal));
		return new ProjectRiskItemValueAccessor(holder, options, key);
	}

	/**
	 * Turns one risk item and its summed value into a table row. Double.toString shows 3 as "3.0"
	 * and 2.5 as "2.5".
	 */
	private Object[] exportRiskItemTableRow(RiskItem riskItem, double aValue, String aKey, RiskItemValueAccessor accessor) {
		MetaResourceProvider resProvider = MetaResourceProvider.INSTANCE;
		
		// The type label is looked up under a legacy key made from the item's table name.
		String riskItemType = Resources.getInstance().getString(ResKey.legacy("risk.itemtypes." + riskItem.tTable().getName()));
		String riskItemName = (String) accessor.getValue(riskItem, "name");
		String owner = resProvider.getLabel(accessor.getValue(riskItem, "riskItemOwner"));
		return exportTableRow(riskItemType, riskItemName, owner, aKey, Double.toString(aValue));
	}

	/**
	 * The category label is looked up under the prefix plus the letter, for example
	 * "...category.F", with the letter itself given as the second argument.
	 */
	private Object[] exportTableRow(String riskItemType, String riskItemName, String owner, String aKey, String riskItemValue) {
		String category = Resources.getInstance().getString(legacyString("reporting.swing.chart.export.category.").key(aKey), aKey);
		
		Object[] row = new Object[RISKITEM_COLUMNS_COUNT];
		// Every cell is cut with the shared Calibri metrics and its own column's character limit,
		// so the table width stays fixed.
		row[RISK_ITEM_COLUMN_VALUE] = ExportUtil.cutText(riskItemValue, MAX_ROWS_RISKITEMS_TABLE, 
				MAX_CHARS_RISKITEM_VALUE, CALIBRI);
		row[RISK_ITEM_COLUMN_TYPE] = ExportUtil.cutText(riskItemType, MAX_ROWS_RISKITEMS_TABLE, 
				MAX_CHARS_RISKITEM_TYPE, CALIBRI);
		row[RISK_ITEM_COLUMN_NAME] = ExportUtil.cutText(riskItemName, MAX_ROWS_RISKITEMS_TABLE, 
				MAX_CHARS_RISKITEM_NAME, CALIBRI);
		row[RISK_ITEM_COLUMN_OWNER] = ExportUtil.cutText(owner, MAX_ROWS_RISKITEMS_TABLE, 
				MAX_CHARS_RISKITEM_OWNER, CALIBRI);
		row[RISK_ITEM_COLUMN_CATEGORY] = ExportUtil.cutText(category, MAX_ROWS_RISKITEMS_TABLE, 
				MAX_CHARS_RISKITEM_CATEGORY, CALIBRI);
		// The row is cleaned for POI only after all cells are filled, so every column is covered.
		cleanupTableRowForPOI(row);
		return row;
	}
	

}
