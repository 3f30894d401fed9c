package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.base.office.ppt.StyledValue;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.contact.layout.ContactResourceProvider;
import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.risks.RiskIndexComparator;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.TLContext;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the slide table rows for risks, issues and activities and splits them into slides of at
 * most the configured row count, each under the same value map key.
 */
public class RiskItemChartTableExportSupport {

	/** Default font to estimate size of text. */
	protected static final CharSizeMap CALIBRI = new FontCharSizeMap("Calibri", Font.PLAIN, 12);

	/** Maximum number of rows to fit on one legacy power point slide (Template dependent). */
	protected static final int MAX_ROWS_RISK_TABLE = 19;

	/** Maximum Milla Count of the risk name to fit in its cell. (Calibri 12pt.) */
	protected static final int MAX_CHARS_RISK_NAME = 33;

	/** Maximum Milla Count of the risk responsible to fit in its cell. (Calibri 12pt.) */
	protected static final int MAX_CHARS_RISK_RESPONSIBLE = 27;

	/** Maximum Milla Count of the issue name to fit in its cell. (Calibri 12pt.) */
	protected static final int MAX_CHARS_ISSUE_NAME = 49;

	/** Maximum Milla Count of the issue responsible to fit in its cell. (Calibri 12pt.) */
	protected static final int MAX_CHARS_ISSUE_RESPONSIBLE = 20;

	/** Maximum Milla Count of the activity name to fit in its cell. (Calibri 12pt.) */
	protected static final int MAX_CHARS_ACTIVITY_NAME = 33;

	/** Maximum Milla Count of the activity responsible to fit in its cell. (Calibri 12pt.) */
	protected static final int MAX_CHARS_ACTIVITY_RESPONSIBLE = 27;

	/** Default even risk item row color. */
	private static final Color RISK_ROW_COLOR_1 = new Color(205, 211, 222);

	/** Default uneven risk item row color. */
	private static final Color RISK_ROW_COLOR_2 = new Color(232, 235, 239);

	/** Default even activity row color. */
	private static final Color ACT_ROW_COLOR_1 = new Color(255, 255, 255);

	/** Default uneven activity row color. */
	private static final Color ACT_ROW_COLOR_2 = new Color(255, 255, 255);

	/** Number of columns in a risk table. */
	protected static final int RISK_COLUMNS_COUNT = 6;

	/** Number column of {@link Risk}. */
	protected static final int RISK_COLUMN_NUMBER = 0;

	/** Name column of {@link Risk}. */
	protected static final int RISK_COLUMN_NAME = RISK_COLUMN_NUMBER + 1;

	/** Probability column of {@link Risk}. */
	protected static final int RISK_COLUMN_PROBABILITY = RISK_COLUMN_NAME + 1;

	/** Impact column of {@link Risk}. */
	protected static final int RISK_COLUMN_IMPACT = RISK_COLUMN_PROBABILITY + 1;

	/** Responsible column of {@link Risk}. */
	protected static final int RISK_COLUMN_RESPONSIBLE = RISK_COLUMN_IMPACT + 1;

	/** Planned activity date column of {@link Risk}. */
	protected static final int RISK_COLUMN_ACT_DATE = RISK_COLUMN_RESPONSIBLE + 1;

	/** Number of columns in an activity table. */
	protected static final int ACTIVITY_COLUMNS_COUNT = 5;

	/** Number column of {@link Activity}. */
	protected static final int ACTIVITY_COLUMN_NUMBER = 0;

	/** Name column of {@link Activity}. */
	protected static final int ACTIVITY_COLUMN_NAME = ACTIVITY_COLUMN_NUMBER + 1;

	/** Type column of {@link Activity}. */
	protected static final int ACTIVITY_COLUMN_TYPE = ACTIVITY_COLUMN_NAME + 1;

	/** Responsible column of {@link Activity}. */
	protected static final int ACTIVITY_COLUMN_RESPONSIBLE = ACTIVITY_COLUMN_TYPE + 1;

	/** Date column of {@link Activity}. */
	protected static final int ACTIVITY_COLUMN_DATE = ACTIVITY_COLUMN_RESPONSIBLE + 1;

	/** Number of columns in an issue table. */
	protected static final int ISSUE_COLUMNS_COUNT = 5;

	/** Number column of {@link Issue}. */
	protected static final int ISSUE_COLUMN_NUMBER = 0;

	/** Name column of {@link Issue}. */
	protected static final int ISSUE_COLUMN_NAME = ISSUE_COLUMN_NUMBER + 1;

	/** Priority column of {@link Issue}. */
	protected static final int ISSUE_COLUMN_PRIO = ISSUE_COLUMN_NAME + 1;

	/** Responsible column of {@link Issue}. */
	protected static final int ISSUE_COLUMN_RESPONSIBLE = ISSUE_COLUMN_PRIO + 1;

	/** Date column of {@link Issue}. */
	protected static final int ISSUE_COLUMN_DATE = ISSUE_COLUMN_RESPONSIBLE + 1;

	/**
	 * Key under which each slide's row array is stored in its value map.
	 */
	private final String tableName;
	private final String templatePath;
	/**
	 * Rows per slide, counting activity rows that follow a risk; a value of zero or less still
	 * yields one row per slide, since a page is only closed when it is non-empty.
	 */
	private int maxRowCount;

	/**
	 * Uses the template folder "riskItem/" and MAX_ROWS_RISK_TABLE rows per slide.
	 */
	public RiskItemChartTableExportSupport(String aTableName) {
		this(aTableName, "riskItem/");
	}

	public RiskItemChartTableExportSupport(String aTableName, String aPath) {
		this(aTableName, aPath, MAX_ROWS_RISK_TABLE);
	}

	/**
	 * The path is used as a plain prefix, so it must end with a separator, e.g. "riskItem/" +
	 * "RiskItemTable.pptx".
	 */
	public RiskItemChartTableExportSupport(String aTableName, String aPath, int aRowCount) {
		this.tableName = aTableName;
		this.templatePath = aPath;
		this.maxRowCount = aRowCount;
	}

	/**
	 * Exports a list of risk items. These items have to be of the same type.
	 * 
	 * @param aValueMap
	 *        The map in which the values to be exported are stored and which is passed to the
	 *        office export. This map will be changed in this method.
	 * @param someRiskItems
	 *        All risk items which have to be of the same type.
	 * @param aFirstItem
	 *        One of the risk items which is used to identify of which item type is exported in
	 *        this call.
	 */
	public void exportRiskItems(Map<String, Object> aValueMap, List<RiskItem> someRiskItems,
			RiskItem aFirstItem) {
		// Only the first item decides the row layout; an item of another type gets an empty row of
		// that width. A first item of none of the three types exports nothing and leaves the map
		// unchanged.
		if (aFirstItem instanceof Risk) {
			this.exportRisks(aValueMap, CollectionUtil.dynamicCastView(Risk.class, someRiskItems));
		} else if (aFirstItem instanceof Activity) {
			this.exportActivities(aValueMap,
				CollectionUtil.dynamicCastView(Activity.class, someRiskItems));
		} else if (aFirstItem instanceof Issue) {
			this.exportIssues(aValueMap, CollectionUtil.dynamicCastView(Issue.class, someRiskItems));
		}
	}

	/**
	 * Export all given activity into the given value object. Depending on the given number of
	 * activity one or more slide will be exported.
	 * 
	 * @param aValueMap
	 *        A {@link Map} of all values to insert into the template.
	 * @param someRiskItems
	 *        A list of {@link Activity}s which should be exported.
	 */
	protected void exportActivities(Map<String, Object> aValueMap, List<Activity> someRiskItems) {
		// Activity tables have five columns, so depending activities use the activity layout in
		// exportDependingActivity.
		this.exportRiskItems(aValueMap, someRiskItems, ACTIVITY_COLUMNS_COUNT,
			this.getTemplatePath() + "ActivityTable.pptx");
	}

	/**
	 * Export all given issues into the given value object. Depending on the given number of
	 * issues one or more slide will be exported.
	 * 
	 * @param aValueMap
	 *        A {@link Map} of all values to insert into the template.
	 * @param someRiskItems
	 *        A list of {@link Issue}s which should be exported.
	 */
	protected void exportIssues(Map<String, Object> aValueMap, List<Issue> someRiskItems) {
		this.exportRiskItems(aValueMap, someRiskItems, ISSUE_COLUMNS_COUNT,
			this.getTemplatePath() + "IssueTable.pptx");
	}

	/**
	 * Export all given risks into the given value object. Depending on the given number of risks
	 * one or more slide will be exported.
	 * 
	 * @param aValueMap
	 *        A {@link Map} of all values to insert into the template.
	 * @param someRiskItems
	 *        A list of {@link Risk}s which should be exported.
	 */
	protected void exportRisks(Map<String, Object> aValueMap, List<Risk> someRiskItems) {
		// Sorted on a copy so the caller's list keeps its order; highest risk index comes first.
		List<Risk> theItems = new ArrayList<>(someRiskItems);
		Collections.sort(theItems, RiskIndexComparator.INSTANCE_MAX_TO_MIN);
		// Six columns: the row width is what exportDependingActivity uses to pick the risk layout
		// for depending activities.
		this.exportRiskItems(aValueMap, theItems, RISK_COLUMNS_COUNT,
			this.getTemplatePath() + "RiskItemTable.pptx");
	}

	/**
	 * Method which can be used to export risk items.<br/>
	 * If applicable this method will create additional data used in the export within the given
	 * value map.
	 * 
	 * @param aValueMap
	 *        value which will be exported into a slide.
	 * @param someRiskItems
	 *        A list of items which will be exported.
	 * @param aTemplate
	 *        The template to use, defined as {@code String}.
	 * @param aCount
	 *        How many columns the single table rows have.
	 */
	protected void exportRiskItems(Map<String, Object> aValueMap, List<? extends RiskItem> someRiskItems,
			int aCount, String aTemplate) {
		// All slides share one key, so a second call on the same map replaces the earlier table.
		List<AbstractOfficeExportHandler.OfficeExportValueHolder> theValues = exportRiskItems(someRiskItems, aCount);
		aValueMap.put("ADDSLIDES_RISK_ITEM_TABLE", new SlideReplacement(aTemplate, theValues));
	}

	/**
	 * Method to export a context.
	 * 
	 * @return A new copy of a map filled with context data.
	 */
	protected Map<String, Object> exportContext() {
		// Built anew per slide, so every slide gets its own map with the export date and current
		// user.
		Map<String, Object> theResult = new HashMap<>();
		theResult.put("VALUE_DATE_OF_EXPORT",
			HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		theResult.put("VALUE_CURRENT_USER",
			MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper()));
		return theResult;
	}

	/**
	 * Export one row of a risk table.
	 * 
	 * @param aRisk
	 *        The {@link Risk} to export.
	 * @param aCounter
	 *        A zero based counter; the first column shows this counter plus one.
	 * @param aRow
	 *        The row.
	 * @param aBGColor
	 *        The background color.
	 */
	protected void exportRiskRow(Risk aRisk, Integer aCounter, Object[] aRow, Color aBGColor) {
		String responsibleName = this.getResponsible(aRisk);

		// The counter counts only top-level items, so activity rows under a risk do not shift the
		// numbering.
		aRow[RISK_COLUMN_NUMBER] = createStyledValue(aBGColor, String.valueOf(aCounter + 1));
		aRow[RISK_COLUMN_NAME] = createStyledValue(aBGColor, this.cutText(aRisk.getName(), MAX_CHARS_RISK_NAME));
		// Probability and impact are truncated toward zero, e.g. 2.9 shows as "2".
		aRow[RISK_COLUMN_PROBABILITY] =
			createStyledValue(aBGColor, Integer.toString(Double.valueOf(aRisk.getProbability()).intValue()));
		aRow[RISK_COLUMN_IMPACT] =
			createStyledValue(aBGColor, Integer.toString(Double.valueOf(aRisk.getImpact()).intValue()));
		aRow[RISK_COLUMN_RESPONSIBLE] =
			createStyledValue(aBGColor, this.cutText(responsibleName, MAX_CHARS_RISK_RESPONSIBLE));
		// A single blank rather than an empty string, as for the other empty cells of a table row.
		aRow[RISK_COLUMN_ACT_DATE] = createStyledValue(aBGColor, " ");
	}

	/**
	 * Export one row of a issue table.
	 * 
	 * @param anIssue
	 *        The {@link Issue} to export.
	 * @param aCounter
	 *        A zero based counter; the first column shows this counter plus one.
	 * @param aRow
	 *        The row.
	 * @param aBGColor
	 *        The background color.
	 */
	protected void exportIssueRow(Issue anIssue, Integer aCounter, Object[] aRow, Color aBGColor) {
		String type = MetaResourceProvider.INSTANCE.getLabel(anIssue.getPriority());
		String responsibleName = this.getResponsible(anIssue);
		Date date = anIssue.getPlannedDate();

		aRow[ISSUE_COLUMN_NUMBER] = createStyledValue(aBGColor, String.valueOf(aCounter + 1));
		aRow[ISSUE_COLUMN_NAME] = createStyledValue(aBGColor, this.cutText(anIssue.getName(), MAX_CHARS_ISSUE_NAME));
		// An empty label is replaced by a blank cell.
		aRow[ISSUE_COLUMN_PRIO] =
			createStyledValue(aBGColor, StringServices.isEmpty(type) ? " " : type);
		aRow[ISSUE_COLUMN_RESPONSIBLE] =
			createStyledValue(aBGColor, this.cutText(responsibleName, MAX_CHARS_ISSUE_RESPONSIBLE));
		aRow[ISSUE_COLUMN_DATE] = createStyledValue(aBGColor, HTMLFormatter.getInstance().formatDate(date));
	}

	/**
	 * Export one row of a activity table.
	 * 
	 * @param anActivity
	 *        The {@link Activity} to export.
	 * @param aCounter
	 *        A zero based counter; the first column shows this counter plus one.
	 * @param aRow
	 *        The row.
	 * @param aBGColor
	 *        The background color.
	 */
	protected void exportActivityRow(Activity anActivity, Integer aCounter, Object[] aRow, Color aBGColor) {
		String type =
			MetaResourceProvider.INSTANCE.getLabel(anActivity.<Object>getValue("itemclass"));
		String responsibleName = this.getResponsible(anActivity);
		Date date = anActivity.getPlannedDate();

		aRow[ACTIVITY_COLUMN_NUMBER] = createStyledValue(aBGColor, String.valueOf(aCounter + 1));
		aRow[ACTIVITY_COLUMN_NAME] =
			createStyledValue(aBGColor, this.cutText(anActivity.getName(), MAX_CHARS_ACTIVITY_NAME));
		aRow[ACTIVITY_COLUMN_TYPE] =
			createStyledValue(aBGColor, StringServices.isEmpty(type) ? " " : type);
		aRow[ACTIVITY_COLUMN_RESPONSIBLE] =
			createStyledValue(aBGColor, this.cutText(responsibleName, MAX_CHARS_ACTIVITY_RESPONSIBLE));
		aRow[ACTIVITY_COLUMN_DATE] = createStyledValue(aBGColor, HTMLFormatter.getInstance().formatDate(date));
	}

	/**
	 * Export one row of a risk table or an {@link Activity} of a {@link Risk}.
	 * 
	 * @param anActivity
	 *        The {@link Activity} to export.
	 * @param aRow
	 *        The row.
	 * @param aBGColor
	 *        The background color.
	 */
	protected void exportDependingActivity(Activity anActivity, Object[] aRow, Color aBGColor) {
		String responsibleName = this.getResponsible(anActivity);
		Date date = anActivity.getPlannedDate();
		// The row width tells the two layouts apart: six columns means a risk table, otherwise the
		// activity or issue layout with five columns.
		if (aRow.length == RISK_COLUMNS_COUNT) {
			// The number cell stays blank so depending activities are not counted.
			aRow[RISK_COLUMN_NUMBER] = createStyledValue(aBGColor, " ");
			aRow[RISK_COLUMN_NAME] =
				createStyledValue(aBGColor, this.cutText(anActivity.getName(), MAX_CHARS_RISK_NAME));
			aRow[RISK_COLUMN_PROBABILITY] = createStyledValue(aBGColor, " ");
			aRow[RISK_COLUMN_IMPACT] = createStyledValue(aBGColor, " ");
			aRow[RISK_COLUMN_RESPONSIBLE] =
				createStyledValue(aBGColor, this.cutText(responsibleName, MAX_CHARS_RISK_RESPONSIBLE));
			aRow[RISK_COLUMN_ACT_DATE] = createStyledValue(aBGColor, HTMLFormatter.getInstance().formatDate(date));
		} else {
			String type = MetaResourceProvider.INSTANCE
				.getLabel(anActivity.<Object>getValue("itemclass"));
			aRow[ACTIVITY_COLUMN_NUMBER] = createStyledValue(aBGColor, " ");
			aRow[ACTIVITY_COLUMN_NAME] =
				createStyledValue(aBGColor, this.cutText(anActivity.getName(), MAX_CHARS_ISSUE_NAME));
			aRow[ACTIVITY_COLUMN_TYPE] =
				createStyledValue(aBGColor, StringServices.isEmpty(type) ? " " : type);
			aRow[ACTIVITY_COLUMN_RESPONSIBLE] =
				createStyledValue(aBGColor, this.cutText(responsibleName, MAX_CHARS_ISSUE_RESPONSIBLE));
			aRow[ACTIVITY_COLUMN_DATE] = createStyledValue(aBGColor, HTMLFormatter.getInstance().formatDate(date));
		}
	}

	/**
	 * Get the responsible(s) of an {@link RiskItem} to export.
	 * 
	 * @param anItem
	 *        The given {@link RiskItem}.
	 * @return String representing the given {@link RiskItem}.
	 */
	protected String getResponsible(RiskItem anItem) {
		return ContactResourceProvider.INSTANCE.getLabel(anItem.getResponsible());
	}

	/**
	 * Cut the given text to the indicated size in milla (em).
	 *
	 * @param aText
	 *        The text to cut.
	 * @param aSize
	 *        The maximal size the text may have in milla (em) when rendered.
	 * @return The given text or the cut text.
	 */
	protected String cutText(String aText, int aSize) {
		// Passes 1 together with the width and font on to ExportUtil.cutText.
		return ExportUtil.cutText(aText, 1, aSize, this.getFont());
	}

	/**
	 * This method returns a font instance.
	 * 
	 * @return Never null.
	 */
	protected CharSizeMap getFont() {
		return CALIBRI;
	}

	/**
	 * Method which returns the templatepath to use.
	 * 
	 * @return A path as {@code String}.
	 */
	protected String getTemplatePath() {
		return this.templatePath;
	}

	/**
	 * Create an initialized {@link StyledValue}.
	 * 
	 * @param backgroundColor
	 *        The background color.
	 * @param cellObject
	 *        The value to export.
	 * 
	 * @return A new styled value.
	 */
	protected StyledValue createStyledValue(Color backgroundColor, Object cellObject) {
		StyledValue styledValue = new StyledValue();
		styledValue.setBackgroundColor(backgroundColor);
		styledValue.setValue(cellObject);
		return styledValue;
	}

	/**
	 * Splits the rows of the given {@link RiskItem}s into pages of at most the maximum row count.
	 * 
	 * @param riskItems
	 *        List of risk items to export.
	 * @param columns
	 *        The amount of column which must exist in the single list.
	 * 
	 * @return One value holder per slide, each containing the rows of its table.
	 */
	private List<AbstractOfficeExportHandler.OfficeExportValueHolder> exportRiskItems(List<? extends RiskItem> riskItems, int columns) {
		// Paging: the first row beyond maxRowCount closes the current page and starts a new one
		// holding that row. With 19 rows per slide, 40 rows give pages of 19, 19 and 2.
		ArrayList<AbstractOfficeExportHandler.OfficeExportValueHolder> holderList = new ArrayList<>();
		List<TupleFactory.Tuple> riskList = processRiskItems(riskItems, columns);
		ArrayList<Object[]> pageList = new ArrayList<>(this.maxRowCount);
		int length = riskList.size();
		int heigthCounter = 0;
		for (int i = 0; i < length; i++) {
			TupleFactory.Tuple rowTuple = riskList.get(i);
			Object[] row = (Object[]) rowTuple.get(1);
			heigthCounter++;
			// The isEmpty check makes sure no empty slide is created.
			if (heigthCounter > this.maxRowCount && !pageList.isEmpty()) {
				Map<String, Object> exportValues = this.exportContext();
				exportValues.put(this.tableName, ArrayUtil.toArray(pageList));
				holderList.add(
					new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues,
						false));
				pageList = new ArrayList<>(this.maxRowCount);
				// The row that overflowed counts as the first row of the new page.
				heigthCounter = 1;
			}
			pageList.add(row);
		}
		// Flushes the last, partially filled page; an empty input gives no holder at all.
		if (!pageList.isEmpty()) {
			Map<String, Object> exportValues = this.exportContext();
			exportValues.put(this.tableName, ArrayUtil.toArray(pageList));
			holderList.add(
				new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues,
					false));
		}
		return holderList;
	}

	/**
	 * Maps {@link RiskItem}s to their rows in the table to export.<br/>
	 * Additionally map all export rows related to the context of the {@link RiskItem} which will be
	 * used to group by.
	 * 
	 * @param someItems
	 *        List of risk items to export.
	 * @param columns
	 *        The amount of column which must exist in the single list.
	 * 
	 * @return {@link List} of tuples mapping a context to a single row.
	 */
	private List<TupleFactory.Tuple> processRiskItems(List<? extends RiskItem> someItems, int columns) {
		List<TupleFactory.Tuple> theResult = new ArrayList<>();
		int theRowCount = 0;
		for (RiskItem theItem : someItems) {
			Object theContext = this.getRiskContext(theItem);
			// Colors alternate per top-level item only; activity rows keep their own alternation,
			// restarted for each risk.
			Color theBGColor = theRowCount % 2 == 0 ? RISK_ROW_COLOR_1 : RISK_ROW_COLOR_2;
			// First row.
			Object[] theRow = this.exportRiskTableRow(theRowCount, theItem, null, theBGColor, columns);
			theResult.add(TupleFactory.newTuple(theContext, theRow));
			if (theItem instanceof ActivityHolder) {
				// Fill the next rows with the activities defined in an risk.
				List<Activity> theActivities = new ArrayList<>(((ActivityHolder) theItem).getActivities());
				// Activities are copied before sorting by name, so the holder's collection is not
				// reordered.
				Collections.sort(theActivities, WrapperNameComparator.getInstance());
				for (int theActivityCount = 0; theActivityCount < theActivities.size(); theActivityCount++) {
					Color theActivityColor = theActivityCount % 2 == 0 ? ACT_ROW_COLOR_1 : ACT_ROW_COLOR_2;
					Object[] theActivityRow = this.exportRiskTableRow(null, null,
						theActivities.get(theActivityCount), theActivityColor, columns);
					theResult.add(TupleFactory.newTuple(theContext, theActivityRow));
				}
			}

			theRowCount++;
		}
		return theResult;
	}

	/**
	 * Get the context of an {@link RiskItem}.
	 * 
	 * @param anItem
	 *        The {@link RiskItem} to get the context for.
	 * @return The context of an {@link RiskItem}.
	 */
	private Object getRiskContext(RiskItem anItem) {
		// The context is the responsible manager of the item's version holder; it is stored in
		// each row tuple, but paging only reads the row.
		return anItem.getRiskItemVersionHolder().getResponsibleManager();
	}

	/**
	 * This method create a table row for a risk, issue or an activity.
	 * 
	 * @param aCounter
	 *        The counter position.
	 * @param anItem
	 *        The {@link RiskItem} to export. May be null if {@code anActivity} is used.
	 * @param anActivity
	 *        The {@link Activity} to export.
	 * @param aBGColor
	 *        The {@link Color background color} to set for the new row.
	 * @param aRowSize
	 *        The amount of columns in the given table.
	 * @return value array for a table row.<br/>
	 */
	private Object[] exportRiskTableRow(Integer aCounter, RiskItem anItem, Activity anActivity, Color aBGColor,
			int aRowSize) {
		Object[] theRow = new Object[aRowSize];

		// For an activity row anItem is null, so none of these branches run and only
		// exportDependingActivity fills the row.
		if (anItem instanceof Risk) {
			// Prepare risk row
			this.exportRiskRow((Risk) anItem, aCounter, theRow, aBGColor);
		} else if (anItem instanceof Issue) {
			// Prepare issue row
			this.exportIssueRow((Issue) anItem, aCounter, theRow, aBGColor);
		} else if (anItem instanceof Activity) {
			// Prepare activity row
			this.exportActivityRow((Activity) anItem, aCounter, theRow, aBGColor);
		}
		if (anActivity != null) {
			this.exportDependingActivity(anActivity, theRow, aBGColor);
		}
		// Run last, after the row is completely filled.
		ExportUtil.cleanupTableRowForPOI(theRow);
		return theRow;
	}
}
