/*
 * Builds the value map that fills a PowerPoint status-report template from one StatusReport and
 * returns it with the template and file names. getExportContent first swaps in a fresh map with
 * reset(), then calls each block exporter in turn. Each exporter writes placeholder keys such as
 * VALUE_*, PICTURE_* and FIXEDTABLE_* into that one shared map, either directly or through
 * addValue and addImage. Charts and tachometer dials are drawn to PNG data. Top issues are split
 * into pages of at most sixteen rows, each with its own small value map, and appended as extra
 * slides.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.base.chart.util.ChartConstants;
import com.cyrarix.base.chart.util.ChartUtil;
import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.col.filter.DateFilter;
import com.cyrarix.basic.format.configured.Formatter;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;
import com.cyrarix.basic.thread.ThreadContext;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.Utils;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.knowledge.gui.layout.FastListElementResourceProvider;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.percentage.PercentageTag;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.reporting.mta.MTAExportContext;
import com.cyrarix.milestone.reporting.mta.MTAUtil;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.layout.effort.eva.EVAChartProducer;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerBudget;
import com.cyrarix.project.pos.layout.table.POSExportSupport;
import com.cyrarix.project.pos.layout.util.PPTExportPlaceholders;
import com.cyrarix.project.pos.reporting.model.EVAOverviewContext;
import com.cyrarix.project.pos.reporting.producer.POSMTAChartProducer;
import com.cyrarix.project.pos.reporting.risktrend.builder.MonthDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.RiskItemTrendTotalRiskSeriesBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.RiskTrendFilterConfiguration;
import com.cyrarix.project.pos.reporting.risktrend.producer.RiskTrendChartProducer;
import com.cyrarix.project.pos.risk.RiskClassExtension;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.pos.util.POSExportUtil;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.error.TopLogicException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartColor;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Exports a {@link StatusReport} in PowerPoint presentation.
 * 
 */
public class POSStatusReportPPTExporter implements PPTExportPlaceholders {

	/**
	 * Character-width metrics for 8 pt plain Arial, passed to ExportUtil.cutText so most table
	 * cells are shortened by font widths rather than by raw character count.
	 */
	public static final CharSizeMap ARIAL_8 = new FontCharSizeMap("Arial", Font.PLAIN, 8);
	
	/**
	 * Character-width metrics for 10 pt bold Calibri, used only to shorten the current user's name
	 * in the context values.
	 */
	public static final CharSizeMap CALIBRI_10 = new FontCharSizeMap("Calibri", Font.BOLD, 10);

	public static final Paint GRADIENT_PAINT_PERCENT_1 =
		new GradientPaint(0.0f, 0.0f, new Color(225, 165, 100), 0.0f, 0.0f, Color.WHITE);

	public static final Paint GRADIENT_PAINT_PERCENT_2 = PercentageTag.DEFAULT_FOREGROUND;

	public static final Paint GRADIENT_PAINT_PERCENT_3 =
		new GradientPaint(0.0f, 0.0f, new Color(220, 100, 20), 0.0f, 0.0f, Color.WHITE);

	public static final Paint GRADIENT_PAINT_PERCENT_EMPTY =
		new GradientPaint(0.0f, 0.0f, Color.LIGHT_GRAY, 0.0f, 0.0f, Color.WHITE);

	/**
	 * Pixel size of the PNG for the risk trend chart and the milestone trend chart.
	 */
	private static final Dimension SMALL_CHART_SIZE = new Dimension(480, 225);

	/**
	 * Pixel size of the earned value chart: twice as wide as the small charts, at the same height.
	 */
	private static final Dimension LARGE_CHART_SIZE = new Dimension(960, 225);
  
	/**
	 * Colour code for the black tachometer pointer. It is passed to getColorName, and 250 lies
	 * outside the list-position codes 0 to 3 that a state element can produce.
	 */
	private static final int COLOR_BLACK = 250;

	/**
	 * Colour code for the white tachometer pointer. It is also the code getTachometer100 computes
	 * for a missing state element, so a null state gives the white dial background.
	 */
	private static final int COLOR_WHITE = 0;
	
	/**
	 * The report being exported. It is set once in the constructor and read by every block
	 * exporter through getStatusReport.
	 */
	private StatusReport statusReport;

	/**
	 * Resource prefix already extended with "export.ppt.". Keys such as fileName.prefix and months
	 * are resolved below it.
	 */
	private ResPrefix resourcePrefix;

	/**
	 * Map that collects every placeholder value for the main slides. reset() replaces it, so
	 * anything written before reset is lost.
	 */
	private Map<String, Object> values;
	
	/**
	 * Supplies the percentage and integer formats used by the overview and quality blocks.
	 */
	private final StatusReportFormats _format;
	
	/**
	 * Highest number of issue rows placed on one top-issue slide before a new slide is started.
	 */
	private final int _maxIssueRows = 16;
	
	/**
	 * Standard constructor.
	 * 
	 * @param report
	 *        The status report to export.
	 * @param resPrefix
	 *        Resource prefix to use. Shall not be <code>null</code>.
	 */
	public POSStatusReportPPTExporter(StatusReport report, ResPrefix resPrefix) {
		this.statusReport     = report;
		// append is called on resPrefix right away, so a null prefix fails here with an exception.
		this.resourcePrefix    = resPrefix.append("export.ppt.");
		this.values            = new HashMap<>();
		this._format           = new StatusReportFormats();
	}

	/**
	 * Creates the data needed to create the statusReport ppt.
	 * 
	 * @return Never <code>null</code>.
	 */
	public OfficeExportValueHolder getOfficeExportValueHolder() {
		// Only the language code "en" selects the English base template; every other locale,
		// including other English-like settings, falls back to the German one.
		String baseTemplateName = TLContext.getContext().getCurrentLocale().getLanguage().equals("en")
			? "template_project_en"
			: "template_project_de";
		// getExportContent is evaluated before getTitlePageValues, so the main value map is
		// already filled when the title values are gathered.
		return POSExportUtil.getOfficeExportValueHolder(statusReport, baseTemplateName, getExportContent(),
			getTitlePageValues());
	}

	/**
	 * The map of values that are extra to the export content.
	 */
	private Map<String, Object> getTitlePageValues() {
		// A separate map from the main values map, so title-page values never mix with the slide
		// placeholders.
		Map<String, Object> titleValues = new HashMap<>();

		// Additional values.
		POSExportSupport.getInstance().exportAdditionalPPTContextValues(titleValues, getStatusReport().getOwner());

		// Title
		titleValues.put("VALUE_TITLE", Resources.getInstance().getString(I18NConstants.EXPORT_TITLE));

		return titleValues;
	}

	/**
	 * The main content that is added to the template for the export.
	 * 
	 * @return The holder with the template, the file name and all exported values.
	 */
	private OfficeExportValueHolder getExportContent() {
		// Must run first: the block exporters below write through getValues(), and reset() gives
		// them a new empty map for this export.
		reset();
		// Writes the project name, dates, week, month and user. exportMainPage later writes the
		// same keys again into the same map, refreshing the export timestamp.
		exportContextValues(getValues());
		// The overview block needs no map argument because it writes through addValue and
		// addImage, which both target getValues().
		exportBlockOverview();
		// Returns the same map it was given. The return value is not used here because the map is
		// the shared values map.
		exportMainPage(getValues());
		exportBlockFactSheet();
		exportBlockEvaChart();
		exportBlockRTAChart();
		exportBlockMTAChart();
		exportBlockStakeHolders();
		exportBlockGoals();
		exportTopIssues();
		
		// Resolves to a language-specific file. For a German locale,
		// "statusreport/statusReportTemplate.pptx" becomes
		// "statusreport/statusReportTemplate_de.pptx".
		String templatePPTFileName = getTemplatePPTFileName("statusreport/statusReportTemplate.pptx");
		return new OfficeExportValueHolder(templatePPTFileName, getFilename(), getValues(), false);
	}


	/**
	 * Create the remaining slides for the issue list.
	 * 
	 */
	private void exportTopIssues() {
		String templateName = getTemplatePPTFileName("statusreport/TopIssuesTable.pptx");
		// The issue slides come from a second template, and one slide is created for each value
		// holder returned by exportIssues.
		getValues().put("ADDSLIDES_TOP_ISSUES", new SlideReplacement(templateName, exportIssues()));
	}

	/**
	 * Splits the formatted top-issue rows into pages. Each page is a value holder with its own
	 * context values and a FIXEDTABLE_TOP_ISSUES array of up to _maxIssueRows rows. With no issues
	 * it returns an empty list, so no extra slides are added.
	 */
	private List<OfficeExportValueHolder> exportIssues() {
		List<OfficeExportValueHolder> holderList = new ArrayList<>();
		List<POSIssue> topIssues = CollectionUtil.dynamicCastView(POSIssue.class, this.statusReport.getTopIssues());
		List<Object[]> issueList = processIssues(topIssues);
		
		// Current page. It is flushed to a holder when full and then replaced by a new list.
		ArrayList<Object[]> pageList = new ArrayList<>(_maxIssueRows);
		int length = issueList.size();
		int heigthCounter = 0;
		for (int i = 0; i < length; i++) {
			Object[] row = issueList.get(i);
			heigthCounter++;
			// The counter counts the row about to be added. With 16 rows per page, the 17th row
			// raises it to 17, which flushes rows 1 to 16 and starts a new page holding the 17th.
			// For example, 20 issues give pages of 16 and 4 rows.
			if ((heigthCounter > _maxIssueRows) && (!pageList.isEmpty())) {
				Map<String, Object> exportValues = new HashMap<>();
				exportContextValues(exportValues);
				exportValues.put("FIXEDTABLE_TOP_ISSUES", ArrayUtil.toArray(pageList));
				holderList.add(new OfficeExportValueHolder(null, null, exportValues, false));
				pageList = new ArrayList<>(_maxIssueRows);
				// Set to 1, not 0, because the row that triggered the flush is added to the new
				// page just below.
				heigthCounter = 1;
			}
			pageList.add(row);
		}

		// Flushes the last, partly filled page. When the issue count is an exact multiple of 16,
		// this page is full and no empty page follows.
		if (!pageList.isEmpty()) {
			Map<String, Object> exportValues = new HashMap<>();
			exportContextValues(exportValues);
			exportValues.put("FIXEDTABLE_TOP_ISSUES", ArrayUtil.toArray(pageList));
			holderList.add(new OfficeExportValueHolder(null, null, exportValues, false));
		}
		return holderList;
	}
	
	/**
	 * Prepares the given {@link com.cyrarix.project.pos.issue.POSIssue issues} for better PPT
	 * export by {@link #exportIssueRow(POSIssue) exporting} them in well formatted representation.
	 * 
	 */
	protected List<Object[]> processIssues(List<POSIssue> issues) {
		
		List<Object[]> theResult = new ArrayList<>();
		
		for (Iterator<POSIssue> it = issues.iterator(); it.hasNext();) {
			
			POSIssue theIssue = it.next();
			// Rows keep the order of the given issue list. Each one is already turned into display
			// strings by exportIssueRow, so subclasses can change the row layout by overriding
			// that method.
			Object[] theRow   = this.exportIssueRow(theIssue);
			theResult.add(theRow);
			
		}
		
		return theResult;
	}
	
	/**
	 * Prepares a single row of the data set corresponding to the given {@link POSIssue issue} for
	 * printing. <br/>
	 * In contrast to 'raw' transfer of data set, formatting (string conversion) is done
	 * beforehand.
	 * 
	 * @param   anIssue the issue object to get a row representation.
	 * @return  <code>Object[]</code> row representation for issue.
	 */
	protected Object[] exportIssueRow(POSIssue anIssue) {
		
		String issueName = anIssue.getName();
		String responsibleName = MetaResourceProvider.INSTANCE.getLabel(anIssue.getResponsible());

		String priority = MetaResourceProvider.INSTANCE.getLabel(anIssue.getPriority());
		
		String percentComplete = "";
		// percentcomplete may hold a collection. getSingleValueFrom takes its single value, and
		// when none is present the column stays an empty string.
		Object percentCompleteValue = CollectionUtil.getSingleValueFrom (anIssue.getValue("percentcomplete"));
		if (percentCompleteValue != null) {
			percentComplete = MetaResourceProvider.INSTANCE.getLabel(percentCompleteValue);
		}
		Date date = anIssue.getPlannedDate();
		
		Object[] theRow = new Object[5];
		
		// The five columns are name, responsible, priority, percent complete and planned date, in
		// that order. Name and responsible are cut to one line of 40 and 48 characters using Arial
		// 8 widths.
		theRow[0] = ExportUtil.cutText(issueName, 1, 40, ARIAL_8);
		theRow[1] = ExportUtil.cutText(responsibleName, 1,48, ARIAL_8);
		theRow[2] = priority;
		theRow[3] = percentComplete;
		// Dates go through HTMLFormatter's date format rather than the fixed "dd.MM.yyyy" used for
		// VALUE_DATE.
		theRow[4] = HTMLFormatter.getInstance().formatDate(date);
		
		return theRow;
	}

	/**
	 * The context values of the {@link StatusReport}-Template.
	 * 
	 * @param exportValues Empty values to fill.
	 */
	protected void exportContextValues(Map<String, Object> exportValues) {
		StatusReport report = getStatusReport();
		Date date = report.getDate();
		// The project name is cut to one line of 50 characters using the three-argument cutText,
		// which counts characters and uses no font metrics.
		ExportUtil.addRawString(exportValues, "VALUE_PROJECT_NAME", ExportUtil.cutText(
			report.getOwner().getName(), 1, 50));
		ExportUtil.addRawString(exportValues, "VALUE_DATE", CalendarUtil.newSimpleDateFormat("dd.MM.yyyy").format(date));
		ExportUtil.addRawString(exportValues, "VALUE_WEEK_OF_YEAR", DateUtil.getWeekAsStringFor(
			ThreadContext.getThreadContext().getCurrentLocale(), true, date));
		ExportUtil.addRawString(exportValues, "VALUE_MONTH", DateUtil.getMonthAsStringFor(true, date));
		// The export timestamp is taken when this method runs, so each issue page and each
		// repeated call gets its own current time.
		exportValues.put("VALUE_DATE_OF_EXPORT", HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		String currentUser = MetaLabelProvider.INSTANCE.getLabel (TLContext.getContext().getCurrentPersonWrapper());
		// Unlike most fields, this value goes in with put instead of ExportUtil.addRawString.
		exportValues.put("VALUE_CURRENT_USER", 
            ExportUtil.cutText(currentUser, 1, 43, CALIBRI_10));
	}

	/**
	 * The values of the first slide.
	 * 
	 * @param exportValues Empty values to fill.
	 * @return Filled values.
	 */
	public Map<String, Object> exportMainPage(Map<String, Object> exportValues) {

		// cover beacon
		exportValues.put("PICTURE_GLOBAL_STATE",
			ExportUtil.getBeaconThreeStateImage(
				(FastListElement) StatusReportAccessor.INSTANCE.getValue(getStatusReport(), "Overall"), 3));

		// time
		exportBlockTime(exportValues);

		// The budget, quality and risk blocks write straight into the map that was passed in, not
		// through addValue.
		exportBlockBudget(exportValues);

		exportBlockQuality(exportValues);

		exportBlockRisksAndActivities(exportValues);

		// Context values are written last here, so they overwrite any same-named keys the blocks
		// above might have set.
		exportContextValues(exportValues);

		return exportValues;
	}

	/**
	 * Inserts "_" plus the current locale's language before the last dot of the name. The name
	 * must contain a dot: otherwise lastIndexOf returns -1 and substring throws.
	 */
	protected String getTemplatePPTFileName(String templateFileName) {
		String language = TLContext.getContext().getCurrentLocale().getLanguage();
		// The first part is the name up to the last dot and the last part is the extension, dot
		// included. For "a/b.pptx" and language "en" this gives "a/b_en.pptx".
		return templateFileName.substring(0, templateFileName.lastIndexOf(".")).
				concat("_" + language).concat(templateFileName.substring(templateFileName.lastIndexOf("."), templateFileName.length()));
	}

	/**
	 * Fill in the goals block into the pptx template.
	 */
	protected void exportBlockGoals() {
		// Fills exactly eight goal rows, VALUE_G1_* to VALUE_G8_*. Rows with no goal get empty
		// strings so the template placeholders are cleared, and any goals after the eighth are not
		// exported.
		StatusReport report = getStatusReport();
		Resources res = Resources.getInstance(TLContext.getLocale());
		List<Goal> goals = POSStatusReportHelper.INSTANCE.getGoals(report);
		Iterator<Goal> itGoal = goals.iterator();
		String name;
		String clazz;
		String state;
		String date;
		// Must match the number of goal rows in the slide template.
		final int rowCount = 8;
		for (int i = 0; i < rowCount; i++) {
			name = "";
			clazz = "";
			state = "";
			date = "";
			// Each row's fields are reset to "" above, so a row with no remaining goal writes
			// blanks rather than the previous goal's values.
			if (itGoal.hasNext()) {
				Goal goal = itGoal.next();
				name = goal.getName();
				FastListElement value = (FastListElement) goal.getValue("itemclass");
				if (value != null) {
					clazz = FastListElementResourceProvider.INSTANCE.getLabel(value);
				}
				// The status string is used as a legacy resource key and translated in the locale
				// of the current context.
				state = res.getString(ResKey.legacy (goal.getStatus()));
				date = HTMLFormatter.getInstance().formatDate(goal.getPlannedDate());
			}

			// Placeholder rows are numbered from 1, so loop index 0 fills VALUE_G1_*.
			int row = i + 1;
			addValue("VALUE_G" + row + "_N", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(name, 1, 12, ARIAL_8)));
			addValue("VALUE_G" + row + "_C", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(clazz, 1, 14, ARIAL_8)));
			addValue("VALUE_G" + row + "_S", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(state, 1, 13, ARIAL_8)));
			addValue("VALUE_G" + row + "_R", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(state, 1, 14, ARIAL_8)));
			addValue("VALUE_G" + row + "_D", 
					ExportUtil.cleanupTableValueForPOI(date));
		}
	}

	/**
	 * Fill in and export the stakeholders block into the pptx template.
	 */
	protected void exportBlockStakeHolders() {
		// The owner must be an AbstractProjectElement; the cast throws for other owners. The
		// stakeholders come from the owner's project, not from the element itself.
		AbstractProjectElement element = (AbstractProjectElement) getStatusReport().getOwner();
		List<StakeholderRelation> stakeholders = StakeholderRelationManager
				.getStakeholderRelationsForProjectAsList(element.getProject());
		Resources res = Resources.getInstance(TLContext.getLocale());

		Iterator<StakeholderRelation> itStakeholderRel = stakeholders.iterator();
		String name, description, kind, weight;
		StakeholderRelation relation;
		// Eight rows, VALUE_SH1_* to VALUE_SH8_*, are always written. Missing stakeholders give
		// blank cells and extra ones are dropped.
		final int rowCnt = 8;
		for (int i = 0; i < rowCnt; i++) {
			name = "";
			description = "";
			kind = "";
			weight = "";
			if (itStakeholderRel.hasNext()) {
				relation = itStakeholderRel.next();
				Stakeholder holder = relation.getStakeholder();
				FastListElement holderType = holder.getStakeholderType();
				// The weighting is read from the relation, while the type is read from the
				// stakeholder itself.
				FastListElement holderWght = (FastListElement) CollectionUtil.getSingleValueFrom(relation
						.getValue("weighting"));
				name = holder.getName();
				description = holder.getDescription();
				kind = FastListElementLabelProvider.INSTANCE.getLabel(holderType);
				weight = FastListElementLabelProvider.INSTANCE.getLabel(holderWght);
			}
			
			// Each cell is cut to one line with Arial 8 widths and then passed through
			// cleanupTableValueForPOI before being stored.
			int row = i + 1;

			addValue("VALUE_SH" + row + "_NAM", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(name, 1, 17, ARIAL_8)));
			addValue("VALUE_SH" + row + "_DES", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(description, 1, 17, ARIAL_8)));
			addValue("VALUE_SH" + row + "_KND", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(kind, 1, 15, ARIAL_8)));
			addValue("VALUE_SH" + row + "_WGT", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(weight, 1, 15, ARIAL_8)));
		}
	}

	/**
	 * Fill in and export the RiskTrendChart into the pptx template.
	 */
	protected void exportBlockRTAChart() {
		StatusReport report = getStatusReport();
		
		// Get Risks of all versions!
		Collection<Risk> currentRisks = POSStatusReportHelper.INSTANCE.getAllVersionsRisks(report);
		
		// Only an owner that is an MSRange gives a range for the initial filter dates. Any other
		// owner passes null as the range.
		Wrapper theOwner = report.getOwner();
		MSRange theRange = theOwner instanceof MSRange ? (MSRange) theOwner : null;
		
		// Both bounds come from the risk trend filter configuration, with null in place of its
		// first argument.
		DateFilter dateFilter = new DateFilter(RiskTrendFilterConfiguration.getInitStartDate(null, theRange), RiskTrendFilterConfiguration.getInitEndDate(null, theRange));

		// A fresh FilterVO is used for each export, so the chart settings below are not shared
		// between calls.
		ChartContext chartContext = new FilterVO();
		chartContext.setModel(currentRisks);

		chartContext.setValue("dateFilter", dateFilter);
		chartContext.setValue("value.anti.alias", Boolean.TRUE);
		chartContext.setValue("value.show.legend", Boolean.TRUE);
		chartContext.setValue("riskGroupLevel", new RiskItemTrendTotalRiskSeriesBuilder());
		chartContext.setValue("period", new MonthDateSetBuilder());
		chartContext.setValue("colorArray", ChartColor.createDefaultPaintArray());
		chartContext.setValue("legendPosition", ChartConstants.LEGEND_BOTTOM);
		chartContext.setValue("value.show.tooltips", Boolean.FALSE);
		chartContext.setValue("value.show.urls", Boolean.FALSE);
		chartContext.setValue("xAxisLabelOrientation", PlotOrientation.VERTICAL);
		// Any failure while producing or storing the chart stops the whole export with a
		// TopLogicException keyed "export.risks.rta".
		try {
			// The second argument to produceChartData is null; only the chart is taken from the
			// result.
			JFreeChart chart = RiskTrendChartProducer.newRiskTrendChartProducer().produceChartData(chartContext, null).getChart();
			// The chart is written as a PNG of SMALL_CHART_SIZE and read back as binary data
			// through the FileManager, using the path that was returned.
			String thePath = ChartUtil.writeChartAsPng(chart, SMALL_CHART_SIZE, null);
			BinaryData theFile = FileManager.getInstance().getData(thePath);
			addImage("PICTURE_CHART_RTA", theFile);
		} catch (Exception ex) {
			throw new TopLogicException(getClass(), "export.risks.rta", ex);
		}
		return;
	}
	
	/**
	 * The filename to use.
	 * 
	 * @return A filename for a PPT export.
	 */
	protected String getFilename() {
		// The name is prefix + date + suffix, each part read from resources under the export
		// prefix. The date is formatted with a pattern that is itself a resource, so translations
		// can change its layout.
		Resources resource = Resources.getInstance();
		String prefix = resource.getString(getResourcePrefix().key("fileName.prefix"));
		String datePatternAsString = resource.getString(getResourcePrefix().key("fileName.datePattern"));
		// The report date is used, not the time of export.
		String date = CalendarUtil.newSimpleDateFormat (datePatternAsString).format(getStatusReport().getDate());
		String suffix = resource.getString(getResourcePrefix().key("fileName.suffix"));
		return prefix + date + suffix;
	}

	/**
	 * Fill in and export the factSheet block into the pptx template.
	 */
	protected void exportBlockFactSheet() {
		Resources res = 
			Resources.getInstance(TLContext.getLocale());
		StatusReport report = getStatusReport();
		// The owner must be an AbstractProjectElement; the fact sheet reads its project, program
		// and responsible.
		AbstractProjectElement element = (AbstractProjectElement) report.getOwner();
		addValue("VALUE_PROJECT", ExportUtil.cutText(element.getName(), 1, 28, ARIAL_8));
		ProjectProgram program = element.getProject().getProgram();
		// A project with no program shows "-".
		addValue("VALUE_PROGRAM", program == null ? "-" : ExportUtil.cutText(program.getName(), 1, 28, ARIAL_8));
		// The responsible label is cut to 28 characters by plain character count, unlike the
		// font-measured cuts around it.
		addValue("VALUE_RESPONSIBLE", cutLabel(element.getResponsible(), 28));
		String prjNumber = "";
		String prjCategory = "";
		String prjDescription = "";
		String prjGoals = "";
		
		// POSProject supplies number, type, description and objectives. Any other element uses its
		// PSP identifier and a translated element type, and leaves description and goals empty.
		if (element instanceof POSProject) {
			POSProject               project  = (POSProject) element;
			prjNumber      	= project.getNumber();
			FastListElement category = (FastListElement) CollectionUtil.getSingleValueFrom(project
						.getValue("projectType"));
			if (category != null) {
				prjCategory = FastListElementLabelProvider.INSTANCE.getLabel(category);
			}
			
			prjDescription = project.getDescription();
			// The objectives value is cast to String, so it must be stored as a String or be null.
			prjGoals = (String) project.getValue("projectObjectives");
		} else {
			// The element type string is used as a legacy resource key and translated in the
			// context locale.
			prjNumber = element.getPSPIdentifier();
			prjCategory = res.getString(ResKey.legacy (element.getElementType()));
		}

		addValue("VALUE_NUM", ExportUtil.cutText(prjNumber, 1, 15, ARIAL_8));
		addValue("VALUE_CATEGORY", ExportUtil.cutText(prjCategory, 1, 15, ARIAL_8));
		// Description and goals may take up to four lines of 66 characters each; the other
		// fact-sheet fields are limited to one line.
		addValue("VALUE_DESCRIPTION", ExportUtil.cutText(prjDescription, 4, 66, ARIAL_8));
		addValue("VALUE_GOALS", ExportUtil.cutText(prjGoals, 4, 66, ARIAL_8));
	}

	/**
	 * Exports the time block into the ppt template.
	 * 
	 * @param exportValues Empty values to fill.
	 */
	@SuppressWarnings("cast")
	protected void exportBlockTime(Map<String, Object> exportValues) {
		
		// time status
		BinaryData theImageTimeState = ExportUtil.getBeaconThreeStateImage(
			(FastListElement) StatusReportAccessor.INSTANCE.getValue(statusReport, "Time"), 0);
		
		exportValues.put("PICTURE_TIME_STATE", theImageTimeState);
		
		// Six milestone rows with five columns each. Column order follows getColumnValue.
		int maxRows = 6;
		int maxCols = 5;
		
		// Cells of rows without a milestone stay null until cleanupTableForPOI processes the
		// table.
		String[][] table = new String[maxRows][maxCols];
		
        // Selects milestones which are relevant for report
		List<Milestone> reportRelevantMilestones = getStatusReport().getMilestonesReportRelevant();
		
		int i = 0;
		int numberOfRelevantMilestones = reportRelevantMilestones.size();
		// Two counters run together and the loop stops at whichever ends first: the milestone list
		// or the six table rows. Milestones after the sixth are not shown.
		for (int rowCursor = 0; 
			  i < numberOfRelevantMilestones && rowCursor < maxRows; 
			  rowCursor++, i++ ) 
		{
			Milestone milestone = reportRelevantMilestones.get(i);
			Object value = null;

			for (int j = 0; j < maxCols; j++) {
				value = this.getColumnValue(milestone, j);                    
				String strValue = MetaResourceProvider.INSTANCE.getLabel(value);
				if (j == 0) {
					// Only the name column is shortened: one line of 15 characters using Arial 8
					// widths.
					strValue = ExportUtil.cutText(strValue, 1, 15, ARIAL_8);
				}
				table[rowCursor][j] = strValue;
			}
		}
		
		// The whole table is cleaned at once here, where the other blocks clean each value
		// separately.
		ExportUtil.cleanupTableForPOI (table);

		exportValues.put("FIXEDTABLE_MILESTONES", table);
	}    

	/**
	 * Answer the value in the local column indicated.  This is to support Table UI.
	 * 
	 * @param columnIndex A column index.
	 * @return The value to display when rendering a table cell.
	 */
	protected Object getColumnValue(Milestone milestone, int columnIndex) {
		// Columns are name, planned date, expected date, difference between those two in days, and
		// the report's comment for this milestone.
		switch (columnIndex) {
			case 0:
				return milestone.getName();
			case 1:
				return milestone.getDate();
			case 2:
				return milestone.getValue("dateExpected");
			// The difference goes from the planned to the expected date using
			// DateUtil.differenceInDays. The expected date is cast to Date, so it must hold a Date
			// or be null.
			case 3:
                Date msPlanDate = milestone.getDate();
                Date msFCDate = (Date) milestone.getValue("dateExpected");
                return DateUtil.differenceInDays(msPlanDate, msFCDate);
			case 4:
				// The comment is read from the status report, under the milestone's wrapped object
				// name plus the suffix "comment".
				return this.getStatusReport().getValue(KBUtils.getWrappedObjectName(milestone) + "comment");
		}

		// (just return something to trigger rendering error)
		return milestone;
	}

	/**
	 * Fill in and export the budget blocks into the pptx template.
	 * 
	 * @param exportValues Empty values to fill.
	 */
	protected void exportBlockBudget(Map<String, Object> exportValues) {
        
		// Twelve budget cells: rows B24 plan, B25 actual, B26 forecast and B27 plan-to-date, each
		// with columns _I internal, _E external and _S sum. All use the same budget format.
		Format budgetFormat = StatusReportDetailManagerBudget.getBudgetFormat();
	
		StatusReport report = getStatusReport();
        BinaryData theImage = ExportUtil.getBeaconThreeStateImage(
        	(FastListElement) StatusReportAccessor.INSTANCE.getValue(statusReport, "Budget"), 0);
        exportValues.put("PICTURE_BUDGET_STATE", theImage);
		
		// Plan
        double planInternalBudget = EarnedValueUtils.computePlanInternal(report);
		double planExternalBudget = EarnedValueUtils.computePlanExternal(report);
		EffortCalculation effortCalculation = EarnedValueUtils.getEffortCalculationForReport(report);
		// The plan sum is taken from the effort calculation instead of being added up from the
		// internal and external plan values above.
		Double planGesamt = effortCalculation.getPlanGesamt();
		
		// The primitive doubles are boxed before formatting, because Format.format takes an
		// Object.
		exportValues.put("VALUE_B24_I", budgetFormat.format(Double.valueOf(planInternalBudget)));
		exportValues.put("VALUE_B24_E", budgetFormat.format(Double.valueOf(planExternalBudget)));
		exportValues.put("VALUE_B24_S", budgetFormat.format(planGesamt));
		
		// Actual
		double actualInternalBudget = EarnedValueUtils.computeActualInternal(report);
		double actualExternalBudget = EarnedValueUtils.computeActualExternal(report);
        // The actual sum is computed from the two actual parts by EarnedValueUtils, not read from
        // the effort calculation as the plan sum is.
        double actualBudget = EarnedValueUtils.computeBudgetActual(actualInternalBudget, actualExternalBudget);

		exportValues.put("VALUE_B25_I", budgetFormat.format(Double.valueOf(actualInternalBudget)));
		exportValues.put("VALUE_B25_E", budgetFormat.format(Double.valueOf(actualExternalBudget)));
		exportValues.put("VALUE_B25_S", budgetFormat.format(Double.valueOf(actualBudget)));
		
		// Forecast
		double budgetForecastInternal = EarnedValueUtils.computeExpectedInternal(report);
		double budgetForecastExternal = EarnedValueUtils.computeExpectedExternal(report);
		// Forecast sum is computed from the two forecast parts, in the same way as the actual row.
		double forecastBudget = EarnedValueUtils.computeBudgetForecast(budgetForecastInternal, budgetForecastExternal);

		exportValues.put("VALUE_B26_I", budgetFormat.format(Double.valueOf(budgetForecastInternal)));
		exportValues.put("VALUE_B26_E", budgetFormat.format(Double.valueOf(budgetForecastExternal)));
		exportValues.put("VALUE_B26_S", budgetFormat.format(Double.valueOf(forecastBudget)));

		// to date
		double budgetPlanDateInternal = EarnedValueUtils.computePlanToDateInternal(report);
		double budgetPlanDateExternal = EarnedValueUtils.computePlanToDateExternal(report);
		// Plan-to-date sum is computed from its internal and external parts.
		double planToDate = EarnedValueUtils.computePlanToDate(budgetPlanDateInternal, budgetPlanDateExternal);

		exportValues.put("VALUE_B27_I", budgetFormat.format(Double.valueOf(budgetPlanDateInternal)));
		exportValues.put("VALUE_B27_E", budgetFormat.format(Double.valueOf(budgetPlanDateExternal)));
		exportValues.put("VALUE_B27_S", budgetFormat.format(Double.valueOf(planToDate)));
	}

	/**
	 * Fill in and export the overview block into the pptx template.
	 */
	protected void exportBlockOverview() {
		StatusReport report = getStatusReport();
		// The percentage format is applied to fractions, such as 0.75 for three quarters.
		Format percentageFormat = this._format.getPercentageFormat();
		Format budgetFormat = StatusReportDetailManagerBudget.getBudgetFormat();
		
		EffortCalculation effortCalculation = EarnedValueUtils.getEffortCalculationForReport(report);
		
        // Adds the Harvey ball picture, or nothing when the percent-complete value is not one of
        // the five known steps.
        exportPercentComplete(report);
		
		addImage("PICTURE_LARGE_STATE", 
				ExportUtil.getBeaconThreeStateImage(
					(FastListElement) StatusReportAccessor.INSTANCE.getValue(report, "Overall"), 3));

		addValue("VALUE_PROJECT_PROGRESS", 
				ExportUtil.cutText((String) report.getValue("progress"), 8, 29, ARIAL_8));
		addValue("VALUE_SUMMARY", 
				ExportUtil.cutText((String) report.getValue("summary"), 8, 29, ARIAL_8));
		addValue("VALUE_ESCALATION", 
				ExportUtil.cutText((String) report.getValue("escalation"), 8, 29, ARIAL_8));

		// The next milestone is the first one in list order whose date is after the report date,
		// so the result depends on the order the report returns them in.
		List<Milestone> theStones = report.getMilestonesReportRelevant();
		Milestone nextMilestone = null;
		for (Milestone theMilestone : theStones) {
			Date msDate = theMilestone.getDate();
			// Each relevant milestone needs a date here; a milestone dated exactly on the report
			// date does not count as next.
			if (msDate.after(report.getDate())) {
				nextMilestone = theMilestone;
				break;
			}
		}
		// With no later milestone, both fields are set to empty strings so the template
		// placeholders are cleared.
		if (nextMilestone != null) {
			addValue("VALUE_MS_NEXT", cutLabel(nextMilestone, 22));
			addValue("VALUE_MS_DATE", HTMLFormatter.getInstance().formatDate(nextMilestone.getDate()));
		} else {
			addValue("VALUE_MS_NEXT", "");
			addValue("VALUE_MS_DATE", "");
		}

		// Both progress values are fractions. They feed the time and quality percentages, the EUR
		// values below and the tachometers.
		double progressExpect = effortCalculation.getFertigstellungsgradSoll();
		double progressActual = effortCalculation.getFertigstellungsgradIst();
		
		addValue("VALUE_TIME_EXP", percentageFormat.format(Double.valueOf(progressExpect)));
		addValue("VALUE_TIME_ACT", percentageFormat.format(Double.valueOf(progressActual)));

		// The plan total is the base of every ratio below. For example, a total of 200 and an
		// expected total of 150 give an expPercent of 0.75.
		double total = EffortConfiguration.asDisplayValue(effortCalculation.getPlanGesamt());
		double expected = EffortConfiguration.asDisplayValue(effortCalculation.getVoraussichtlicherGesamtaufwand());
        double expPercent = (expected / total);
		addValue("VALUE_BUDGET_FREE_EUR", budgetFormat.format(Double.valueOf(total)));		
		// The free budget is always shown as the full amount, formatted from the integer 1.
		addValue("VALUE_BUDGET_FREE_PERC", percentageFormat.format(Integer.valueOf(1)));
		addValue("VALUE_BUDGET_EXP_EUR", budgetFormat.format(Double.valueOf(expected)));		
		addValue("VALUE_BUDGET_EXP_PERC", percentageFormat.format(Double.valueOf(expPercent)));

		Collection<Risk> theRisks = POSStatusReportHelper.INSTANCE.getRisks(report);
		// Index 1 of the returned array is the risk index used as the risk potential amount.
		double[] riskClassAndIndex = RiskClassExtension.getConfiguredInstance().getRiskClassWithRiskIndex(theRisks);
		double riskIndex = riskClassAndIndex[1];
        // Scaled to 0–100 for the risk tachometer and divided by 100 again for the percent field.
        // A risk index of 20 against a total of 200 gives 10, shown as 10%.
        double riskPercent = (riskIndex / total) * 100.;
		addValue("VALUE_RISK_POT_EUR", budgetFormat.format(Double.valueOf(riskIndex)));		
		addValue("VALUE_RISK_POT_PERC", percentageFormat.format(Double.valueOf(riskPercent/100.)));
		
		// Stays 0 when no top risk exists, so the top-risk fields then show a zero amount and zero
		// percent.
		double topRiskIndex = 0;
		Risk topRisk = POSUtil.getTopRisk(getStatusReport());
		if (topRisk != null) {
            topRiskIndex = POSUtil.computeRiskTopIndex(topRisk);
		}
        // Uses the same 0–100 scaling as riskPercent, because getTachometer100 expects pointer
        // values on that scale.
        double topRiskPercentage = (topRiskIndex / total) * 100.;
        
		addValue("VALUE_RISK_TOP_EUR", budgetFormat.format(Double.valueOf(topRiskIndex)));
		addValue("VALUE_RISK_TOP_PERC", percentageFormat.format(Double.valueOf(topRiskPercentage/100.)));

		// The quality amounts are the progress fractions times the plan total. With a total of 200
		// and actual progress 0.4, the amount is 80.
		addValue("VALUE_QUALITY_ACT_EUR", budgetFormat.format(Double.valueOf(progressActual * total)));
		addValue("VALUE_QUALITY_ACT_PERC", percentageFormat.format(Double.valueOf(progressActual)));
		
		addValue("VALUE_QUALITY_PLAN_EUR", budgetFormat.format(Double.valueOf(progressExpect * total)));
		addValue("VALUE_QUALITY_PLAN_PERC", percentageFormat.format(Double.valueOf(progressExpect)));
        // Builds four dials. Quality and time use the progress fractions through getTachometer,
        // while budget and risk pass values that are already on the 0–100 scale.
        try {
            BinaryData theTacho;
            FastListElement theState = (FastListElement) StatusReportAccessor.INSTANCE.getValue(this.statusReport, "Quality");
            // In the quality and time dials the black pointer marks expected progress and the
            // white pointer actual progress, each times 100.
            theTacho = this.getTachometer(theState, progressExpect, progressActual);
            addImage("PICTURE_TACHO_QUALITY", theTacho);
            
            theState = (FastListElement) StatusReportAccessor.INSTANCE.getValue(this.statusReport, "Budget");
            // On the budget dial the black pointer is fixed at 100 and the white pointer shows
            // expected cost as a share of plan. An expPercent of 0.75 puts it at 75.
            theTacho = this.getTachometer100(theState, 100, 100 * expPercent);
            addImage("PICTURE_TACHO_BUDGET", theTacho);
            
            theState = (FastListElement) StatusReportAccessor.INSTANCE.getValue(this.statusReport, "Time");
            theTacho = this.getTachometer(theState, progressExpect, progressActual);
            addImage("PICTURE_TACHO_TIME", theTacho);
            
            theState = (FastListElement) StatusReportAccessor.INSTANCE.getValue(this.statusReport, "Risk");
            // On the risk dial the black pointer shows the top risk's share and the white pointer
            // the total risk share of the plan total.
            theTacho = this.getTachometer100(theState, topRiskPercentage, riskPercent);
            addImage("PICTURE_TACHO_RISK", theTacho);
                        
        } catch (Exception ex) {
            // A failed dial is logged and rethrown unchecked, which stops the whole export.
            Logger.error("Failed to export tachometer.", ex, POSStatusReportPPTExporter.class);
            throw new RuntimeException(ex);
        }
		
		return;
	}
    
    /**
     * This converts the internal {@link StatusReport} percent complete {@link FastListElement}
     * into a Harvey ball image.
     */
    private void exportPercentComplete(StatusReport report) {
        String imgLink = null;
        // The value may be a collection; Utils.resolveCollection reduces it to one element before
        // the cast.
        FastListElement percentComplete = (FastListElement) Utils.resolveCollection(report.getValue("percentcomplete"));
        if (percentComplete != null) {
            String percentCompleteName = percentComplete.getName();
            if (percentCompleteName != null) {
                // Five names are mapped: 0, 25, 50, 75 and 100 percent go to the images harvey0 to
                // harvey4. Any other name leaves imgLink null.
                if ("stem.percentcomplete.0".equals(percentCompleteName)) {	
                	imgLink = ThemeFactory.getTheme().getFileLink("/icons/harvey0_export.png");
                } else if ("stem.percentcomplete.25".equals(percentCompleteName)){
                	imgLink = ThemeFactory.getTheme().getFileLink("/icons/harvey1_export.png");
                } else if ("stem.percentcomplete.50".equals(percentCompleteName)){
                	imgLink = ThemeFactory.getTheme().getFileLink("/icons/harvey2_export.png");
                } else if ("stem.percentcomplete.75".equals(percentCompleteName)) {
                	imgLink = ThemeFactory.getTheme().getFileLink("/icons/harvey3_export.png");
                } else if ("stem.percentcomplete.100".equals(percentCompleteName)){
                	imgLink = ThemeFactory.getTheme().getFileLink("/icons/harvey4_export.png");            		
                }
            }
        }
        
        // PICTURE_HARVEY is added only when a known step matched. Otherwise the key is not set at
        // all.
        if (imgLink != null) {
        	BinaryData imageFile = ExportUtil.getImageFile(imgLink);
        	addImage("PICTURE_HARVEY", imageFile);
        }
    }

    /**
     * Takes pointer values as fractions and scales them by 100 for getTachometer100, so 0.45
     * becomes a pointer at 45.
     */
    protected BinaryData getTachometer(FastListElement element, double aBlackpointer, double aWhitepointer) throws IOException {
        return getTachometer100(element, aBlackpointer * 100, aWhitepointer * 100);
    }

    protected BinaryData getTachometer100(FastListElement element, double aBlackpointer, double aWhitepointer) throws IOException {
        // A historic version of the state element is swapped for its current version, so its
        // position is looked up in the current list.
        if (element != null && ! WrapperHistoryUtils.isCurrent(element)) {
            element = (FastListElement) WrapperHistoryUtils.getCurrent(element);
        }
        // The colour code is the element's 1-based position in its list: the first entry gives 1
        // (green), the second 2 (yellow), the third 3 (red). A null element, or one not found
        // where indexOf returns -1, gives 0 and the white dial; positions from the fourth on fall
        // to black.
        Integer aColor = element == null ? 0 : element.getList().elements().indexOf(element) + 1;
    	// The dial background is read from "/tacho/<colour>Tacho100.png".
    	BinaryData theFile = ExportUtil.getImageFile("/tacho/" + this.getColorName(aColor) + "Tacho100.png");
        BufferedImage theImg;
        try (InputStream theIn = theFile.getStream()) {
            theImg = ImageIO.read(theIn);
        }

        Graphics2D theGraph = theImg.createGraphics();
        // SRC_ATOP with full alpha draws the pointers only where the dial image already has
        // pixels.
        theGraph.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,1.0f));

        // The value is truncated to int and clamped to 0–100, then offset by 10 to pick a pointer
        // image named 10 to 110. A value of 45 loads 55.png, a negative value loads 10.png and 130
        // loads 110.png.
        int theScaledPointer = 10 + Math.max(0, Math.min(100, (int) aBlackpointer));
        BinaryData thePointerFile = this.getPointer(COLOR_BLACK, theScaledPointer);
        BufferedImage thePointer;
        try (InputStream theIn = thePointerFile.getStream()) {
            thePointer = ImageIO.read(theIn);
        }
        // Each pointer image is centred on the dial, so the drawn angle comes only from which
        // image is loaded.
        theGraph.drawImage(thePointer, (theImg.getWidth() - thePointer.getWidth()) / 2,
                (theImg.getHeight() - thePointer.getHeight()) / 2, null);
        
        // The white pointer is drawn second, so where the two overlap it covers the black one.
        theScaledPointer = 10 + Math.max(0, Math.min(100, (int) aWhitepointer));
        thePointerFile = this.getPointer(COLOR_WHITE, theScaledPointer);
        try (InputStream theIn = thePointerFile.getStream()) {
            thePointer = ImageIO.read(theIn);
        }
        theGraph.drawImage(thePointer, (theImg.getWidth() - thePointer.getWidth()) / 2,
                (theImg.getHeight() - thePointer.getHeight()) / 2, null);

        // Frees the graphics context once both pointers are drawn, before the image is written
        // out.
        theGraph.dispose();
        
        // The dial is written to a new temporary file in the configured temp directory, and the
        // returned binary data refers to that file.
        File theTemp = File.createTempFile("Tacho100", "png", Settings.getInstance().getTempDir());
        ImageIO.write(theImg, "png", theTemp);
        return BinaryDataFactory.createBinaryData(theTemp);
    }
    
    /**
     * Pointer images live in one folder per colour, named by the clamped and offset number, for
     * example "/tacho/pointer/black/55.png".
     */
    protected BinaryData getPointer(int aColor, int aNumber) {
        return ExportUtil.getImageFile("/tacho/pointer/" + this.getColorName(aColor) + "/" + aNumber + ".png");
    }
	
	/**
	 * Maps colour codes to folder and file names. 0 is white, 1 to 3 are green, yellow and red,
	 * and 250 or any other value is black.
	 */
	protected String getColorName(int aColor) {
	    String color;
	    switch (aColor) {
	        // COLOR_WHITE is 0, the same code getTachometer100 produces for a missing state.
	        case COLOR_WHITE:
	            color = "white";
	            break;
	        case 1:
	            color = "green";
	            break;
	        case 2:
	            color = "yellow";
	            break;
	        case 3:
	            color = "red";
	            break;
	        // The explicit black case shares its branch with default, so unknown codes also give
	        // black.
	        case COLOR_BLACK:
	        default:
	            color = "black";
	    }
	
	    return color;
	}

	/** 
	 * Fill in and export the quality block into the pptx template.
	 * 
	 * @param exportValues Empty values to fill.
	 */
	protected void exportBlockQuality(Map<String, Object> exportValues) {
		// Writes rows 02 to 11 as VALUE_PVnn and VALUE_PInn pairs. Several PV cells hold fixed
		// values: 100% formatted from 1, "0" months, or "n.a.".
		Format percentageFormat = _format.getPercentageFormat();
		Format intFormat = _format.getIntFormat();
		Format budgetFormat = StatusReportDetailManagerBudget.getBudgetFormat();
		
		EffortCalculation effortCalculation = EarnedValueUtils.getEffortCalculationForReport(getStatusReport());
		exportValues.put("PICTURE_QUALITY_STATE",
				ExportUtil.getBeaconThreeStateImage(
					(FastListElement) StatusReportAccessor.INSTANCE.getValue(statusReport, "Quality"), 0));

		// Gets the same percentage format again under a second name; both names are used for the
		// fixed 100% cells and the computed ones.
		Format perc = _format.getPercentageFormat();
		exportValues.put("VALUE_PV02", percentageFormat.format(effortCalculation.getFertigstellungsgradSoll()));
		exportValues.put("VALUE_PI02", _format.getPercentageFormat().format(effortCalculation.getFertigstellungsgradIst()));
		exportValues.put("VALUE_PV03", budgetFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getFertigstellungswertSoll())));
		exportValues.put("VALUE_PI03", budgetFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getFertigstellungswertIst())));
		// Rows 04, 05 and 11 show a fixed 100% on the PV side, with the PI side filled from the
		// effort calculation.
		exportValues.put("VALUE_PV04", perc.format(Integer.valueOf(1)));
		exportValues.put("VALUE_PI04", percentageFormat.format(effortCalculation.getSPI()));
		exportValues.put("VALUE_PV05", perc.format(Integer.valueOf(1)));
		exportValues.put("VALUE_PI05", percentageFormat.format(effortCalculation.getCPI()));
		String monthString = Resources.getInstance().getString(this.getResourcePrefix().key("months"));
		// The month word comes from the "months" resource under the export prefix and is appended
		// after a space to both time cells.
		exportValues.put("VALUE_PV06", "0 " + monthString);
		// The time deviation is converted with asDisplayValue and formatted as an integer before
		// the month word is appended.
		exportValues.put("VALUE_PI06", intFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getZeitabweichungIst())) + " " + monthString);
		exportValues.put("VALUE_PV07", "n.a.");
		exportValues.put("VALUE_PI07", budgetFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getIstGesamt())));
		exportValues.put("VALUE_PV08", "n.a.");
		exportValues.put("VALUE_PI08", budgetFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getRestActual())));
		exportValues.put("VALUE_PV09", budgetFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getPlanGesamt())));
		exportValues.put("VALUE_PI09", "n.a.");
		exportValues.put("VALUE_PV10", budgetFormat.format(Integer.valueOf(0)));
		exportValues.put("VALUE_PI10", budgetFormat.format(EffortConfiguration.asDisplayValue(effortCalculation.getPlanabweichung())));
		exportValues.put("VALUE_PV11", perc.format(Integer.valueOf(1)));
		// Plan stability is measured against the owner's first status report, so the owner must be
		// an AbstractProjectElement.
		StatusReport statusReportFirstClosed = ((AbstractProjectElement) getStatusReport().getOwner()).getStatusReportFirst();
		exportValues.put("VALUE_PI11", percentageFormat.format(effortCalculation.getPlanstabilitaetGrad(statusReportFirstClosed)));
	}

	/**
	 * Fill in and export the risks and activities blocks into the pptx template.
	 */
	protected void exportBlockRisksAndActivities(Map<String, Object> exportValues) {
		// Fills three parts into the given map: the top-risk fields, five risk category rows and
		// eight activity rows. Blank rows get empty strings.
		Format percentageFormat = _format.getPercentageFormat();
		Format budgetFormat = StatusReportDetailManagerBudget.getBudgetFormat();
		
		exportValues.put("PICTURE_RISK_STATE",
				ExportUtil.getBeaconThreeStateImage(
					(FastListElement) StatusReportAccessor.INSTANCE.getValue(statusReport, "Risk"), 0));


		String valueTopInd, valueTopPrb, valueTopImp, valueTopStt;
		Risk topRisk = POSUtil.getTopRisk(getStatusReport());
		// With a top risk, its name, index, probability, impact and status are formatted. Without
		// one, each of the five fields gets a single space.
		if (topRisk != null) {
			exportValues.put("VALUE_TOP_NAM", ExportUtil.cutText(topRisk.getName(), 1, 16, ARIAL_8));
            valueTopInd = budgetFormat.format(Double.valueOf(POSUtil.computeRiskTopIndex(topRisk)));
			exportValues.put("VALUE_TOP_IND", valueTopInd);
			valueTopPrb = percentageFormat.format(Double.valueOf(POSUtil.computeRiskTopProbability(topRisk)));
			exportValues.put("VALUE_TOP_PRB", valueTopPrb);
			valueTopImp = budgetFormat.format(Double.valueOf(POSUtil.computeRiskTopImpact(topRisk)));
			exportValues.put("VALUE_TOP_IMP", valueTopImp);
			valueTopStt = POSUtil.computeRiskTopStatus(topRisk);
			exportValues.put("VALUE_TOP_STT", valueTopStt);
			
		} else {
			// A single space is written, not an empty string, for each top-risk field when there
			// is no top risk.
			exportValues.put("VALUE_TOP_NAM", " ");			
			exportValues.put("VALUE_TOP_IND", " ");			
			exportValues.put("VALUE_TOP_PRB", " ");			
			exportValues.put("VALUE_TOP_IMP", " ");			
			exportValues.put("VALUE_TOP_STT", " ");
		}
		final int riskRowCount = 5;
		String name, value;
		Resources res = 
			Resources.getInstance(TLContext.getLocale());
		// Only the first five configured risk categories are shown, VALUE_R1_* to VALUE_R5_*, each
		// with its risk index computed for this report.
		List<FastListElement> categories = RiskUtil.getRiskCategories();
		Iterator<FastListElement> itCateg = categories.iterator();
		// Names and values are reset to "" each pass, so rows past the last category are blank.
		for (int i = 0; i < riskRowCount; i++) {
			name = "";
			value = "";
			if (itCateg.hasNext()) {
				FastListElement category = itCateg.next();

				name = FastListElementLabelProvider.INSTANCE.getLabel(category);
				// String.valueOf is applied to the String that format already returns.
				value = String.valueOf(budgetFormat.format(
						Double.valueOf(POSUtil.computeRiskCategoryIndex(category, getStatusReport()))));
			}
			int row = i + 1;
			exportValues.put("VALUE_R" + row + "_NAM", 
					ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(name, 1, 15, ARIAL_8)));
			exportValues.put("VALUE_R" + row + "_IND",
					ExportUtil.cleanupTableValueForPOI(value));
		}

		StatusReport report = getStatusReport();
		
		// Eight activity rows, VALUE_A1_* to VALUE_A8_*. Activities after the eighth are left out.
		final int activityRowCount = 8;
		
		String state, responsible, date;
		// Activities are written in the order the helper returns them, with their forecast date in
		// the date column.
		List<Activity> activities = POSStatusReportHelper.INSTANCE.getActivities(report);
		Iterator<Activity> itAct = activities.iterator();
		PersonContact resp;
		Formatter formatter = HTMLFormatter.getInstance();
		for (int i = 0; i < activityRowCount; i++) {
			name = "";
			state = "";
			responsible = "";
			date = "";
			if (itAct.hasNext()) {
				Activity activity = itAct.next();
				resp = activity.getResponsible();

				name = activity.getName();
				state = res.getString(ResKey.legacy (activity.getStatus()));
				// The responsible person is written as "Name, FirstName". It is read from the
				// activity without a null check, so each exported activity needs one.
				responsible = resp.getName()+ ", " + resp.getFirstName();
				date = formatter.formatDate(activity.getForeCastDate());
			}

			int row = i + 1;

            exportValues.put("VALUE_A" + row + "_N", 
                    ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(name, 1, 18, ARIAL_8)));
            exportValues.put("VALUE_A" + row + "_S", 
                    ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(state, 1, 14, ARIAL_8)));
            exportValues.put("VALUE_A" + row + "_R", 
                    ExportUtil.cleanupTableValueForPOI(ExportUtil.cutText(responsible, 1, 17, ARIAL_8)));
			exportValues.put("VALUE_A" + row + "_D", 
    				ExportUtil.cleanupTableValueForPOI(date));
		}
	}

	/**
	 * Fill in and export the evaChart block into the pptx template.
	 */
	protected void exportBlockEvaChart() {
		StatusReport report = getStatusReport();
		
		try {
			// A new EVA context is built for each export with the report's owner as its model and
			// anti-aliasing turned off.
			EVAOverviewContext chartContext = new EVAOverviewContext();
			chartContext.setModel(report.getOwner());
			chartContext.setValue("value.anti.alias", Boolean.FALSE);
			JFreeChart chart = EVAChartProducer.newEVAChartProducer().produceChart(chartContext);

			// The producer's chart must have a legend, because getLegend() is called without a
			// null check to move it to the bottom.
			chart.getLegend().setPosition(RectangleEdge.BOTTOM);
			
			// The EVA chart is the only one drawn at LARGE_CHART_SIZE, 960 by 225 pixels.
			String thePath = ChartUtil.writeChartAsPng(chart, LARGE_CHART_SIZE, null);
			BinaryData theFile = FileManager.getInstance().getData(thePath);
			addImage("PICTURE_CHART_EVA", theFile);
        } catch (Exception ex) {
            // Errors are wrapped with the owner and the report as message parameters under
            // "export.reporting.eva".
            throw new TopLogicException(getClass(), "export.reporting.eva",
                new Object[] { report.getOwner(), report}, ex);
        }
        return;
	}
	
	/**
	 * Fill in and export the mtaChart block into the pptx template.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void exportBlockMTAChart() {
		StatusReport report = getStatusReport();
		
		AbstractProjectElement element = (AbstractProjectElement) report.getOwner();
		// The status reports are read from the owner as it was in the report's version, while the
		// milestones are read from the current owner.
		AbstractProjectElement holderInReportRevision = (AbstractProjectElement) report.getObjectInReportVersion(element);
		
        // This context is a shared singleton, so its settings are kept only inside the
        // synchronized block below.
        ChartContext chartContext = MTAExportContext.INSTANCE;
        
        List<StatusReport> reports = (List) holderInReportRevision.getStatusReports();
        
        MTAUtil theUtil = MTAUtil.getInstance();
        
        List<Milestone> theMilestones = theUtil.getMilestones(element);

        // Each range is a two-element array of start and end. X spans the dates of the status
        // reports and Y spans the milestone dates.
        Date[] rangeX = theUtil.calculateStartEndFromReportObjects(reports);
        Date[] rangeY = theUtil.calculateStartEndFromMilestones(theMilestones);
        
        // The report range becomes the dateFilter (X axis) and the milestone range the msFilter (Y
        // axis).
        DateFilter theDateFilterX = new DateFilter(rangeX[0], rangeX[1]);
        DateFilter theDateFilterY = new DateFilter(rangeY[0], rangeY[1]);
        
        // Locks the shared context so that setting the model and values and producing the chart
        // happen together, with no other export changing the context in between.
        synchronized (chartContext) {
            chartContext.setModel(reports);
            chartContext.setValue("currentModel", element);
            chartContext.setValue("dateFilter", theDateFilterX);
            chartContext.setValue("msFilter", theDateFilterY);
            chartContext.setValue("backgroundColor", Color.WHITE);
            chartContext.setValue("value.anti.alias", Boolean.FALSE);
            chartContext.setValue("value.show.legend", Boolean.TRUE);
            try {
                // The chart is produced while the lock is still held, because the producer reads
                // the values just set on the shared context.
                JFreeChart chart = POSMTAChartProducer.newPOSMTAChartProducer().produceChart(chartContext);
                chart.getLegend().setPosition(RectangleEdge.BOTTOM);
                
                String thePath = ChartUtil.writeChartAsPng(chart, SMALL_CHART_SIZE, null);
                BinaryData theFile = FileManager.getInstance().getData(thePath);
                addImage("PICTURE_CHART_MTA", theFile);
            } catch (Exception ex) {
                throw new TopLogicException(getClass(), "export.milestones.mta", 
                    new Object[] { element, report}, ex);
            }
        }
        return;
	}

	/**
	 * The label with the given length.
	 */
	protected String cutLabel(Object object, int length) {
		// Cuts by plain character count through ExportUtil.cut, with no font metrics.
		return cut(MetaResourceProvider.INSTANCE.getLabel(object), length);
	}

	/**
	 * Cuts the given string to the given length.
	 * 
	 * @param string
	 *        The string to cut.
	 * @param length
	 *        The number of characters to keep maximal.
	 * @return The given String, possibly cut off.
	 */
	protected String cut(String string, int length) {
		return ExportUtil.cut(string, length);
	}

	/**
	 * Splits in <var>lines</var> and <var>charactersPerLine</var> and adds line breaks.
	 * 
	 * @param string
	 *        The string to cut.
	 * @param lines
	 *        The lines to use in the cell.
	 * @param charactersPerLine
	 *        The charactersPerLine per line to keep.
	 * @return The cut text.
	 */
	protected String cutText(String string, int lines, int charactersPerLine) {
		return ExportUtil.cutText(string, lines, charactersPerLine);
	}

	/**
	 * Add an image to the map.
	 * 
	 * @param key
	 *        The key of the placeholder.
	 * @param file
	 *        The image Data.
	 */
	protected void addImage(String key, BinaryData file) {
		// Images go into the current values map, so a call made before reset() lands in a map that
		// is then thrown away.
		ExportUtil.addImage(getValues(), key, file);
	}

	/**
	 * Adds a value which should not be formatted.
	 * 
	 * @param key
	 *        The key of the value.
	 * @param rawObject
	 *        The value to add.
	 */
	protected void addUnformattedValue(String key, Object rawObject) {
		// Stores the object as is, without the string handling that addValue applies.
		getValues().put(key, rawObject);
	}

	/**
	 * Adds a special value which is formatted as String.
	 * 
	 * @param key
	 *        The key of the value.
	 * @param stringValue
	 *        The value to add.
	 */
	protected void addValue(String key, String stringValue) {
		// Strings go through ExportUtil.addRawString into the current values map.
		ExportUtil.addRawString(getValues(), key, stringValue);
	}

	protected void setValues(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * Starts a new export by replacing, not clearing, the values map, so maps handed out earlier
	 * keep their contents.
	 */
	protected void reset() {
		setValues(new HashMap<>());
	}

	protected StatusReport getStatusReport() {
		return statusReport;
	}

	protected ResPrefix getResourcePrefix() {
		return resourcePrefix;
	}

	/**
	 * Returns the live map that the export methods fill in, not a copy.
	 */
	protected Map<String, Object> getValues() {
		return values;
	}
}
