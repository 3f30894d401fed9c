/*
 * Adds the selected risk items of an RPMSelectComponent master to a PowerPoint export as extra
 * table slides, next to the chart values the superclass exports. The items flagged true in the
 * master's table each become one or more five-column rows: one row per rating-key amount when the
 * item's value is a collection, and one row otherwise. The rows are then packed into pages whose
 * summed row heights stay within 16 lines. Each page gets its own value map with the export date,
 * the current user and the selected goal labels. All pages go into one SlideReplacement, and cell
 * texts are cut to per-column character limits using a Calibri 12 pt size map.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.table.POSExportSupport;
import com.cyrarix.reporting.report.view.component.ExtendedProducerChartComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.RPMSelectComponent;
import com.cyrarix.risk.layout.RiskItemRatingKeyBasedAmount;
import com.cyrarix.risk.layout.RiskItemValueAccessor;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.TLContext;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Needs to form a PowerPoint slide to display a table, a List and a chart together.
 * 
 * @deprecated
 */
@Deprecated
public class SwingChartProducerComponent extends ExtendedProducerChartComponent {

	/** 
	 * Instance of the char size map with given attributes.
	 */
	public static final CharSizeMap CALIBRI = new FontCharSizeMap("Calibri",
		Font.PLAIN, 12);
	
	/**
	 * Name of the table in which the risks are provided.
	 */
	public static final String KEY_RISKITEMS_TABLE = "FIXEDTABLE_RISK_ITEMS";
	
	/**
	 * Maximal number of rows of the risk item table on one slide.
	 */
	public static final int MAX_ROWS_RISKITEMS_TABLE = 16;
	
	/**
	 * Number of Columns in the risk item table.
	 */
	public static final int RISKITEM_COLUMNS_COUNT = 5;

	/**
	 * Maximal number of chars in the Risk Item Table.
	 */
    public static final int MAX_CHARS_RISKITEM_VALUE = 8;
  
	/**
	 * Maximal number of chars in the Risk Item Table.
	 */
	public static final int MAX_CHARS_RISKITEM_TYPE = 14;
	/**
	 * Maximal number of chars in the Risk Item Table.
	 */
	public static final int MAX_CHARS_RISKITEM_BG = 26;
	
	/**
	 * Maximal number of chars in the Risk Item Table.
	 */
	public static final int MAX_CHARS_RISKITEM_NAME = 25;
	
	/**
	 * Maximal number of chars in the Risk Item Table.
	 */
	public static final int MAX_CHARS_RISKITEM_OWNER = 24;
	
	/**
	 * Maximal number of chars in the Risk Item table.
	 */
	public static final int[] MAX_CHARS_RISKITEMS = { MAX_CHARS_RISKITEM_VALUE,
													  MAX_CHARS_RISKITEM_TYPE,                                             
													  MAX_CHARS_RISKITEM_NAME,
													  MAX_CHARS_RISKITEM_OWNER};
	
	/** Column: Risk Item Value */
    public static final int RISK_ITEM_COLUMN_VALUE= 0;
    /** Column: Risk Item Type */
	public static final int RISK_ITEM_COLUMN_TYPE= 1;
	/** Column: Risk Item RiskPortfolioRow Risk is situated */
	public static final int RISK_ITEM_COLUMN_BG= 2;
	/** Column: Risk Item Name */
	public static final int RISK_ITEM_COLUMN_NAME= 3;
	/** Column: Risk Item Owner */
	public static final int RISK_ITEM_COLUMN_OWNER= 4;



	public SwingChartProducerComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	protected void exportAdditionalValues(Map<String, Object> valueMap, Map arguments) {
		super.exportAdditionalValues(valueMap, arguments);
		
		// The goals table is added only for an RPMSelectComponent master. For any other master,
		// only the POS context values are added below.
		LayoutComponent masterComp = getMaster();
		
		if (masterComp instanceof RPMSelectComponent) {
			this.exportGoalsTable(valueMap, (RPMSelectComponent) masterComp);
		}

		// This runs for every master type, after the optional goals table, so POS values can
		// overwrite keys of the same name set earlier in the map.
		POSExportSupport.getInstance().exportAdditionalPPTContextValues(valueMap,
			masterComp.getModel());
	}

	
	/**
	 * Tries to retrieve all selected goals and their labels.
	 * If successful, exports the retrieved data in the 
	 * additionalValue map, so PowerPoint can replace the variable with it.
	 * @param valueMap
	 * 		map obtained from the template
	 * @param rpmSelectComp
	 * 		master to {@link SwingChartProducerComponent}
	 */
	private void exportSelectedGoalNames(Map<String, Object> valueMap, RPMSelectComponent rpmSelectComp) {
		FormContext context = rpmSelectComp.getFormContext();
		List<AssignedGoal> selectedGoals = rpmSelectComp.getSelectedGoals(context);
		
		// A null selection leaves VALUE_SELECTED_GOALS unset, while an empty list stores the empty
		// string.
		if (selectedGoals != null) {
			String selectedGoalLabels = "";
			
			for (Object goal : selectedGoals) {
						
				// The separator is added only once something has been accumulated. For goals
				// labelled A and B, this yields "A, B".
				if (!"".equals(selectedGoalLabels)) {
					selectedGoalLabels = selectedGoalLabels.concat(", ");
				}
				String goalLabel = MetaResourceProvider.INSTANCE.getLabel(goal);
				selectedGoalLabels = selectedGoalLabels.concat(goalLabel);
				
			}
				valueMap.put("VALUE_SELECTED_GOALS", selectedGoalLabels);
		}
	}
	
	/**
	 * Retrieves all selected risk items from the rpm table and exports them
	 * as additional table slides.
	 * 
	 * @param valueMap
	 *        map obtained from the template
	 * @param rpmSelectComp
	 *        master to {@link SwingChartProducerComponent}
	 */
	private void exportGoalsTable(Map<String, Object> valueMap, RPMSelectComponent rpmSelectComp) {
    	// Only entries whose map value is true are exported, in the map's key iteration order.
    	List<RiskItem> selectedRiskItems = new ArrayList<>();
		Map<RiskItem, Boolean> tableItems = rpmSelectComp.getRPMsFromTable();	
		for (RiskItem riskItem : tableItems.keySet()) {
			if (tableItems.get(riskItem)) {
				selectedRiskItems.add(riskItem);
			}
		}
		List<OfficeExportValueHolder> holderList = exportRiskItems(selectedRiskItems, rpmSelectComp);
		// One SlideReplacement on the SwingTable template carries every page, each page being one
		// value holder.
		valueMap.put("ADDSLIDES_SWING_TABLE", new SlideReplacement("riskItem/goal/SwingTable.pptx", holderList));

    }

    /**processes all rpm of the goals and 
     * splits the resulting rows into pages, one value holder for each slide.
	 * @param selectedRiskItems
	 *        rpms of the goals
	 * @param rpmSelectComp
	 *        the rpm component
	 * 
     */
    private List<OfficeExportValueHolder> exportRiskItems(List<RiskItem> selectedRiskItems, RPMSelectComponent rpmSelectComp) {
    	
    	ArrayList<OfficeExportValueHolder> holderList= new ArrayList<>();

		List<Object[]> riskItemsList = processRiskItems(selectedRiskItems, rpmSelectComp);

		// Holds the summed line height of the rows on the current page, as reported by
		// computeRowCount for each row.
		double heigthCounter = 0.0;
		POSExportSupport exportHelper = POSExportSupport.getInstance();
		ArrayList<Object[]> pageList = new ArrayList<>(MAX_ROWS_RISKITEMS_TABLE);
		
		for (int i = 0; i < riskItemsList.size(); i++) {
			Object[] row = riskItemsList.get(i);

			double rowCount = exportHelper.computeRowCount(row);
			heigthCounter += rowCount;
			// Take rows of heights 6, 6 and 6. After the third row the total is 18, which exceeds
			// 16, so the first two rows are flushed and the third starts a new page. The isEmpty
			// guard keeps a single row taller than 16 lines from producing an empty page; such a
			// row is placed alone on its own page.
			if (heigthCounter > MAX_ROWS_RISKITEMS_TABLE && !pageList.isEmpty()) {
				Map<String, Object> exportValues = exportContext(rpmSelectComp);
				Object[][] rowArray = ArrayUtil.toArray(pageList);
				exportValues.put(KEY_RISKITEMS_TABLE, rowArray);
				holderList.add(new OfficeExportValueHolder(null, null, exportValues, false));

				pageList = new ArrayList<>(MAX_ROWS_RISKITEMS_TABLE);
				// The counter restarts at the current row's height because that row opens the new
				// page.
				heigthCounter = rowCount;
			}
			pageList.add(row);
		}

		// Flushes the last partial page. With no rows at all, no holder is created and the
		// SlideReplacement gets an empty list.
		if (!pageList.isEmpty()) {
			Map<String, Object> exportValues = exportContext(rpmSelectComp);
			Object[][] rowArray = ArrayUtil.toArray(pageList);
			exportValues.put(KEY_RISKITEMS_TABLE, rowArray);
			holderList.add(new OfficeExportValueHolder(null, null, exportValues, false));
		}
		
		return holderList;
			
    } 	

    
    /**
     * @return the configMap needed to pass the Rows to the PPT.
     */
    private Map<String, Object> exportContext(RPMSelectComponent rpmSelectComp) {
    	// A fresh map is built for every page, so each slide carries its own date, user and goal
    	// labels together with its own table.
    	Map<String, Object> exportValues = new HashMap<>();
	
		// The date is taken at the moment each page is built, formatted with the HTMLFormatter
		// date format.
		exportValues.put("VALUE_DATE_OF_EXPORT",
			HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		
		exportValues.put("VALUE_CURRENT_USER",
			MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper()));

		exportSelectedGoalNames(exportValues, rpmSelectComp);

		return exportValues;
    }
    
	/**
	 * Flattens the rows of all items into one list, keeping selection order, so the paging sees
	 * one item's rows consecutively.
	 */
	private List<Object[]> processRiskItems(List<RiskItem> selectedRiskItems, RPMSelectComponent rpmSelectComp) {
		
		// a list that in the end will be loaded with all the risk items.
		ArrayList<Object[]> riskList = new ArrayList<>();

		Iterator<RiskItem> it = selectedRiskItems.iterator();
		while (it.hasNext()) {

			RiskItem riskItem = it.next();

			List<Object[]> exportRiskItemTableRow = exportRiskItemTableRow(riskItem, rpmSelectComp);
			riskList.addAll(exportRiskItemTableRow);

					}

		return riskList;
	}

	/**
	 * Retrieves all needed data of one riskItem and exports them as table rows.
	 * 
	 * @param riskItem
	 *        the riskItem which data should be obtained.
	 * @param rpmSelectComp
	 *        the rpm component
	 * @return the table rows of the risk item.
	 */
	private List<Object[]> exportRiskItemTableRow(RiskItem riskItem, RPMSelectComponent rpmSelectComp) {
		
		List<Object[]> itemRows= new ArrayList<>();
		
		/** Provides risk item data. */
		MetaResourceProvider resProvider = MetaResourceProvider.INSTANCE;
		
		FormContext context = rpmSelectComp.getFormContext();
		// The accessor that reads item values depends on the form's "goalSelection" field, so the
		// values exported match the goals currently chosen in the master.
		SelectField goalSelectField = (SelectField) context.getMember("goalSelection");
		
		RiskItemValueAccessor accessor = rpmSelectComp.getAccessor(goalSelectField);

		// Type and owner are turned into labels, while the name is cast directly, so it must
		// already be a String.
		String riskItemType = resProvider.getLabel(accessor.getValue(riskItem, "_type"));
		String riskItemName = (String) accessor.getValue(riskItem, "name");
		String owner = resProvider.getLabel(accessor.getValue(riskItem, "riskItemOwner"));
		String riskItemBG = "";
		String riskItemValue = "";
    	
 				
    	Object value = accessor.getValue(riskItem, "_value");
		// For a collection value, each RiskItemRatingKeyBasedAmount yields its own row: the value
		// column gets the amount label and the BG column gets the rating-key label. Other elements
		// are skipped, so an item can yield no row at all.
		if (value instanceof Collection) {

			for (Object valueObj : (Collection) value) {
	 
				if (valueObj instanceof RiskItemRatingKeyBasedAmount) {
					
					Amount amount = ((RiskItemRatingKeyBasedAmount) valueObj).amount;
					riskItemValue = resProvider.getLabel(amount);
					RiskItemRatingKey key= ((RiskItemRatingKeyBasedAmount) valueObj).key;
					riskItemBG = resProvider.getLabel(key);
					Object[] row = exportTableRow(riskItemType, riskItemName, riskItemBG, owner, riskItemValue);
					itemRows.add(row);

				}
			}
			
		} else {
			
			riskItemValue = resProvider.getLabel(value);
			// For a single value, the BG column shows the label of the first selected goal.
			AssignedGoal selectedBG= (AssignedGoal) CollectionUtil.getFirst(rpmSelectComp.getSelectedGoals(context));
			riskItemBG = resProvider.getLabel(selectedBG);
			Object[] row = exportTableRow(riskItemType, riskItemName, riskItemBG, owner, riskItemValue);
			itemRows.add(row);
		}

		return itemRows;
		
	}

	private Object[] exportTableRow(String riskItemType, String riskItemName, String riskItemBG, String owner,
			String riskItemValue) {
		// Columns are filled by their index constants, so the row layout is fixed by
		// RISK_ITEM_COLUMN_VALUE through RISK_ITEM_COLUMN_OWNER.
		Object[] row= new Object[RISKITEM_COLUMNS_COUNT];
		row[RISK_ITEM_COLUMN_VALUE]= ExportUtil.cutText(riskItemValue, MAX_ROWS_RISKITEMS_TABLE, MAX_CHARS_RISKITEM_VALUE, CALIBRI);
		row[RISK_ITEM_COLUMN_TYPE]= ExportUtil.cutText(riskItemType, MAX_ROWS_RISKITEMS_TABLE, MAX_CHARS_RISKITEM_TYPE, CALIBRI);
		row[RISK_ITEM_COLUMN_BG]= ExportUtil.cutText(riskItemBG, MAX_ROWS_RISKITEMS_TABLE, MAX_CHARS_RISKITEM_BG, CALIBRI);
		row[RISK_ITEM_COLUMN_NAME]= ExportUtil.cutText(riskItemName, MAX_ROWS_RISKITEMS_TABLE, MAX_CHARS_RISKITEM_NAME, CALIBRI);
		row[RISK_ITEM_COLUMN_OWNER]= ExportUtil.cutText(owner, MAX_ROWS_RISKITEMS_TABLE, MAX_CHARS_RISKITEM_OWNER, CALIBRI);
		// Each cell is cut first and the whole row is cleaned up afterwards, before it goes into
		// the table.
		ExportUtil.cleanupTableRowForPOI(row);
		return row;
	}
	
}
