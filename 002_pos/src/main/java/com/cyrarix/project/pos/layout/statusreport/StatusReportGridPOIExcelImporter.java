/*
 * Reads a status report grid spreadsheet row by row and writes the edited values back into the
 * in-progress status reports of the matching project elements. Row index 7 picks one of two row
 * layouts, and row index 10 supplies the headers that map column indexes to labels. Each later row
 * becomes a map of values keyed by column label or attribute name, stored under its PSP ID. When
 * the sheet ends, endSheetImport resolves all collected IDs with two bulk queries and writes
 * beacons, attribute values and forecast dates inside one transaction, which any recorded error
 * rolls back. The layout flag, header mapping and group context are instance state set by earlier
 * rows and read by later ones, so rows must arrive in sheet order.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static com.cyrarix.knowledge.search.ExpressionFactory.allOf;
import static com.cyrarix.knowledge.search.ExpressionFactory.anyOf;
import static com.cyrarix.knowledge.search.ExpressionFactory.attribute;
import static com.cyrarix.knowledge.search.ExpressionFactory.filter;
import static com.cyrarix.knowledge.search.ExpressionFactory.inLiteralSet;
import static com.cyrarix.knowledge.search.ExpressionFactory.order;
import static com.cyrarix.knowledge.search.ExpressionFactory.queryUnresolved;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.BidiHashMap;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.contact.business.POIExcelImporter;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBaseException;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLEnumeration;
import com.cyrarix.model.TLPrimitive;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.TLType;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.BeaconAssignedGoalValue;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

/**
 * {@link POIExcelImporter} for the status report grid import.
 *
 */
public class StatusReportGridPOIExcelImporter extends POIExcelImporter {
	
	/**
	 * Filter whose model element limits which reports may be written; null means no limit.
	 */
	private StatusReportGridFilterComponent.StatusReportGridFilterModel filterSettings;
	
	/**
	 * Key for each row map's zero-based sheet row index; storeImportedValues removes it before
	 * writing, so it is never looked up as an attribute.
	 */
	private static final String ROW_IDX_KEY = "rowIdx";	
	
	/**
	 * Index of the row that describes the export type.
	 */
	private static final int ROW_IDX_TYPE = 7;
	
	/**
	 * Index of the first row that contains header information.
	 */
	private static final int ROW_IDX_HEADER = 10;
	
	/**
	 * Beacon values written for cell values 1, 2 and 3; each is resolved by name once, when the
	 * class loads.
	 */
	private final static FastListElement BEACON_GREEN = FastListElement.getElementByName("tl.beacon.three.green");
	private final static FastListElement BEACON_YELLOW = FastListElement.getElementByName("tl.beacon.three.yellow");
	private final static FastListElement BEACON_RED = FastListElement.getElementByName("tl.beacon.three.red");
	
	/**
	 * Resource prefix behind the column labels below, which are resolved once per instance.
	 */
	ResPrefix STATUSREPORT_GRID = I18NConstants.STATUS_REPORT_GRID;
	
	/**
	 * Header cells are matched against these resolved texts, so the sheet must have been written
	 * with the same resource texts; otherwise a column falls through to the attribute lookup.
	 */
	private String pspIDColumnLabel = Resources.getInstance().getString(STATUSREPORT_GRID.key("pspID"));
	private String hierarchyColumnLabel = Resources.getInstance().getString(STATUSREPORT_GRID.key("hierarchy"));
	// additional columns that need to be handled separately from the rest
	private String dateColumnLabel = Resources.getInstance().getString(STATUSREPORT_GRID.key("repDate"));
	/**
	 * Hierarchy cell text that marks the row holding a group's current report in the grouped
	 * layout.
	 */
	private String currentReportLabel = Resources.getInstance().getString(I18NConstants.LABEL.key("current"));
	private String endFCColLabel = Resources.getInstance().getString(STATUSREPORT_GRID.key("endFc"));
	private String startFCColLabel = Resources.getInstance().getString(STATUSREPORT_GRID.key("startFc"));
	/**
	 * Beacon headers must start with a beacon label and also contain this text. The beacon, start
	 * and end labels also serve as keys in the row value maps, and later steps remove them by
	 * those keys.
	 */
	private String beaconColLegend = Resources.getInstance().getString(STATUSREPORT_GRID.key("legend"));
	private String beaconTimeLabel = Resources.getInstance().getString(I18NConstants.BEACON_NAME_PREFIX.key("Time"));
	private String beaconQualityLabel = Resources.getInstance().getString(I18NConstants.BEACON_NAME_PREFIX.key("Quality"));
	private String beaconBudgetLabel = Resources.getInstance().getString(I18NConstants.BEACON_NAME_PREFIX.key("Budget"));
	private String beaconRiskLabel = Resources.getInstance().getString(I18NConstants.BEACON_NAME_PREFIX.key("Risk"));
	private String beaconOverallLabel = Resources.getInstance().getString(I18NConstants.BEACON_NAME_PREFIX.key("Overall"));
	
	/**
	 * Maps column index to column name.
	 */
	private Map<Integer, String> colIndex2colName = new HashMap<>();
	
	/**
	 * Maps column name to attribute name.
	 */
	private BidiHashMap<String, String> colName2attributeName = new BidiHashMap<>();
	
	/**
	 * Maps from PSP element IDs to a map from column name to value.
	 */
	private Map<String, Map<String, Object>> importedRows = new HashMap<>();
	
	/**
	 * The errors that occurred while importing, by row number.
	 */
	private Map<Integer, String> errors = new TreeMap<Integer, String>();
	
	/**
	 * Set by the type row: true means every row carries its own PSP ID; false means an ID row
	 * opens a group and a later current-report row holds that group's values.
	 */
	private boolean isOnlyOpenReportsExportType = false;
	
	/**
	 * In the grouped layout, the PSP ID of the most recent ID row; it carries over between
	 * importRow calls.
	 */
	private String contextPspID = null;

	/**
	 * Cache for found {@link POSProject} objects, mapping from PSP ID to {@link POSProject}.
	 */
	private Map<String, POSProject> _foundProjects = new HashMap<>();
	
	/**
	 * Cache for found {@link POSSubElement} objects, mapping from PSP ID to {@link POSSubElement}.
	 */
	private Map<String, POSSubElement> _foundSubElements = new HashMap<>();

	private ResPrefix _reportGridResPrefix;
	
	/**
	 * Create a {@link StatusReportGridPOIExcelImporter}.
	 */
	public StatusReportGridPOIExcelImporter(BinaryData importSource, boolean doDeleteWhenDone,
			StatusReportGridFilterComponent.StatusReportGridFilterModel filterSetts, ResPrefix reportGridResPrefix) {
		super(importSource, true);
		
		this.filterSettings = filterSetts;
		_reportGridResPrefix = reportGridResPrefix;
	}
	
	/**
	 * @return the errors that occurred while importing, by row number
	 */
	public Map<Integer, String> getErrors() {
		// Returns the live map, so read it after the import has run. Keys are 1-based row numbers
		// kept sorted by the TreeMap; key 0 holds a commit failure.
		return errors;
	}
	
	@Override
	protected boolean checkColumnFormat(int aSheetNum, String aSheetname, Row aRow) throws IOException {
		// there is no need for checking a column format
		return false;
	}

	@SuppressWarnings({ "boxing" })
	@Override
	protected void importRow(int aSheetNum, String aSheetname, Row aRow) throws Exception {
		// Rows are dispatched by zero-based index: 7 is the type row, 10 the header row, and
		// anything above 10 a data row. Indexes 0 to 6, 8 and 9 are ignored. A data row's map is
		// kept only when getRowValues yields a PSP ID.
		if (aRow == null) {
			return;
		}
		int rowNr = aRow.getRowNum();
		if (rowNr == ROW_IDX_TYPE) {
			getExportType(aRow);
		} else if (rowNr >= ROW_IDX_HEADER) {
			if (rowNr == ROW_IDX_HEADER) {
				initColumnNameMapping(aRow);
			} else {
				Map<String, Object> attribute2ValueMapping = new HashMap<>();
				attribute2ValueMapping.put(ROW_IDX_KEY, rowNr);
				String pspID = getRowValues(aRow, attribute2ValueMapping);
				if (pspID != null) {
					// The first row for an ID keeps its values and each later one records an
					// error. For example, a flat-layout ID "A" at indexes 12 and 15 keeps row 12
					// and files an error under row 16, which rolls back the whole sheet.
					if (importedRows.containsKey(pspID)) {
						addDuplicateReportError(rowNr, pspID);
					} else {
						importedRows.put(pspID, attribute2ValueMapping);
					}
				}
			}
		}
	}
	
	/**
	 * getLastCellNum is one past the last cell index, so the loop also probes one empty index,
	 * where getCell returns null. Header cells are read with getStringCellValue, so they need to
	 * be text cells.
	 */
	private void initColumnNameMapping(Row aRow) {
		for (int col = 0; col <= aRow.getLastCellNum(); col++) {
			Cell cell = aRow.getCell(col);
			if (cell != null) {
				String cellValue = cell.getStringCellValue();
				colIndex2colName.put(col, cellValue);
			}
		}
	}

	/**
	 * Only an exact match between the first cell and the show-open-reports-only filter label
	 * switches to the flat layout; any other text leaves the grouped layout.
	 */
	private void getExportType(Row aRow) {
		Cell cell = aRow.getCell(0);
		String exportType = cell.getStringCellValue();
		if (exportType != null
				&& exportType.equals(Resources.getInstance().getString(
						STATUSREPORT_GRID.append("filter").key("showOpenReportsOnlyField")))) {
			isOnlyOpenReportsExportType = true;
		}
	}

	/**
	 * Reads the values of the given row into the mapping and returns the PSP ID of the report to
	 * update, or <code>null</code> if the row holds no report to import.
	 */
	private String getRowValues(Row aRow, Map<String, Object> attribute2ValueMapping) {
		boolean isCurrentReportRow = false;
		String pspID = null;
		// Cells under columns without a header text are skipped.
		for (int col = 0; col <= aRow.getLastCellNum(); col++) {
			Cell cell = aRow.getCell(col);
			if (cell != null) {
				String colName = colIndex2colName.get(col);
				if (colName != null) {
					if (colName.equals(pspIDColumnLabel)) {
						String cellValue = cell.getStringCellValue();
						if (isOnlyOpenReportsExportType) {
							if (!StringServices.isEmpty(cellValue)) {
								pspID = cellValue;
							}
						} else {
							// In the grouped layout a non-empty ID cell ends the row at once: the
							// row only sets contextPspID and contributes no values, even if it
							// holds some.
							if (!StringServices.isEmpty(cellValue)) {
								contextPspID = cellValue;
								// a row with a PSP ID sets the context for the following report rows
								return null;
							}
						}
					} else if (colName.equals(hierarchyColumnLabel)) {
						if (isOnlyOpenReportsExportType) {
							isCurrentReportRow = true;
						} else {
							String cellValue = cell.getStringCellValue();
							// In the grouped layout only a hierarchy cell that equals the current
							// label makes this the report row of the open group.
							if (cellValue != null && cellValue.equals(currentReportLabel)) {
								isCurrentReportRow = true;
							}
						}
					} else if (colName.equals(dateColumnLabel)) {
						// ignore
					} else if (colName.equals(endFCColLabel)) {
						// Forecast dates are stored under their column labels and removed again in
						// updateStatusReport before the attribute values are written.
						attribute2ValueMapping.put(endFCColLabel, getDateCellValue(cell));
					} else if (colName.equals(startFCColLabel)) {
						attribute2ValueMapping.put(startFCColLabel, getDateCellValue(cell));
					} else if (colName.startsWith(beaconTimeLabel) && colName.contains(beaconColLegend)) {
						// Beacon columns are matched by label prefix plus legend text, and the
						// value is stored as a Long under the plain beacon label.
						attribute2ValueMapping.put(beaconTimeLabel, getLongCellValue(cell));
					} else if (colName.startsWith(beaconQualityLabel) && colName.contains(beaconColLegend)) {
						attribute2ValueMapping.put(beaconQualityLabel, getLongCellValue(cell));
					} else if (colName.startsWith(beaconBudgetLabel) && colName.contains(beaconColLegend)) {
						attribute2ValueMapping.put(beaconBudgetLabel, getLongCellValue(cell));
					} else if (colName.startsWith(beaconRiskLabel) && colName.contains(beaconColLegend)) {
						attribute2ValueMapping.put(beaconRiskLabel, getLongCellValue(cell));
					} else if (colName.startsWith(beaconOverallLabel) && colName.contains(beaconColLegend)) {
						attribute2ValueMapping.put(beaconOverallLabel, getLongCellValue(cell));
					} else {
						// Any other header is resolved to a writable attribute name; unknown and
						// read-only columns are dropped without an error.
						String attributeName = getAttributeNameFor(colName);
						if (attributeName != null) {
							getValueFromAttributeColumn(attribute2ValueMapping, cell, attributeName);
						}
					}
				}
			}
		}
		// Example in the grouped layout: an ID row "P1", then a hierarchy row with another text,
		// then a "current" row. Only the third row returns "P1". A current row before any ID row
		// returns the null context and is dropped.
		if (isOnlyOpenReportsExportType && pspID != null) {
			return pspID;
		} else if (!isOnlyOpenReportsExportType && isCurrentReportRow) {
			return contextPspID;
		} else {
			return null;
		}
	}

	/**
	 * The percentcomplete column is normalized to text ending in "%"; every other column keeps its
	 * cell value as text.
	 */
	private void getValueFromAttributeColumn(Map<String, Object> attribute2ValueMapping, Cell cell,
			String attributeName) {
		if ("percentcomplete".equals(attributeName)) {
			attribute2ValueMapping.put(attributeName, getPercentCompleteCellValue(cell));
		} else {
			attribute2ValueMapping.put(attributeName, getStringCellValue(cell));
		}
	}

	/**
	 * Prepares the percentcomplete value to be saved in the DB. It must be a string that contains the "%" sign.
	 */
	private String getPercentCompleteCellValue(Cell cell) {
		Object cellValue = getCellValue(cell);
		if (cellValue instanceof String && !((String) cellValue).isEmpty()) {
			// check first if the string contains a % sign
			if (((String) cellValue).contains("%")) {
				// Whitespace is stripped, so "70 %" becomes "70%".
				return ((String) cellValue).replaceAll("\\s", "");
			} else {
				// Text without a sign gets one appended, so "70" becomes "70%".
				cellValue = ((String) cellValue).concat("%");
				return ((String) cellValue).replaceAll("\\s", "");
			}
		} else if (cellValue instanceof Number) {
			// if the Excel file content is a number it can be either an integer like 70%
			// or a double like 0.7, then it needs to be multiplied by 100
			int cellIntValue = ((Number) cellValue).intValue();
			// If the integer part is above 1, the number is a whole percent: 70.9 gives "70%".
			// Otherwise the fraction is scaled and truncated: 0.7 gives "70%", 1 gives "100%" and
			// 0 gives "0%".
			if (cellIntValue > 1) {
				return String.valueOf(cellIntValue) + "%";
			}
			else {
				int percentValue = (int) (((Number) cellValue).doubleValue() * 100);
				return String.valueOf(percentValue) + "%";
			}
		} else {
			// Blank, boolean, formula and error cells give null, which storePercentCompleteValue
			// turns into clearing the attribute.
			return null;
		}
	}

	/**
	 * POI returns null for a blank cell; that null is stored and later handed to setForecastDate.
	 */
	private Date getDateCellValue(Cell cell) {
		java.util.Date cellValue = cell.getDateCellValue();
		return cellValue != null ? Utils.getDateValue(cellValue) : null;
	}

	private String getStringCellValue(Cell cell) {
		Object cellValue = getCellValue(cell);
		return cellValue != null ? Utils.getStringValue(cellValue) : null;
	}

	private Long getLongCellValue(Cell cell) {
		Object cellValue = getCellValue(cell);
		return cellValue != null ? Utils.getLongValue(cellValue) : null;
	}

	/**
	 * Only text and numeric cells yield a value, the latter as a Double (date-formatted cells
	 * included). Every other cell type gives null.
	 */
	private Object getCellValue(Cell cell) {
		Object cellValue = null;
		CellType cellType = cell.getCellType();
		if (cellType == CellType.STRING) {
			cellValue = cell.getStringCellValue();
		} else if (cellType == CellType.NUMERIC) {
			cellValue = cell.getNumericCellValue();
		}
		return cellValue;
	}

	private String getAttributeNameFor(String colName) {
		if (colName != null) {
			// Headers already resolved to a writable attribute are answered from the cache.
			// Unmatched and read-only headers are not cached, so each data row scans the
			// attributes again for them.
			Object attrName = colName2attributeName.get(colName);
			if (attrName instanceof String) {
				return (String) attrName;
			} else {
				TLClass statusReportME = (TLClass) MetaElementFactory.getInstance()
						.getGlobalMetaElement("StatusReports.all");
				List<TLStructuredTypePart> metaAttributes = TLModelUtil.getMetaAttributes(statusReportME);
				for (TLStructuredTypePart ma : metaAttributes) {
					// Each attribute's label is rebuilt the way the grid's header shows it: beacon
					// attributes gain the "legend" suffix and percent attributes the "legend2"
					// suffix. The first attribute whose label equals the header wins.
					String maName = MetaResourceProvider.INSTANCE.getLabel(ma);
					//TODO: Hier sind (entwicklungsbedingt) leider sehr haeufig spezielle Suffixe (Legende)
					// "hart" in Anwendungscode codiert.
					// Problem bei Sprachaenderungen, inkonsistenz zum Spaltenheader etc..
					// Man koennte da bspw. nach Spaltenname:= [ML]-Spaltenlabel:=[de] analog
					// zum MetaLabelProvider suchen...
					if (StatusReportGridComponent.BEACON_COLUMN_NAMES.contains(ma.getName())) {
						maName += " " + Resources.getInstance().getString(STATUSREPORT_GRID.key("legend"));
					} else if (StatusReportGridComponent.PERCENT_COLUMN_NAMES.contains(ma.getName())) {
						maName += " " + Resources.getInstance().getString(STATUSREPORT_GRID.key("legend2"));
					}
					if (colName.equals(maName)) {
						String metaAttributeName = ma.getName();
						if (!AttributeOperations.isReadOnly(ma)) {
							// The mapping is also read in reverse by addAttributeError to recover
							// the column name for an error message.
							colName2attributeName.put(colName, metaAttributeName);
							return metaAttributeName;
						} else {
							return null;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Stores the imported values and commits them if no errors occurred, otherwise rolls back.
	 * 
	 * @see com.cyrarix.contact.business.POIExcelImporter#endSheetImport(int, java.lang.String)
	 */
	@Override
	protected void endSheetImport(int numSheet, String sheetName) {
		// One transaction covers the whole sheet. A runtime exception from storing rolls back and
		// is rethrown. Any recorded row error, including errors from the reading phase, discards
		// every valid row as well.
		Transaction transaction = PersistencyLayer.getKnowledgeBase().beginTransaction();

		try {
			try {
				storeImportedValues();
			} catch (RuntimeException ex) {
				transaction.rollback();
				throw ex;
			}
			if (errors.isEmpty()) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		} catch (KnowledgeBaseException ex) {
			// A KnowledgeBaseException from commit or rollback is logged and reported under key 0
			// rather than thrown.
			Logger.error("Couldn't commit the values of the status report grid import!", ex, this);
			// Row number 0 does not exist in the 1-based numbering, so it marks a sheet-level error.
			errors.put(Integer.valueOf(0), Resources.getInstance().getString(com.cyrarix.layout.form.component.I18NConstants.ERROR_COMMIT_FAILED));
		}
	}

	private void storeImportedValues() {
		// Two bulk queries resolve every collected ID up front, so the per-row lookups in
		// getCurrentReportForPspID only read these caches.
		_foundProjects = getProjectsWithPSPNumber(importedRows.keySet());
		_foundSubElements = getSubElementsWithPSPNumber(importedRows.keySet());
		for (String id : importedRows.keySet()) {
			Map<String, Object> attribute2ValueMapping = importedRows.get(id);
			// Removing the row index leaves only beacon, date and attribute keys in the map.
			int rowIndex = Utils.getintValue(attribute2ValueMapping.remove(ROW_IDX_KEY));
			updateStatusReport(id, attribute2ValueMapping, rowIndex);
		}
	}

	/**
	 * Tries to store the values in a status report that belongs to one of the found elements.
	 */
	private void updateStatusReport(String pspID, Map<String, Object> attribute2ValueMapping, int rowIndex) {
		// Dates are removed here and beacons inside storeBeacons, and both happen before
		// storeAttributeValues, which treats every key left in the map as an attribute name.
		Date endDate = (Date) attribute2ValueMapping.remove(endFCColLabel);
		Date startDate = (Date) attribute2ValueMapping.remove(startFCColLabel);
		StatusReport currReport = getCurrentReportForPspID(pspID);
		if (currReport != null) {
			if (isChildOfCurrentlySelectedStructure(currReport)) {
				storeBeacons(currReport, attribute2ValueMapping);
				storeAttributeValues(currReport, attribute2ValueMapping, rowIndex);
				storeEndFCDate(currReport, endDate);
				storeStartFCDate(currReport, startDate);
			} else {
				// A report outside the filtered structure gets nothing written, only an element
				// error; a PSP ID with no in-progress report gets a report error.
				addElementError(currReport, rowIndex);
			}
		} else {
			addReportError(rowIndex, pspID);
		}
	}

	private void storeBeacons(StatusReport currReport, Map<String, Object> attribute2ValueMapping) {
		Map<String, FastListElement> beaconValues = new HashMap<>();
		// Only beacon columns present in the row are touched; a value other than 1, 2 or 3 writes
		// null.
		if (attribute2ValueMapping.containsKey(beaconTimeLabel)) {
			Integer timeBeacon = Utils.getIntegerValue(attribute2ValueMapping.remove(beaconTimeLabel));
			beaconValues.put("Time", getBeaconForValue(timeBeacon));
		}
		if (attribute2ValueMapping.containsKey(beaconQualityLabel)) {
			Integer qualityBeacon = Utils.getIntegerValue(attribute2ValueMapping.remove(beaconQualityLabel));
			beaconValues.put("Quality", getBeaconForValue(qualityBeacon));
		}
		if (attribute2ValueMapping.containsKey(beaconBudgetLabel)) {
			Integer budgetBeacon = Utils.getIntegerValue(attribute2ValueMapping.remove(beaconBudgetLabel));
			beaconValues.put("Budget",getBeaconForValue(budgetBeacon));
		}
		if (attribute2ValueMapping.containsKey(beaconRiskLabel)) {
			Integer riskBeacon = Utils.getIntegerValue(attribute2ValueMapping.remove(beaconRiskLabel));
			beaconValues.put("Risk", getBeaconForValue(riskBeacon));
		}
		if (attribute2ValueMapping.containsKey(beaconOverallLabel)) {
			Integer overallBeacon = Utils.getIntegerValue(attribute2ValueMapping.remove(beaconOverallLabel));
			beaconValues.put("Overall", getBeaconForValue(overallBeacon));
		}
		for (String beaconName : beaconValues.keySet()) {
			AssignedGoal theGoal = currReport.getBeaconAssignedGoal(beaconName);
			if (theGoal != null) {

				// The value goes into the manual current-actual beacon value of the beacon's
				// assigned goal. Reports without that goal or value are skipped without an error,
				// and touch marks the report as changed after each write.
				AssignedGoalValueAccessor accessor = theGoal.getAccessor(currReport);
				BeaconAssignedGoalValue assignedGoalValue = (BeaconAssignedGoalValue) accessor
						.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL);

				if (assignedGoalValue != null) {
					assignedGoalValue.setValue((TLClassifier) beaconValues.get(beaconName));
					currReport.touch();
				}
			}
		}
	}

	/**
	 * 1 is green, 2 is yellow, 3 is red. Any other number, or none (a blank cell), gives null,
	 * which is then written as the beacon value.
	 */
	private FastListElement getBeaconForValue(Integer beaconValue) {
		FastListElement beaconEl;
		// A null value is mapped to 0 so the switch never unboxes null; it then lands in the
		// default case.
		switch (beaconValue == null ? 0 : beaconValue) {
			case 1:
				beaconEl = BEACON_GREEN;
				break;
			case 2:
				beaconEl = BEACON_YELLOW;
				break;
			case 3:
				beaconEl = BEACON_RED;
				break;
			default:
				beaconEl = null;
				break;
		}
		return beaconEl;
	}

	/**
	 * The forecast date belongs to the owner element's end milestone; inputs that are not status
	 * reports are ignored.
	 */
	private void storeEndFCDate(Object object, Date endFcDate) {
		if (object instanceof StatusReport) {
			AbstractProjectElement owner = (AbstractProjectElement) ((StatusReport) object).getOwner();
			AbstractMilestone endMilestone = (AbstractMilestone) owner.getEndMilestone();
			endMilestone.setForecastDate(endFcDate);
		}
	}
	
	private void storeStartFCDate(Object object, Date startFcDate) {
		if (object instanceof StatusReport) {
			AbstractProjectElement owner = (AbstractProjectElement) ((StatusReport) object).getOwner();
			AbstractMilestone startMilestone = (AbstractMilestone) owner.getStartMilestone();
			startMilestone.setForecastDate(startFcDate);
		}
	}

	/**
	 * By now the map holds only names returned by getAttributeNameFor, each with the value read
	 * from its column.
	 */
	private void storeAttributeValues(StatusReport currReport, Map<String, Object> attribute2ValueMapping, int rowIndex) {
		for (String attributeName : attribute2ValueMapping.keySet()) {
			Object attributeValue = attribute2ValueMapping.get(attributeName);
			storeAttributeValueToAttributeOfReport(currReport, attributeName, attributeValue, rowIndex);
		}
	}
	
	/**
	 * Quick and dirty indicator whether a given object is child of the currently selected project structure.
	 * 
	 * It also returns true if no filter settings are given. 
	 * 
	 */
	private boolean isChildOfCurrentlySelectedStructure(Object currElt) {
		AbstractProjectElement owner = null;
		if (currElt instanceof StatusReport) {
			owner = (AbstractProjectElement) ((StatusReport) currElt).getOwner();
		}
		
		// Without filter settings, every report counts as inside the structure.
		if (filterSettings != null) {
			AbstractProjectElement filterModel = filterSettings.getFilterModel();
			return RiskUtil.isAncestor(filterModel, owner);
		}		
		return true;
	}

	/**
	 * Gets the status report that belongs to an element with the given PSP ID and that is currently " in progress".
	 */
	private StatusReport getCurrentReportForPspID(String pspID) {
		AbstractProjectElement pspElt = null;
		// Projects are checked first, so an ID found both as a project and as a sub element
		// resolves to the project.
		if (_foundProjects.keySet().contains(pspID)) {
			pspElt = _foundProjects.get(pspID);
		} else if (_foundSubElements.keySet().contains(pspID)) {
			pspElt = _foundSubElements.get(pspID);
		}
		if (pspElt != null) {
			StatusReport statusReportInProgress = pspElt.getStatusReportInProgress();
			// An element without an in-progress report yields null, which updateStatusReport
			// records as a report error.
			if (statusReportInProgress != null) {
				return statusReportInProgress;
			}
		}
		return null;
	}

	/**
	 * Stores the attribute value to the respective attribute of the status report.
	 */
	private void storeAttributeValueToAttributeOfReport(StatusReport currReport, String attributeName,
			Object attributeValue, int rowIndex) {
		// String attributes receive the text. Enumeration attributes go through
		// storePercentCompleteValue, which only writes percentcomplete and leaves other
		// enumerations unchanged without an error. Every other type records an attribute error.
		TLStructuredTypePart metaAttribute = MetaElementUtil.getMetaAttributeOrNull(currReport.tType(), attributeName);
		TLType metaAttributeType = metaAttribute.getType();

		if (metaAttributeType instanceof TLPrimitive) {
			TLPrimitive primitiveType = (TLPrimitive) metaAttributeType;
			if (primitiveType.getKind() == TLPrimitive.Kind.STRING) {
				currReport.setValue(attributeName, Utils.getStringValue(attributeValue));
				return;
			}
		}
		if (metaAttributeType instanceof TLEnumeration) {
			storePercentCompleteValue(currReport, attributeName, attributeValue, rowIndex);
			return;
		}
		// if not return before, the attribute could not be written
		addAttributeError(currReport, attributeName, rowIndex);
	}

	private void storePercentCompleteValue(StatusReport currReport, String attributeName, Object attributeValue, int rowIndex) {
		// percentcomplete attribute can be written only when not empty
		if ("percentcomplete".equals(attributeName)) {
			if (attributeValue instanceof String) {
				if (!StringServices.isEmpty(attributeValue)) {
					setPercentCompleteValue(currReport, attributeName, (String) attributeValue, rowIndex);
				} else {
					currReport.setValue(attributeName, null);
				}
			} else {
				currReport.setValue(attributeName, null);
			}
		}
	}

	private void setPercentCompleteValue(StatusReport currReport, String attributeName, String attributeValue, int rowIndex) {
		// A label with no matching list element records an attribute error, which rolls back the
		// sheet.
		FastListElement percentCompleteElt = getPercentCompleteElt(attributeValue);
		if (percentCompleteElt != null) {
			currReport.setValue(attributeName, percentCompleteElt);
		} else {
			addAttributeError(currReport, attributeName, rowIndex);
		}
	}
	
	/**
	 * Elements are matched by display label against the normalized text, so "70%" only resolves if
	 * some element's label is exactly "70%".
	 */
	private FastListElement getPercentCompleteElt(String attributeValue) {
		FastList percentCompleteList = FastList.getFastList("stem.percentcomplete");
		for (FastListElement elt : percentCompleteList.elements()) {
			String eltName = FastListElementLabelProvider.INSTANCE.getLabel(elt);
			if (eltName != null && eltName.equals(attributeValue)) {
				return elt;
			}
		}
		return null;
	}
	
	private void addAttributeError(StatusReport currReport, String attributeName, int rowIndex) {
		String reportOwner = MetaLabelProvider.INSTANCE.getLabel(currReport.getOwner());
		// The column name is found by reverse lookup of the cached header mapping. Errors are
		// keyed by the 1-based row number, and a later error for the same row replaces the earlier
		// message.
		String columnName = (String) colName2attributeName.getKey(attributeName);
		int numberOfRow = rowIndex + 1;
		String error = Resources.getInstance().getMessage(I18NConstants.IMPORT.append("attribute").key("error"), new Object[] { numberOfRow, columnName, reportOwner});
		errors.put(numberOfRow, error);
	}
	
	private void addElementError(StatusReport currReport, int rowIndex) {
		String reportOwner = MetaLabelProvider.INSTANCE.getLabel(currReport.getOwner());
		int numberOfRow = rowIndex + 1;
		String error = Resources.getInstance().getMessage(I18NConstants.IMPORT.append("element").key("error"), new Object[] { numberOfRow, reportOwner});
		errors.put(numberOfRow, error);
	}
	
	private void addReportError(int rowIndex, String pspID) {
		int numberOfRow = rowIndex + 1;
		String error = Resources.getInstance().getMessage(I18NConstants.IMPORT.append("noCurrentReport").key("error"), new Object[] { numberOfRow, pspID});
		errors.put(numberOfRow, error);
	}
	
	private void addDuplicateReportError(int rowIndex, String pspID) {
		int numberOfRow = rowIndex + 1;
		String error = Resources.getInstance().getMessage(I18NConstants.IMPORT.append("duplicateReport").key("error"), new Object[] { numberOfRow, pspID});
		errors.put(numberOfRow, error);
	}

	/**
	 * Gets the POSProjects that have a PSP number out of the given set.
	 * 
	 * @param identifiers possible PSP identifiers
	 * @return a map where the PSP identifier is the key and the found element is the value
	 */
	private Map<String, POSProject> getProjectsWithPSPNumber(Set<String> identifiers) {
		
		// One query fetches every Project whose projectNumber is in the ID set. The map key is
		// taken from the stored number, so a row matches only if that number's string form equals
		// the imported ID.
		List<KnowledgeObject> objects = PersistencyLayer.getKnowledgeBase().search(
    		queryUnresolved(
            	filter(
            		allOf("Project"), inLiteralSet(
                		attribute("Project", "projectNumber"), identifiers)), 
                		order(attribute("Project", "projectNumber"))));
        
        Map<String, POSProject> pspID2Project = new HashMap<>();
		for (KnowledgeObject obj : objects) {
			POSProject project = (POSProject) WrapperFactory.getWrapper(obj);
			String pspID = Utils.getStringValue(project.getValue("projectNumber"));
			pspID2Project.put(pspID, project);
		}
        return pspID2Project;
	}

	/**
	 * Gets the POSSubElements that have a PSP number out of the given set.
	 * 
	 * @param identifiers possible PSP identifiers
	 * @return a map where the PSP identifier is the key and the found element is the value
	 */
	private Map<String, POSSubElement> getSubElementsWithPSPNumber(Set<String> identifiers) {
		
		final String koTypeName = "ProjectElementAll";
		// Same lookup for sub elements through the pspNumber attribute of "ProjectElementAll"
		// objects; each result is cast to POSSubElement.
		List<KnowledgeObject> objects = PersistencyLayer.getKnowledgeBase().search(
    		queryUnresolved(
            	filter(
            		anyOf(koTypeName), inLiteralSet(
                		attribute(koTypeName, "pspNumber"), identifiers)), 
                		order(attribute(koTypeName, "pspNumber"))));
        
        Map<String, POSSubElement> pspID2Subelement = new HashMap<>();
		for (KnowledgeObject obj : objects) {
			POSSubElement subElement = (POSSubElement) WrapperFactory.getWrapper(obj);
			String pspID = Utils.getStringValue(subElement.getValue("pspNumber"));
			pspID2Subelement.put(pspID, subElement);
		}
        return pspID2Subelement;
	}
}
