/*
 * Builds the nested value maps that a PowerPoint template export of the business report is filled
 * with. getOfficeExportValueHolder is the entry point: it picks the template by locale language,
 * then getExportContent first adds the paged overview table and then one detail slide per row,
 * both under ADDSLIDES_* keys in the shared _values map. Both steps read only the rows on the
 * current page of the "projectsProgramsTable" form member, so the export follows the table's
 * paging. Column headers, the setting name and the selected year are read from other form members
 * of the component each time they are needed.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.table.model.PagingModel;
import com.cyrarix.layout.table.tree.TreeTableAccessor;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportPPTExporter;
import com.cyrarix.project.pos.layout.table.POSExportSupport;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.project.pos.util.POSExportUtil;
import com.cyrarix.project.stem.layout.program.ProgramReportPPTExporter;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class {@link BusinessReportPPTExporter} builds the values replaced in the template of the
 * business report PowerPoint export.
 */
public class BusinessReportPPTExporter {

	/** Display of 8pt text using Arial. */
	public static final CharSizeMap ARIAL_8 = new FontCharSizeMap("Arial", Font.PLAIN, 8);

	/** Display of 10pt bold text using Calibri. */
	public static final CharSizeMap CALIBRI_10 = new FontCharSizeMap("Calibri", Font.BOLD, 10);

	private ResPrefix _resourcePrefix;

	/**
	 * Shared map that collects the ADDSLIDES_* entries; the same instance is passed into the
	 * content holder, so the entries must be added before that holder is built.
	 */
	private Map<String, Object> _values;

	private BusinessReportComponent _component;

	/**
	 * Key under which each table slide receives its rows as an array of Object[].
	 */
	private static final String FIXEDTABLE_REPORTS = "FIXEDTABLE_REPORTS";
	
	/**
	 * Maximum number of rows fitting to one slide in extra report table.
	 */
	private static final int MAX_ROWS_REPORTS = 17;

	/**
	 * Maximum number of chars for the row number in report table.
	 */
	private static final int MAX_CHARS_NUMBER_REPORTS = 3;

	/**
	 * Maximum number of chars for element names.
	 */
	private static final int MAX_CHARS_ELEMENT_NAME_REPORTS = 34;
	
	/**
	 * Maximum number of chars for responsible.
	 */
	private static final int MAX_CHARS_RESPONSIBLE = 28;
	
	/**
	 * Constructor of {@link BusinessReportPPTExporter}.
	 */
	public BusinessReportPPTExporter(BusinessReportComponent component) {
		super();
		_resourcePrefix = component.getResPrefix();
		_values = new HashMap<>();
		_component = component;
	}

	private String getTemplate() {
        // The name of the template
        return "businessReport/businessReport.pptx";
    }

    public AbstractOfficeExportHandler.OfficeExportValueHolder getOfficeExportValueHolder() {
        // Every language other than "en" falls back to the German template type.
        String baseTemplateType = TLContext.getContext().getCurrentLocale().getLanguage().equals("en") ?
            "template_business_report_en" : "template_business_report_de";
        // Java evaluates arguments left to right, so getExportContent fills _values before the
        // title page values are built.
        return POSExportUtil.getOfficeExportValueHolder(_component.getModel(),
        	baseTemplateType, getExportContent(), getTitlePageValues());
    }
    
    /**
     * The setting name may be null here, unlike in the table slides, where the key is omitted when
     * there is no name.
     */
    private Map<String, Object> getTitlePageValues() {
    	Map<String, Object> titleValues = new HashMap<>();
		titleValues.put("VALUE_SETTING_NAME", getSettingName());
    	POSExportSupport.getInstance().exportAdditionalPPTContextValues(titleValues, _component.getModel());
    	return titleValues;
    }

    private AbstractOfficeExportHandler.OfficeExportValueHolder getExportContent() {

    	// The overview table is added before the detail pages; together they put two separate keys
    	// into _values.
    	addReportsTable();
		
    	addReportDetailPages();
        
        return new AbstractOfficeExportHandler.OfficeExportValueHolder(getTemplate(), getFilename(), getValues(), false);
    }
    
	private String getSettingName() {
		FormContext formContext = _component.getFormContext();
    	String settingName = null;
    	// A missing form context, a missing selector member or a selection that is not a
    	// BusinessReportSetting all yield null.
    	if(formContext != null && formContext.hasMember("StoredReportSelector")) {
    		SelectField storedReportSelector = (SelectField) formContext.getMember("StoredReportSelector");
    		Object selectedStoredSetting = storedReportSelector.getSingleSelection();
    		if(selectedStoredSetting instanceof BusinessReportSetting) {
    			settingName = ((BusinessReportSetting)selectedStoredSetting).getName();
    		}
    	}
		return settingName;
	}
    
    @SuppressWarnings("unchecked")
	private void addReportDetailPages() {
    	// Only the rows on the current table page get detail slides; tuple index 0 holds those
    	// rows.
    	TupleFactory.Tuple pfolioPage = getPortfolioCurrentPage();
    	List<DefaultMutableTLTreeNode> selectedPortfolio = (List<DefaultMutableTLTreeNode>) pfolioPage.get(0);
    	List<AbstractOfficeExportHandler.OfficeExportValueHolder> valueHolderList = new ArrayList<>(selectedPortfolio.size());
    	for(DefaultMutableTLTreeNode node:selectedPortfolio) {
    		Map<String, Object> exportValues = new HashMap<>();
    		// Declared as Object because the program branch replaces it with the map returned by
    		// the program exporter.
    		Object breportDetailsValues = new HashMap<>();
    		Object businessObject = node.getBusinessObject();
    		// Nodes whose business object is not a valid wrapper contribute no detail slide.
    		if(businessObject instanceof Wrapper && ((AbstractWrapper)businessObject).tValid()) {
    			if(businessObject instanceof AbstractProjectElement) {
    				StatusReport report = ((AbstractProjectElement)businessObject).getStatusReportLast();
    				// A project element without a last status report is skipped, so
    				// valueHolderList can be shorter than the page.
    				if(report != null) {
    					POSStatusReportPPTExporter statusReportExporter = new POSStatusReportPPTExporter(report, getResourcePrefix());
    					statusReportExporter.exportMainPage((Map<String, Object>)breportDetailsValues);
		    			AbstractOfficeExportHandler.OfficeExportValueHolder detailsHolder = 
		    				new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, (Map<String, Object>)breportDetailsValues, false);
		    			// Project and program rows use different keys and sub-templates, so the
		    			// outer detail slide embeds the matching layout for each row.
		    			exportValues.put("ADDSLIDES_PROJECT_REPORT_DETAILS", 
		    				new SlideReplacement("businessReport/reportDetailsProject.pptx", 
		    							CollectionUtil.intoListNotNull(detailsHolder)));
		    			valueHolderList.add(new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues, false));
    				}
    			}
    			else if(businessObject instanceof ProjectProgram) {
    				ProgramReport report = ((ProjectProgram)businessObject).getLatestReport();
    				if(report != null) {
    					ProgramReportPPTExporter programReportExporter = new ProgramReportPPTExporter(report);
    					breportDetailsValues = programReportExporter.getExportData();
    					AbstractOfficeExportHandler.OfficeExportValueHolder detailsHolder = 
		                	new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, (Map<String, Object>)breportDetailsValues, false);
		                exportValues.put("ADDSLIDES_PROGRAM_REPORT_DETAILS", 
		                	new SlideReplacement("businessReport/reportDetailsProgram.pptx", 
		                		CollectionUtil.intoListNotNull(detailsHolder)));
		    			valueHolderList.add(new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues, false));
    				}
    			}
    		}
    	}
    	// One entry per exported row, in page order; an empty list is still stored under the key.
    	getValues().put("ADDSLIDES_REPORT_DETAILS", new SlideReplacement("businessReport/reportDetails.pptx", valueHolderList));
		
	}
    
    private SelectField getPortfolioTable() {
        FormContext context = _component.getFormContext();
        // The member is cast to SelectField, so the form must contain "projectsProgramsTable" as a
        // SelectField.
        return (SelectField) context.getMember("projectsProgramsTable");
	}
    
    /**
     * Rows on the current page of the portfolio table and the index of the first row on that page.
     */
    @SuppressWarnings("unchecked")
	private TupleFactory.Tuple getPortfolioCurrentPage() {
    	SelectField thePortFolioTable = this.getPortfolioTable();
		List<DefaultMutableTLTreeNode> fullPortfolio = thePortFolioTable.getTableData().getViewModel().getDisplayedRows();
    	PagingModel thePage = thePortFolioTable.getTableData().getViewModel().getPagingModel();
    	// The last-row index is inclusive, hence +1; for a page with first row 20 and last row 39,
    	// this yields the 20 rows at indices 20 to 39.
    	List<DefaultMutableTLTreeNode> selectedPortfolio = fullPortfolio.subList(thePage.getFirstRowOnCurrentPage(), thePage.getLastRowOnCurrentPage() + 1);
    	// Tuple index 1 carries the first row's absolute index, which is used to number the rows
    	// across pages.
    	return TupleFactory.newTuple(selectedPortfolio, Integer.valueOf(thePage.getFirstRowOnCurrentPage()));
    }

    private void addReportsTable() {
		// At most MAX_ROWS_REPORTS (17) rows go on each overview table slide.
		List<AbstractOfficeExportHandler.OfficeExportValueHolder> reportTableValues = exportTable(FIXEDTABLE_REPORTS, MAX_ROWS_REPORTS);
		getValues().put("ADDSLIDES_REPORTS_TABLE", new SlideReplacement("businessReport/reportsTable.pptx", reportTableValues));
	}
	
	/**
	 * Splits the rows into slides of at most maxRows; with 40 rows and maxRows 17, row 18 pushes
	 * the counter to 18, flushes rows 1 to 17 and resets the counter to 1, row 35 flushes rows 18
	 * to 34, and the last slide holds rows 35 to 40.
	 */
	private List<AbstractOfficeExportHandler.OfficeExportValueHolder> exportTable(String tableName, int maxRows) {
		ArrayList<AbstractOfficeExportHandler.OfficeExportValueHolder> holderList = new ArrayList<>();
		SelectField reportsTable = this.getPortfolioTable();
		TreeTableAccessor accessor = (TreeTableAccessor) reportsTable.getTableData().getViewModel().getTableConfiguration()
				.getDefaultColumn().getAccessor();
		ArrayList<Object[]> pageList;
		List<Object[]> rowList = processBusinessReportTable(accessor);
		pageList = new ArrayList<>(maxRows);
		int rowCounter = 0;
		for (int i = 0; i < rowList.size(); i++) {
			Object[] row = rowList.get(i);
			// The emptiness check keeps a slide from ever being flushed without rows.
			if ((++rowCounter > maxRows) && !pageList.isEmpty()) {
				Map<String, Object> exportValues = new HashMap<>();
				// Each slide gets its own map, with the setting name, year and column headers
				// repeated.
				exportReportTableContextValues(exportValues);
				exportColumnStrings(exportValues, reportsTable);
				exportValues.put(tableName, ArrayUtil.toArray(pageList));
				holderList.add(new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues, false));
				pageList = new ArrayList<>(maxRows);
				rowCounter = 1;
			}
			pageList.add(row);
		}
		// Flushes the trailing partial slide; when there are no rows at all, no table slide is
		// produced.
		if (!pageList.isEmpty()) {
			Map<String, Object> exportValues = new HashMap<>();
			exportReportTableContextValues(exportValues);
			exportColumnStrings(exportValues, reportsTable);
			exportValues.put(tableName, ArrayUtil.toArray(pageList));
			holderList.add(new AbstractOfficeExportHandler.OfficeExportValueHolder(null, null, exportValues, false));
		}

		return holderList;
	}
    
    @SuppressWarnings("unchecked")
    private List<Object[]> processBusinessReportTable(TreeTableAccessor accessor) {
    	ArrayList<Object[]> elementsList = new ArrayList<>();
    	TupleFactory.Tuple selectedPortFolioTuple = getPortfolioCurrentPage();
    	Collection<DefaultMutableTLTreeNode> selectedPortfolio = (Collection<DefaultMutableTLTreeNode>)selectedPortFolioTuple.get(0);
    	// Numbering starts at the page's first-row index and is incremented before use, so it is
    	// 1-based; on a page starting at index 20, the first row is numbered 21.
    	int counter = (Integer) selectedPortFolioTuple.get(1);
    	for(DefaultMutableTLTreeNode element:selectedPortfolio) {
    		Object[] tableRow = null;
			counter++;
			tableRow = exportReportsTableRow(element, accessor, counter);
			elementsList.add(tableRow);
		}
    	return elementsList;
    }
    
    private Object[] exportReportsTableRow(DefaultMutableTLTreeNode node, TreeTableAccessor accessor,
            int counter) {
		// Cell 0 holds the row number, 1 the element label, 2 the responsible person, and cells
		// from 3 onward one beacon colour per month column.
		Object[] row = new Object[15];
		row[0] = ExportUtil.cutText(String.valueOf(counter), 1, MAX_CHARS_NUMBER_REPORTS, ARIAL_8);
		row[1] = ExportUtil.cutText(MetaLabelProvider.INSTANCE.getLabel(node.getBusinessObject()), 1, MAX_CHARS_ELEMENT_NAME_REPORTS, ARIAL_8);
		// The "responsible" cell is cast to PersonContact; an empty cell becomes an empty string
		// rather than null.
		PersonContact responsible = (PersonContact) accessor.getValue((TLTreeNode) node, "responsible");
		if(responsible != null) {
			row[2] = ExportUtil.cutText(MetaLabelProvider.INSTANCE.getLabel(responsible), 1, MAX_CHARS_RESPONSIBLE, ARIAL_8);
		}
		else {
			row[2] = "";
		}
		SelectField table = this.getPortfolioTable();
        List<String> months = new ArrayList<String>(table.getTableData().getTableModel().getColumnNames());
        // retainAll keeps the table model's column order, not the order of MONTHS, and
        // exportColumnStrings filters the same way so that headers line up with cells.
        months.retainAll(CollectionUtil.toList(BusinessReportComponent.MONTHS));
        int colCounter = 3;
        for (String month: months) {
        	Object monthValue = accessor.getValue((TLTreeNode) node, month);
        	// A month cell carries its beacon as element 0 of a Tuple; any other value leaves the
        	// cell null, but colCounter still advances so later months keep their positions.
        	if(monthValue instanceof TupleFactory.Tuple) {
        		FastListElement beaconValue = (FastListElement) ((TupleFactory.Tuple)monthValue).get(0);
        		row[colCounter] = ExportUtil.getBeaconThreeStateColor(beaconValue);
        		colCounter++;
        	}
        	else {
        		row[colCounter] = null;
        		colCounter++;
        	}
        }
        ExportUtil.cleanupTableRowForPOI(row);
		return row;
	}

    private void exportReportTableContextValues(Map<String, Object> exportValues) {
    	// The setting name is shortened to 48 characters; when there is no setting,
    	// VALUE_SETTING_NAME is left out of the slide map.
    	String settingName = getSettingName();
        if(settingName != null) {
        	exportValues.put("VALUE_SETTING_NAME", ExportUtil.cutText(settingName, 1, 48, ARIAL_8));
        }
        exportValues.put("VALUE_SELECTED_YEAR", getYearStringForExport());
    }

    private String getYearStringForExport() {        
    	// The month index is taken modulo 12 before indexing MONTHS, and its label is resolved
    	// under the "projectsProgramsTable." sub-prefix.
    	int currentMonth = DateUtil.getMonthOfDate(this.getSelectedDate());
    	int currentYear = DateUtil.getYearOfDate(this.getSelectedDate());
        return 
        	Resources.getInstance().getString(I18NConstants.STATUS_HISTORY_EXPORT)
                + " " 
                + Resources.getInstance().getString(_component.getResPrefix().append("projectsProgramsTable.").key(String.valueOf(BusinessReportComponent.MONTHS[currentMonth%12])))
                + " "
                + String.valueOf(currentYear);
}

	private Date getSelectedDate() {
		FormContext formContext = _component.getFormContext();
        // Uses the same year/month to Date conversion as the month selector listener, so the
        // export title matches the chosen period.
        String yearSelection = (String) ((SelectField) formContext.getMember("yearSelector")).getSingleSelection();
	    String monthSelection = (String) ((SelectField) formContext.getMember("monthSelector")).getSingleSelection();
	    return BusinessReportUtil.getSelectedDate(yearSelection, monthSelection);
	}

    private void exportColumnStrings(Map<String, Object> exportValues, SelectField portfolioTable) {
        List<String> months = new ArrayList<String>(portfolioTable.getTableData().getTableModel().getColumnNames());
        months.retainAll(CollectionUtil.toList(BusinessReportComponent.MONTHS));
        Resources resources = Resources.getInstance();
        for (int i = 0; i < months.size(); i++) {
            // Headers are keyed VALUE_COL_0, VALUE_COL_1 and so on, in the filtered column order,
            // and their labels come from the export-only prefix.
            exportValues.put("VALUE_COL_" + i,
                resources.getString(getResourcePrefixExport().key(months.get(i))));
        }
    }
       
    private String getFilename() {
    	Resources resources = Resources.getInstance();
		String prefix = resources.getString(getResourcePrefixExport().key("fileName.prefix"));
		// The name is the prefix text, the current date in dd-MM-yyyy format and the suffix text,
		// with no separators added.
		String date =  CalendarUtil.newSimpleDateFormat("dd-MM-yyyy").format(new Date());
    	String suffix = resources.getString(getResourcePrefixExport().key("fileName.suffix"));
		return prefix + date + suffix;
    }
	
	/**
	 * Prefix for all UI or content texts contained there.
	 */
	private ResPrefix getResourcePrefix() {
		return _resourcePrefix;
	}
	
	/**
	 * Prefix for texts in export only.
	 */
	private ResPrefix getResourcePrefixExport() {
		// A new appended prefix is built on each call; the stored base prefix is not changed.
		return _resourcePrefix.append("export.ppt.");
	}
	
	/**
	 * All values used during template replacement.
	 */
	private Map<String, Object> getValues() {
		return _values;
	}
	
	/**
	 * Adds the given raw value to the export.
	 */
	private void addValue(String key, String stringValue) {
		// Writes into the same shared map that getExportContent hands to the template.
		ExportUtil.addRawString(getValues(), key, stringValue);
	}

}
