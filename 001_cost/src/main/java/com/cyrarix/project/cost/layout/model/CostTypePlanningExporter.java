package com.cyrarix.project.cost.layout.model;

import com.cyrarix.base.office.POIUtil;
import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.cost.layout.project.budget.CostProjectExporter;
import com.cyrarix.project.cost.model.BudgetVersionTag;
import com.cyrarix.project.cost.model.CostArea;
import com.cyrarix.project.cost.model.CostRoot;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeCalculated;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.util.Resources;
import com.cyrarix.util.error.TopLogicException;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.jfree.data.time.DateRange;

/**
 * class for exporting cost types for planning
 * 
 */
public class CostTypePlanningExporter {

	/**
	 * the name of the template the exporter uses
	 */
	protected static final String TEMPLATE_NAME = "costPlanning.xls";

	/**
	 * the column a cost type gets
	 */
	protected static final int COST_TYPE_COL = 2;

	/**
	 * the first row containing data
	 */
	protected static final int FIRST_DATA_ROW = 8;

	/**
	 * header column for the years
	 */
	protected static final int FIRST_HEADER_COL = 4;

	/**
	 * the row the headers get
	 */
	protected static final int HEADER_ROW = 6;

	/**
	 * the column to write the project info to
	 */
	protected static final int INFO_COL = 2;

	/**
	 * first Row for project info
	 */
	protected static final int FIRST_INFO_ROW = 1;

	/**
	 * the color of a standard PosCostType
	 */
	protected static final Color COLOR_COST_TYPE_STANDARD = new Color(0xFF, 0xFF, 0x99);

	/**
	 * the color to export calculated cost types
	 */
	protected static final Color COLOR_COST_TYPE_CALCULATED = new Color(0xFF, 0xcc, 0x99);

	/**
	 * the name of the sheet do put project info on
	 */
	protected static final String PROJECT_SHEET = "Projekt";

	/**
	 * the name of the property which is used to configure the class, which shall be called
	 * to render
	 */
	protected static final String XML_NAME_RENDERER = "exporterClass";

	/**
	 * the border style name used for exported cells
	 */
	private static final String TEMPLATE_NAME_STYLE_BORDER_NORMAL = "borderNormal";

	/**
	 * the data the exporter creates
	 */
	protected ArrayList<ExcelValue> data;

	/**
	 * the actualName of the costUnit which is exported
	 */
	protected String actualName;

	/**
	 * the level in the hierarchy its containing an actual cost type
	 */
	protected int actualLevel = 0;

	/**
	 * the project exported
	 */
	protected POSProject project;

	/**
	 * the budget version to export
	 */
	protected BudgetVersionTag tag;

	/**
	 * the Interval to show
	 */
	protected DateRange dateRange;

	/**
	 * gets the data which can be exported
	 * 
	 * @param aProject
	 *        a project
	 * @param aCostUnit
	 *        the CostUnit to show, if <code>null</code> all are shown
	 * @param aTag
	 *        the tag to represent
	 * @return the holder with data
	 */
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExcelExportData(POSProject aProject,
			CostUnitInternal aCostUnit, BudgetVersionTag aTag) {
		// Both the project and the cost unit lookup below cast the project to CostUnitAware, so
		// anything else is rejected before any state is touched.
		if (!(aProject instanceof CostUnitAware)) {
			throw new IllegalArgumentException("Project must be a CostUnitAware");
		}
		// These fields are shared by every helper below and are overwritten on each call, so one
		// instance must not run two exports at the same time.
		this.project = aProject;
		this.tag = aTag;
		dateRange = CostTypePlanningComponent.getDateRange(aProject);
		data = new ArrayList<>();
		List<String> sheetNames = new ArrayList<>();

		// The project sheet's values go first in the data list, and its name goes first in the
		// sheet name list, ahead of any cost unit sheet.
		CostProjectExporter exporter = createExporter();
		List<ExcelValue> projectData = exporter.getExportData(aProject, aTag, PROJECT_SHEET);
		sheetNames.add(PROJECT_SHEET);
		data.addAll(projectData);
		// The sheet names must stay in step with the loop: each unit adds exactly one name, and
		// its values are tagged with that same name through actualName.
		List<CostUnitInternal> theCostUnits = this.getCostUnitsToExport(aCostUnit);
		for (CostUnitInternal unit : theCostUnits) {
			// actualName must be set before export(), because createExcelValue stamps every value
			// with it as the sheet name.
			this.actualName = this.getName(unit);
			sheetNames.add(this.actualName);
			this.export(unit);
		}

		// The project sheet is listed as not to be copied; the cost unit sheets are the ones built
		// from the copy sheet.
		List<String> sheetsNotToCopy = new ArrayList<>();
		sheetsNotToCopy.add(PROJECT_SHEET);

		// The zero-based index of the template sheet that is copied for each cost unit sheet;
		// index 0 is the project sheet.
		int theCopySheet = 1;

		SheetNamesData sheetData = new SheetNamesData(data.toArray(new ExcelValue[0]), sheetNames, sheetsNotToCopy,
				theCopySheet);
		String theProjectName = aProject.getNumber();

		// Without a budget version the file name carries today's date instead, for example
		// "2024-03-05".
		String theTagName =
			(aTag == null) ? CalendarUtil.newSimpleDateFormat("yyyy-MM-dd").format((new Date()))
				: aTag.getVersionString();

		String theDownloadName = getDownloadname() + " " + theProjectName + " " + theTagName + ".xls";

		return new AbstractOfficeExportHandler.OfficeExportValueHolder(TEMPLATE_NAME, theDownloadName, sheetData,
			false);
	}

	/**
	 * Container class for data of multiple sheets
	 */
	public static class SheetNamesData {

		/**
		 * The values for all sheets are kept in one flat array; each value names its own sheet.
		 */
		private final ExcelValue[] data;

		private final List<String> sheetNames;

		private final List<String> sheetsNotToCopy;

		private int copySheetIndex;

		/**
		 * instance with Values for multiple sheets
		 */
		public SheetNamesData(ExcelValue[] excelValues, List<String> sheetNames, List<String> sheetsNotToCopy,
				int copySheetIndex) {
			this.data = excelValues;
			this.sheetNames = sheetNames;
			this.sheetsNotToCopy = sheetsNotToCopy;
			this.copySheetIndex = copySheetIndex;
		}

		/**
		 * the names of the sheets to create
		 * 
		 * @return the sheet names
		 */
		public List<String> getSheetNames() {
			return sheetNames;
		}

		/**
		 * the Values on the sheets
		 * 
		 * @return the values
		 */
		public ExcelValue[] getValues() {
			return data;
		}

		/**
		 * the sheets which shall not be copied from template
		 * 
		 * @return the names of sheets
		 */
		public List<String> getSheetsNotToCopy() {
			return this.sheetsNotToCopy;
		}

		/**
		 * gets the index of the copy sheet <code>(starting with 0)</code>
		 * 
		 */
		public int getCopySheetIndex() {
			return this.copySheetIndex;
		}
	}

	private String getDownloadname() {
		return Resources.getInstance().getString(I18NConstants.DOWNLOADNAME);
	}

	/**
	 * creates the project exporter which shall be used
	 */
	protected CostProjectExporter createExporter() {
		// An empty or absent exporterClass setting falls back to the default exporter. A
		// configured class needs a public no-argument constructor.
		String theExporterClassName = Configuration.getConfiguration(CostTypePlanningExporter.class).getValue(
			XML_NAME_RENDERER);
		if (StringServices.isEmpty(theExporterClassName)) {
			return new CostProjectExporter();
		}
		else {
			try {
				@SuppressWarnings("unchecked")
				Class<CostProjectExporter> theRendererClass =
					(Class<CostProjectExporter>) Class.forName(theExporterClassName);
				Constructor<CostProjectExporter> theRendererConstr = theRendererClass.getConstructor();

				return theRendererConstr.newInstance();
			} catch (Exception ex) {
				throw new TopLogicException(CostTypePlanningExporter.class, "project.cost.exporter.config.error");
			}
		}
	}

	/**
	 * gets the Cost Units to export; <code>null</code> stands for all cost units and adds each
	 * single cost unit of the project as well
	 */
	private List<CostUnitInternal> getCostUnitsToExport(CostUnitInternal costUnit) {
		List<CostUnitInternal> theCostUnits = new ArrayList<>();
		// The given unit always comes first, even when it is null. A null entry stands for the
		// "all cost units" sheet, and the project's single units follow it.
		theCostUnits.add(costUnit);
		if (costUnit == null) {
			theCostUnits.addAll(CostTypePlanningComponent.getCostUnits((CostUnitAware) project));
		}
		return theCostUnits;
	}

	private String getName(CostUnitInternal unit) {
		if (unit == null) {
			return this.getAllCostUnitsName();
		}
		return MetaLabelProvider.INSTANCE.getLabel(unit);
	}

	/**
	 * creates the data for the given cost unit or all cost types
	 * 
	 * @param costUnit
	 *        the cost unit to show
	 */
	private void export(CostUnitInternal costUnit) {
		// The indent level is reset for each sheet, so that an earlier sheet cannot leave it
		// offset.
		this.actualLevel = 0;
		createHeaderData(costUnit);
		// exporting data
		List<? extends StructuredElement> costAreas = getCostAreas();
		// Each area or cost type returns the next free row, and that row is passed on to the next
		// one, so the rows follow one after another.
		int row = this.getFirstDataRow();
		for (Object costArea : costAreas) {
			row = exportRecursively(costUnit, costArea, row);
		}
	}

	/**
	 * the first row to put data on
	 */
	protected int getFirstDataRow() {
		return FIRST_DATA_ROW;
	}

	/**
	 * @return the children of the cost structure root
	 */
	private List<? extends StructuredElement> getCostAreas() {
		CostRoot costRoot = getCostRoot();
		List<? extends StructuredElement> children = costRoot.getChildren();

		return children;
	}

	/**
	 * gets the Root of cost structure
	 */
	private CostRoot getCostRoot() {
		CostStructureFactory costStructureFactory = CostStructureFactory.getInstance();
		CostRoot costRoot = costStructureFactory.getRootCostStructure();
		if (this.tag != null) {
			costRoot = (CostRoot) tag.getWrapper(costRoot);
		}
		return costRoot;
	}

	/**
	 * create the header data
	 */
	private void createHeaderData(CostUnitInternal costUnit) {
		createExportInfo(costUnit);
		int col = FIRST_HEADER_COL;
		// the header with number of years
		List<Integer> years = getYears(dateRange);
		int numOfYears = years.size();

		// The year header is merged across one column per year. The column after the last year
		// holds the sum; for 3 years that is columns 4 to 6, with the sum in column 7.
		String msg = Resources.getInstance().getMessage(I18NConstants.YEAR_HEADER, new Object[] { numOfYears });
		int headerRow = getHeaderRow();
		ExcelValue value = createExcelValue(headerRow, col, msg);
		ExcelValue.MergeRegion region =
			new ExcelValue.MergeRegion(headerRow, FIRST_HEADER_COL, headerRow, (FIRST_HEADER_COL + numOfYears - 1));
		value.setMergeRegion(region);
		value.setBorder(TEMPLATE_NAME_STYLE_BORDER_NORMAL);
		value.setCellAlignment(HorizontalAlignment.CENTER);
		data.add(value);
		// This writes an empty bordered cell above the sum column, so the header border stays
		// closed.
		exportValue(headerRow, FIRST_HEADER_COL + numOfYears, "", null);

		// the years as headers
		for (Integer year : getYears(dateRange)) {
			ExcelValue excelValue = exportValue(headerRow + 1, col++, year, null);
			excelValue.setCellAlignment(HorizontalAlignment.CENTER);
		}

		// the sum as header
		String sumText = Resources.getInstance().getString(I18NConstants.SUM_HEADER);
		ExcelValue excelValue = exportValue(headerRow + 1, FIRST_HEADER_COL + numOfYears, sumText, null);
		excelValue.setCellAlignment(HorizontalAlignment.CENTER);

	}

	/**
	 * @return the (zero based) number of the header row
	 */
	protected int getHeaderRow() {
		return HEADER_ROW;
	}

	private ExcelValue createExcelValue(int row, int col, Object obj) {
		ExcelValue value = new ExcelValue(row, col, obj);
		value.setSheet(actualName);

		return value;
	}

	/**
	 * gets the name of all cost units
	 */
	protected String getAllCostUnitsName() {
		return Resources.getInstance().getString(I18NConstants.ALL_COST_UNITS);
	}

	/**
	 * exports project name, budget version tag and cost unit and date
	 * 
	 * @param costUnit
	 *        the name of the cost unit selected. <code>null</code> means all
	 */
	protected void createExportInfo(CostUnitInternal costUnit) {
		int row = getFirstInfoRow();
		// The info goes down one column in a fixed order: project name, date, cost unit, version.
		// The template's labels depend on this order.
		exportValue(row++, INFO_COL, project.getName(), null, false);
		// date
		String date = HTMLFormatter.getInstance().formatDate(new Date());
		exportValue(row++, INFO_COL, date, null, false);
		// name of cost unit
		String costUnitName = getAllCostUnitsName();
		if (costUnit != null) {
			costUnitName = costUnit.getName();
		}
		exportValue(row++, INFO_COL, costUnitName, null, false);
		// name of version
		String theVersion = Resources.getInstance().getString(I18NConstants.VERSION_ACTUAL);
		if (this.tag != null) {
			theVersion = this.tag.getVersionString();
		}

		exportValue(row++, INFO_COL, theVersion, null, false);
	}

	/**
	 * @return the first row to export to
	 */
	protected int getFirstInfoRow() {
		return FIRST_INFO_ROW;
	}

	/**
	 * @param aRange
	 *        the interval to get years from
	 * @return List of years (integers) containing from- and toyear
	 */
	private List<Integer> getYears(DateRange aRange) {
		List<Integer> years = new ArrayList<>();
		Date lowerDate = aRange.getLowerDate();
		Date upperDate = aRange.getUpperDate();
		// first: get the years
		Calendar cal = new GregorianCalendar();
		cal.setTime(lowerDate);
		int lowerYear = cal.get(Calendar.YEAR);
		cal.setTime(upperDate);
		int upperYear = cal.get(Calendar.YEAR);
		// Both ends are included: a range from 2023 to 2025 gives 3 years. If the upper year is
		// before the lower year, the list is empty.
		while (lowerYear <= upperYear) {
			years.add(Integer.valueOf(lowerYear));
			lowerYear++;
		}
		return years;
	}

	/**
	 * export recursively
	 * 
	 * @param costElt
	 *        the element to export
	 * @param row
	 *        the row to put element
	 * @return the next row to export to
	 */
	private int exportRecursively(CostUnitInternal costUnit, Object costElt, int row) {
		if (costElt instanceof CostType) {
			CostType costType = (CostType) costElt;
			row = exportCostType(costUnit, costType, row);
		}
		else if (costElt instanceof CostArea) {
			CostArea area = (CostArea) costElt;
			row = exportCostArea(costUnit, row, area);
		}
		else {
			// Only cost areas and cost types can occur in the structure. Anything else stops the
			// export.
			throw new TopLogicException(this.getClass(), "can not export costElt " + costElt);
		}
		return row;
	}

	private int exportCostArea(CostUnitInternal costUnit, int row, CostArea area) {
		// The area name sits on the same row as its first cost type, because the row counter is
		// not advanced here.
		exportArea(data, row, area);
		for (Object costType : area.getChildren()) {
			row = exportRecursively(costUnit, costType, row);
		}
		return row;
	}

	private void exportArea(List<ExcelValue> theData, int row, CostArea area) {
		exportAreaName(theData, row, area);
		createAreaBox(theData, row, area);
	}

	private void createAreaBox(List<ExcelValue> theData, int row, CostArea area) {
		int allChildren = this.getNumberOfAllChildren(area);
		// Cost areas take no row of their own, so the box spans one row per nested cost type. For
		// example, with 4 cost types starting at row 10, the box runs from row 10 to row 13.
		int lastAreaRow = row + allChildren - 1;
		int col = COST_TYPE_COL - 1;
		// export only border
		for (int theRow = row + 1; theRow < lastAreaRow; theRow++) {
			exportEmptyValue(theData, theRow, col, true, false, null);
		}
		exportEmptyValue(theData, lastAreaRow, col, true, true, null);
	}

	private void exportAreaName(List<ExcelValue> theData, int row, CostArea area) {
		String name = area.getName();
		ExcelValue value = createExcelValue(row, COST_TYPE_COL - 1, name);
		value.setBorderTop(TEMPLATE_NAME_STYLE_BORDER_NORMAL);
		value.setBorderLeft(TEMPLATE_NAME_STYLE_BORDER_NORMAL);
		value.setCellAlignment(HorizontalAlignment.RIGHT);
		theData.add(value);
	}

	private int getNumberOfAllChildren(CostArea area) {
		List res = getAllChildrenRecursively(area);
		return res.size();
	}

	@SuppressWarnings("unchecked")
	private List<StructuredElement> getAllChildrenRecursively(StructuredElement area) {
		List<StructuredElement> res = new ArrayList<>();
		// Only cost types are counted. Nested areas are walked through, but they are not counted
		// themselves.
		if (!(area instanceof CostArea)) {
			res.add(area);
		}
		for (StructuredElement elt : area.getChildren()) {
			res.addAll(getAllChildrenRecursively(elt));
		}
		return res;
	}

	/**
	 * export a cost type to a row in table
	 * 
	 * @param costType
	 *        the cost type to export
	 * @param row
	 *        the row to put the cost type to
	 * @return the next row after the exported cost type and its children
	 */
	private int exportCostType(CostUnitInternal costUnit, CostType costType, int row) {
		exportValues(costUnit, costType, row);
		// now all childeren
		row++;
		// Children are indented one level deeper, and the level is restored once the subtree is
		// written.
		actualLevel++;

		for (Object child : costType.getChildren()) {

			row = exportRecursively(costUnit, child, row);
		}
		actualLevel--;
		return row;
	}

	private Color getColor(CostType costType) {
		Color color = COLOR_COST_TYPE_STANDARD;
		if (costType instanceof CostTypeCalculated) {
			color = COLOR_COST_TYPE_CALCULATED;
		}
		return color;
	}

	/**
	 * export a cost type (name and values) to a row in table
	 * 
	 * @param costType
	 *        the cost type to export
	 * @param row
	 *        the row to put the cost type to
	 */
	private void exportValues(CostUnitInternal costUnit, CostType costType, int row) {
		Color color = getColor(costType);

		Unit unit = (Unit) costType.getUnit();

		int col = COST_TYPE_COL;
		// indent
		String indent = "";
		// Each level adds 4 spaces before the label, so level 2 gives 8 spaces.
		indent = StringServices.fillString(indent, (actualLevel) * 4, ' ', 0);

		// name of cost Type
		exportValue(row, col++, indent + MetaLabelProvider.INSTANCE.getLabel(costType), color);
		// unit
		ExcelValue theUnitValue = exportValue(row, col++, MetaLabelProvider.INSTANCE.getLabel(unit), color);
		theUnitValue.setCellAlignment(HorizontalAlignment.CENTER);

		List<Double> doubleValues = this.getDoubleValues(costUnit, costType);
		for (Double doubleValue : doubleValues) {
			exportValue(row, col++, convert(doubleValue, unit), color);
		}

		// sum
		String sum = getSumFormula(row, col - 1);
		exportValue(row, col, sum, color);
	}

	private String getSumFormula(int row, int col) {
		String formula =
			"=" + "sum(" + POIUtil.convertToCellName(row, FIRST_HEADER_COL) + ":" + POIUtil.convertToCellName(row, col)
				+ ")";
		return formula;
	}

	private Double convert(Double value, Unit unit) {
		if (value == null) {
			return null;
		}
		// This divides by the unit's conversion factor. A null value stays empty.
		return Double.valueOf((value.doubleValue() / unit.getConversionFactor()));
	}

	/**
	 * @return the doubles visualizing the cost type in the period of time given conversion is done by the exporter
	 */
	private List<Double> getDoubleValues(CostUnitInternal costUnit, CostType costType) {
		return costType.getValuesAsDouble(project, costUnit, dateRange);
	}

	/**
	 * export an empty value
	 * 
	 * @param theData
	 *        Data to write to
	 * @param row
	 *        the row
	 * @param col
	 *        the col
	 * @param leftBorder
	 *        whether left border shall be active
	 * @param bottomBorder
	 *        whether bottom border shall be active
	 * @param color
	 *        the color to use
	 */
	private void exportEmptyValue(List<ExcelValue> theData, int row, int col, boolean leftBorder, boolean bottomBorder,
			Color color) {
		ExcelValue excelValue = createExcelValue(row, col, "");
		if (color != null) {
			excelValue.setBackgroundColor(color);
		}
		theData.add(excelValue);
		if (leftBorder) {
			excelValue.setBorderLeft(TEMPLATE_NAME_STYLE_BORDER_NORMAL);
		}
		if (bottomBorder) {
			excelValue.setBorderBottom(TEMPLATE_NAME_STYLE_BORDER_NORMAL);
		}
	}

	/**
	 * export a value to the given row with a normal border
	 * 
	 * @param row
	 *        the row the value is put in
	 * @param col
	 *        the col the value is put in
	 * @param value
	 *        the value to put in
	 * @param color
	 *        the background color to display, if <code>null</code> no background color is set
	 * 
	 * @return the value exported
	 */
	private ExcelValue exportValue(int row, int col, Object value, Color color) {
		return exportValue(row, col, value, color, true);
	}

	/**
	 * export a value to the given row with a border if asked
	 * 
	 * @param row
	 *        the row the value is put in
	 * @param col
	 *        the col the value is put in
	 * @param value
	 *        the value to put in
	 * @param color
	 *        the background color to display, if <code>null</code> no background color is set
	 * @param withBorder
	 *        <code>true</code> if value shall have a border
	 * 
	 * @return the value exported
	 */
	protected ExcelValue exportValue(int row, int col, Object value, Color color, boolean withBorder) {
		// A null value is written as an empty string so that the cell still gets its border and
		// color.
		if (value == null) {
			value = "";
		}
		ExcelValue excelValue = createExcelValue(row, col, value);

		if (color != null) {
			excelValue.setBackgroundColor(color);
		}
		data.add(excelValue);
		if (withBorder) {
			excelValue.setBorder(TEMPLATE_NAME_STYLE_BORDER_NORMAL);
		}

		return excelValue;
	}
}
