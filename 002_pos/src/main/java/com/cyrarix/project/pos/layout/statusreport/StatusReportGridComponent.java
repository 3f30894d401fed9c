package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.layout.grid.GridTreeTableNode;
import com.cyrarix.element.layout.grid.GridUtil;
import com.cyrarix.element.layout.grid.TechnicalColumnRenderer;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.form.control.TextPopupControl;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.provider.DefaultLabelProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.Column;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.tree.model.AbstractTreeTableModel;
import com.cyrarix.layout.tree.model.TreeTableModel;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.DefaultMultiSelectionModel;
import com.cyrarix.mig.html.SelectionModel;
import com.cyrarix.mig.html.SelectionModelFactory;
import com.cyrarix.mig.html.SelectionModelOwner;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.pos.layout.milestone.POSSecurityCheckingGridComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.export.ExcelExportSupport;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Resources;
import com.cyrarix.util.error.TopLogicException;

import java.awt.Color;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PatternFormatting;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Special implementation for a status report grid.
 */
public class StatusReportGridComponent extends POSSecurityCheckingGridComponent {

	/**
	 * The color to be used for the header row background when exported.
	 */
	public static final Color EXPORT_HEADER_ROW_BACKGROUND_COLOR = new Color(0, 32, 96);

	/**
	 * Column names considered as beacon cells in export view.
	 * @see #isBeaconColumn(String) 
	 */
	public static final List<String> BEACON_COLUMN_NAMES =
		new ListBuilder<String>()
			.add("Time")
			.add("Quality")
			.add("Budget")
			.add("Risk")
			.add("Overall")
			.toList();
	
	/**
	 * Column names considered as percent values in exports.
	 */
	public static final List<String> PERCENT_COLUMN_NAMES =
		new ListBuilder<String>()
			.add("percentcomplete")
			.toList();

	private Set<AbstractProjectElement> parentPSPElementsForExport = new HashSet<>();
	
	/**
	 * The component to display the detail edit of a single date item.
	 */
	private ComponentName _detailEditComponentName = null;
	
	/**
	 * The configuration for this component.
	 */
    public interface Config extends GridComponent.Config {

        /** Shortcut for accessing the {@link MethodHandles.Lookup} for the current nested class. */
        public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

        @Override
        public default void modifyIntrinsicCommands(CommandRegistry registry) {
            GridComponent.Config.super.modifyIntrinsicCommands(registry);
            // The own select-all command replaces the default one only when marker fields are
            // shown. Otherwise the inherited commands stay untouched.
            if (getShowMarkerFields()) {
                // Remove default implementation.
                registry.unregisterHandler("selectAllCheckboxes");

                // Add own implementation.
                registry.registerButton(StatusReportGridSelectAll.COMMAND_ID);
            }
        }
        
    }

    /** 
     * Special {@link SelectAllCheckboxes} for Status Report Grid.
     */
	public static class StatusReportGridSelectAll extends SelectAllCheckboxes {

	    /** The command ID. */
        public static final String COMMAND_ID = "statusReportGridSelectAllVisibleCheckboxes";
	    
        /** Constructor. */
        public StatusReportGridSelectAll(InstantiationContext context,
                com.cyrarix.element.layout.grid.GridComponent.SelectAllCheckboxes.Config config) {
            super(context, config);
        }

        @Override
        public ExecutabilityRule createExecutabilityRule() {
            return StatusReportGridHasNotMarkedVisibleReports.INSTANCE;
        }
	    
	}

    /**
     * Rule to decide whether the commands SelectAll / DeselectAll are executable.
     */
	public static class StatusReportGridHasNotMarkedVisibleReports implements ExecutabilityRule {

		/** Singleton {@link StatusReportGridHasNotMarkedVisibleReports} instance. */
        public static final ExecutabilityRule INSTANCE = new StatusReportGridHasNotMarkedVisibleReports();

        /**
         * The resulting state if all visible status reports are already marked.
         */
        private static final ExecutableState EXECUTABLE_NONE = ExecutableState.createDisabledState(I18NConstants.STATUS_REPORT_GRID.key("allVisibleMarked"));

        @Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
			if (aComponent instanceof GridComponent) {
				GridComponent theGrid = (GridComponent) aComponent;
				if (theGrid.hasFormContext()) {
	    			// Enabled as soon as one visible status report row is not yet selected. A
	    			// component without a form context, or with no such row, gets the disabled
	    			// state.
	    			Set currentSelection = theGrid.getSelectionModel().getSelection();
	    			List visibleRows = theGrid.getAllVisibleFormGroups();
	    			for (Object row : visibleRows) {
	    				if (row instanceof FormGroup) {
	    					Object rowAttributed = ((FormGroup) row).get(GridComponent.PROP_ATTRIBUTED);
	    					if (rowAttributed instanceof StatusReport) {
	    						if (!currentSelection.contains(row)) {
	    							return ExecutableState.EXECUTABLE;
	    						}
	    					}
	    				}
	    			}
				}
  			
			}
			return EXECUTABLE_NONE;
		}		
	}

    /**
     * {@link SelectionModelFactory} for {@link SelectionModel} for a
     * {@link StatusReportGridComponent}.
     * 
     * @see StatusReportGridSelectionModel
     */
    public static class StatusReportGridSelectionModelFactory extends SelectionModelFactory {

        /** Singleton {@link StatusReportGridSelectionModelFactory} instance. */
        public static final StatusReportGridSelectionModelFactory INSTANCE = new StatusReportGridSelectionModelFactory();

        @Override
        public SelectionModel newSelectionModel(SelectionModelOwner owner) {
            return new StatusReportGridSelectionModel(owner);
        }

    }

    /**
     * Selection model that additionally allows selecting rows representing a
     * {@link StatusReport}.
     */
    public static class StatusReportGridSelectionModel extends DefaultMultiSelectionModel {

        /** 
         * Creates a {@link StatusReportGridSelectionModel}.
         */
        public StatusReportGridSelectionModel(SelectionModelOwner owner) {
            super(owner);
        }
        
        @Override
        public boolean isSelectable(Object obj) {
            // Anything the default model allows stays selectable. Status report rows are
            // additionally made selectable.
            if (super.isSelectable(obj)) {
                return true;
            }
            
            Object rowObject = GridUtil.getBusinessObjectFromInternalRow(obj);
            return rowObject instanceof StatusReport;
        }
        
    }

    /** Creates a {@link StatusReportGridComponent} from configuration. */
	public StatusReportGridComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
    protected boolean receiveModelChangedEvent(Object aModel, Object someChangedBy) {
		// Changing an end milestone is turned into a change of the project's report in progress,
		// so the grid refreshes the affected project row.
		if (aModel instanceof EndMilestone) {
			MilestoneHolder holder = ((EndMilestone) aModel).getHolder();
			if (holder instanceof AbstractProjectElement) {
				// EndMilestone has been modified, use the StatusReport 
				// as model in order to update the visible projects. 
				aModel = ((AbstractProjectElement) holder).getStatusReportInProgress();
			}
		}
		
		return super.receiveModelChangedEvent(aModel, someChangedBy);
	}

	@Override
	public FormContext createFormContext() {
		// The preload context is kept open only while the form context is built. The finally block
		// closes it even if building fails. For models other than the filter model, no preload
		// happens.
		PreloadContext ctx = null;
		try {
			Object model = getModel();
			if (model instanceof StatusReportGridFilterComponent.StatusReportGridFilterModel) {
				StatusReportGridFilterComponent.StatusReportGridFilterModel filterModel = (StatusReportGridFilterComponent.StatusReportGridFilterModel) model;
				AbstractProjectElement node = filterModel.getFilterModel();
				ctx = doPreload(node);
			}
			return super.createFormContext();
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
	}
	
	@Override
	protected boolean allowEdit(Object rowObject) {
		// Only status reports still in progress can be edited. Project rows and finished reports
		// are always read-only, whatever the superclass would allow.
		if (rowObject instanceof StatusReport && ((StatusReport) rowObject).isWorkInProgress()) {
			return super.allowEdit(rowObject);
		}
		return false;
	}
	
	@Override
	protected TableField createTableField(FormContext aContext) {
		TableField tableField = super.createTableField(aContext);
		expandFirstLevel(tableField);
		return tableField;
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		_detailEditComponentName = null;
	}
	
	@Override
	public ComponentName getEditComponentName() {
		
		// Cached per model: afterModelSet clears it, so the dialog choice is recomputed only when
		// the model changes.
		if (_detailEditComponentName == null) {
			Object model = getModel();
			if (model instanceof StatusReportGridFilterComponent.StatusReportGridFilterModel) {
				model = ((StatusReportGridFilterComponent.StatusReportGridFilterModel)model).getFilterModel();
			}
			// Projects with more or other goals than the standard use the detail dialog. All other
			// models use the default edit component.
			boolean isKPIReport = (model instanceof AbstractProjectElement)
				&& POSStatusReportWithDetailListModelBuilder.moreOrOtherGoalsThanStandard((AbstractProjectElement) model);
			_detailEditComponentName = isKPIReport ? StatusReportWithDetailsComponentDialog.COMPONENT_NAME : super.getEditComponentName();
		}

		return _detailEditComponentName;
	}
	
	@Override
	protected void adaptTechnicalColumn(ColumnConfiguration column) {
		super.adaptTechnicalColumn(column);
		column.setShowHeader(true);
		column.setColumnLabelKey(I18NConstants.OVERVIEW_GRID.key("technicalColumn"));
	}

	@Override
	protected TechnicalColumnRenderer createTechnicalColumnRenderer() {
		return new StatusReportGridTechnicalColRenderer(this, (Renderer) super.createTechnicalColumnRenderer());
	}
	
    @Override
	protected void adaptColumnConfiguration(ColumnConfiguration column) {
		// The summary column is adapted before the superclass runs, so the superclass sees the
		// renderer and providers set here.
		handleSummaryColumn(column);
		super.adaptColumnConfiguration(column);
	}
	
	private void handleSummaryColumn(ColumnConfiguration column) {
		if (column.getName().equals("summary")) {
			column.setRenderer((Renderer) StatusReportGridFirstLineRenderer.DEFAULT_INSTANCE);
			column.setFullTextProvider(new LabelProvider() {
				@Override
				public String getLabel(Object object) {
					// Placeholder cells contribute no text to the full-text search.
					if (object instanceof PSPElementValuePlaceholder) {
						return "";
					}
					return DefaultLabelProvider.INSTANCE.getLabel(object);
				}
			});
			column.setEditControlProvider(TextPopupControl.CP.DEFAULT_INSTANCE);
		}
	}
	
	private void expandFirstLevel(TableField tableField) {
		TreeTableModel treeTableModel = (TreeTableModel) tableField.getTableModel();
		TreeUIModel treeUIModel = treeTableModel.getTreeModel();
		GridTreeTableNode root = (GridTreeTableNode) treeUIModel.getRoot();
		// Only the first top-level row is expanded. An empty tree is left as is.
		if (root.getChildCount() > 0) {
			GridTreeTableNode firstRow = (GridTreeTableNode) root.getChildAt(0);
			treeUIModel.setExpanded(firstRow, true);
		}
	}
	
	/** 
	 * To be called before export is initiated.
	 * 
	 * We need to do the same preload as when we prepare the grid.
	 */
	@Override
	public void initExport() {
		// Mirrors createFormContext, so the export reads the same preloaded data as the grid. The
		// context is closed whether collecting parents or the row check throws.
		PreloadContext ctx = null;
		try {
			Object model = getModel();
			if (model instanceof StatusReportGridFilterComponent.StatusReportGridFilterModel) {
				StatusReportGridFilterComponent.StatusReportGridFilterModel filterModel = (StatusReportGridFilterComponent.StatusReportGridFilterModel) model;
				AbstractProjectElement node = filterModel.getFilterModel();
				ctx = doPreload(node);
			}
			// Order matters here: the parent set must be filled before the row limit is checked,
			// because the limit counts those parents. Both steps also run while the preload
			// context is still open.
			getParentsForExport();
			limitNumberOfExportedRows();
	   } finally {
		   if (ctx != null) {
			   ctx.close();
		   }
	   }
	}

	private void limitNumberOfExportedRows() {
		int numberOfSelectedRows = getSelectionModel().getSelection().size();
		int numberOfExportedParents = parentPSPElementsForExport.size(); // The total set of rows is the summe of selected elements and their parents
		
		int numberOfExportRows = numberOfSelectedRows + numberOfExportedParents;
		
		// The sum of selected rows and their distinct parent elements is the number of body rows
		// the export writes. Exceeding 65534 rejects the whole export with a user-facing exception
		// instead of writing a truncated sheet. The check sits after the parent set is rebuilt, so
		// both counts describe the same export run.
		if (numberOfExportRows > 65534) {
			throw new TopLogicException(StatusReportGridComponent.class, "export.tooManyRows");
		}
		
	}

	/**
	 * Fill the caches for preload.
	 */
	protected PreloadContext doPreload(AbstractProjectElement model) {
	   // Loads the subtree under the filter element and preloads what the grid shows for it. That
	   // covers the responsible attribute, issue risk items with their state, and the latest
	   // reference reports. Attributes absent from the model are skipped, not treated as errors.
	   PreloadContext ctx = new PreloadContext();
	   
	   SubtreeLoader loader = new SubtreeLoader(ctx);
	   loader.loadTree(model);
	   List<StructuredElement> nodes = loader.getLoadedNodes();
	   TLStructuredTypePart respAttr = MetaElementUtil.getMetaAttributeOrNull(model.tType(), "responsible");
	   if (respAttr != null) {
		   MetaElementUtil.preloadAttributes(ctx, nodes, new TLStructuredTypePart[] {respAttr});
	   }
	   List<RiskItem> items = RiskUtil.preloadRiskItems(ctx, nodes, "Issue", false, false, false, false, false);

	   // Preload the state of the loaded issue risk items.
	   TLClass issueME = MetaElementFactory.getInstance().getGlobalMetaElement("riskItem.issue");
	   TLStructuredTypePart stateAttr = MetaElementUtil.getMetaAttributeOrNull(issueME, "state");
	   if (stateAttr != null) {
		   MetaElementUtil.preloadAttributes(ctx, items, new TLStructuredTypePart[] {stateAttr});
	   }
	   
	   LatestStatusReportCachePreloader.INSTANCE.preloadCurrentReferenceReports(ctx, nodes, true, true);

	   return ctx;
	}

	@Override
	public void writeAdditional(ExcelWriter writer, TableViewModel tableModel) {
		
		int rowCount = tableModel.getRowCount();
		// Beacon values start in the twelfth sheet row, which is zero-based index 11. The template
		// rows above it hold headers and the legend. With 20 table rows the range covers indices
		// 11 to 31. That is one row more than the data, so it still covers the last row when
		// rowCount counts from index 12.
		int rowOffset = 11;
		int lastRow = (rowCount + rowOffset ); // Note: the values in this column start in row '12'
		List<String> columnNames = tableModel.getColumnNames();
		
		ExcelExportSupport exportSupport = ExcelExportSupport.newInstance();
		
		List<CellRangeAddress> ranges = new ArrayList<>();
		for (int idx = 0; idx < BEACON_COLUMN_NAMES.size(); idx++) {
			int beaconColIdx = columnNames.indexOf(BEACON_COLUMN_NAMES.get(idx));
			// A beacon column missing from the table model gets no range. If none are present, the
			// formatting rules are added with an empty range array.
			if (beaconColIdx >= 0) {
				int templateColIdx = 0;
				// Calculate index in template due to column selection:
				for (int i = 0; i < beaconColIdx; i++) {
					if (! exportSupport.excludeColumnFromExport(i, tableModel)) {
						templateColIdx ++;
					}
				}
				ranges.add(new CellRangeAddress(rowOffset, lastRow, templateColIdx, templateColIdx));
			}
		}

		Workbook theWorkbook = writer.getWorkbook();
		
		Sheet sheet = theWorkbook.getSheetAt(0);
		
		SheetConditionalFormatting formating = sheet.getSheetConditionalFormatting();
		
		// Beacon cells hold the numbers 1, 2 and 3, from exportBeaconValue. Each value gets its
		// own fill color through a conditional format. The value 0, used for an empty beacon,
		// matches no rule and stays unfilled.
		ConditionalFormattingRule ruleGreen = formating.
			createConditionalFormattingRule(ComparisonOperator.EQUAL, "1", null);
		PatternFormatting patternFmtGreen = ruleGreen.createPatternFormatting();
		patternFmtGreen.setFillBackgroundColor(HSSFColor.HSSFColorPredefined.GREEN.getIndex());
		
		ConditionalFormattingRule ruleYellow = formating.
			createConditionalFormattingRule(ComparisonOperator.EQUAL, "2", null);
		PatternFormatting patternFmtYellow = ruleYellow.createPatternFormatting();
		patternFmtYellow.setFillBackgroundColor(HSSFColor.HSSFColorPredefined.YELLOW.getIndex());
		
		ConditionalFormattingRule ruleRed = formating.
			createConditionalFormattingRule(ComparisonOperator.EQUAL, "3", null);
		PatternFormatting patternFmtRed = ruleRed.createPatternFormatting();
		patternFmtRed.setFillBackgroundColor(HSSFColor.HSSFColorPredefined.RED.getIndex());
		
		CellRangeAddress[] cellRange = (CellRangeAddress[]) ArrayUtil.toArrayTyped(ranges, CellRangeAddress.class);
		formating.addConditionalFormatting(cellRange, ruleGreen);
		formating.addConditionalFormatting(cellRange, ruleYellow);
		formating.addConditionalFormatting(cellRange, ruleRed);
		
	}
	
	/**
	 * Rebuilds the set of project elements that own a selected status report, so that
	 * shouldExportRow can include those owners as context rows. The set is cleared first, so a row
	 * selected in an earlier export does not leak into this one.
	 */
	private void getParentsForExport() {
		parentPSPElementsForExport.clear();
		FormContext theContext = getFormContext();
		// Called for its side effect only: it makes sure the table field exists on the form
		// context before the selection is read. The return value is not used.
		getTableField(theContext);
		Set selectedRows = getSelectionModel().getSelection();
     	for(Object selectedRow : selectedRows) {
			if (selectedRow instanceof FormGroup) {
				Object attributed = ((FormGroup) selectedRow).get(GridComponent.PROP_ATTRIBUTED);
				// A report row of the open reports holds its element's PSP id itself.
				if (attributed instanceof StatusReport
					&& !StatusReportGridTreeModelBuilder.getFilterSettings().getShowOpenReportsOnly()) {
					AbstractProjectElement reportOwner =
						(AbstractProjectElement) WrapperHistoryUtils.getCurrent(((StatusReport) attributed).getOwner());
					parentPSPElementsForExport.add(reportOwner);
				}
			}
		}
	}
	
	/** 
	 * Export part that shows the legend.
	 * 
	 * @throws IOException 
	 *         If writing fails.
	 */
	@Override
	public void exportLegend(ExcelWriter writer) throws IOException {
		ExcelValue legend = new ExcelValue("", Resources.getInstance().getString(I18NConstants.FILTER.key("legend")));
		legend.setFontName("Arial");
		legend.setFontSize(14.0);
		legend.setBold();
		legend.setTextColor(Color.RED);
		writer.write(legend);
	}

	/**
	 * Text in header line describing whether we see all or only the open reports.
	 * 
	 * @throws IOException 
	 *         If writing fails.
	 */
	@Override
	public void exportTypeOfExport(ExcelWriter writer) throws IOException {
		if (StatusReportGridTreeModelBuilder.getFilterSettings().getShowOpenReportsOnly()) {
			ExcelValue theExcelValue =
				new ExcelValue("",
					Resources.getInstance().getString(I18NConstants.FILTER.key("showOpenReportsOnlyField")));
			theExcelValue.setFontName("Arial");
			theExcelValue.setFontSize(14.0);
			writer.write(theExcelValue);
		}
	}

	/**
	 * Determine if row from grid must be exported to Excel:
	 * - parent elements of the selected/marked rows have to be exported in order to show them in the Excel
	 * - otherwise the selected rows building the export schedule
	 * 
	 */
	@Override
	public boolean shouldExportRow(TableViewModel aModel, int aRow) {
		// The row is exported if its project element owns a selected report. Otherwise it is
		// exported only when its row group is in the selection. The cast assumes every
		// business object is a FormGroup.
		GridTreeTableNode treeNode = (GridTreeTableNode) aModel.getRowObject(aRow);
		FormGroup rowGroup = (FormGroup) treeNode.getBusinessObject();
		Object attributed = rowGroup.get(GridComponent.PROP_ATTRIBUTED);
		if (attributed instanceof AbstractProjectElement
			&& parentPSPElementsForExport.contains(attributed)) {
			// Include:
			// - rows that are parents to marked rows
			return true;
		}
		return CollectionUtil.toList(getSelectionModel().getSelection()).contains(rowGroup);
	}

	/**
	 * Modify some columns in export.
	 * 
	 * @see com.cyrarix.tool.export.ExcelExportComponent#formatValue(Object, TableViewModel, int, Column)
	 */
	@Override
	public ExcelValue formatValue(Object aValue, TableViewModel aModel, int aRow, Column aColumn) {
        String columnName = aColumn.getName();
		int columnIndex = aModel.getColumnIndex(columnName);
		Object value = aValue;
		ExcelValue excelValue = new ExcelValue(aRow, columnIndex, null);
		// A null in a beacon column is not blanked here. It falls through to exportBeaconValue,
		// which writes 0. A conditional format can then compare it as a number.
		if (aValue == null && ! isBeaconColumn(columnName)) {
			value = "";
		} else if (value instanceof PSPElementValuePlaceholder) {
			value = ((PSPElementValuePlaceholder) value).getValue();
		} else if (value instanceof Date) {
			value = DateUtil.adjustToDayBegin((Date) value);
		}
		else if (isBeaconColumn(columnName)) {
			value = exportBeaconValue(aValue, excelValue);
		}
		else {
		    excelValue.setFontName("Arial");
		    excelValue.setFontSize(10.0);
			value = MetaLabelProvider.INSTANCE.getLabel(aValue);
		}
		excelValue.setValue(value);
		// Centering is applied after the value is set and independently of the branch above.
		// Beacon cells are already centered in exportBeaconValue.
		if ("issues".equals(aColumn.getName()) || "percentcomplete".equals(aColumn.getName())) {
            excelValue.setCellAlignment(HorizontalAlignment.CENTER);
        }
        // Runs for every cell last, so a read-only row or column always gets the gray background
        // whatever the value branch did.
        useGrayBackgroundColor(aModel, aRow, columnIndex, excelValue);
		return excelValue;
	}
	
    /**
     * Modifies a beacon column.
     * 
     * @return The new cell value.
     */
	protected Object exportBeaconValue(Object value, ExcelValue excelValue) {
        excelValue.setCellAlignment(HorizontalAlignment.CENTER);
        // The list element is mapped to a number for the conditional formats in writeAdditional.
        if (value instanceof FastListElement) {
        	value = ExportUtil.getBeaconThreeState((FastListElement) value);
        } else if (value == null) {
            // For export the values are numbers.
            value = 0;
        }
        return value;
    }
	
	/**
	 * Mark all cells in row with gray background that are not editable.
	 * 
	 * @param model the passed model
	 * @param row   the considered row index in the table field
	 * @param col   the column index of the cell to be checked.
	 */
	private void useGrayBackgroundColor(TableViewModel model, int row, int col, ExcelValue excelValue) {
		GridTreeTableNode rowNode = (GridTreeTableNode) model.getRowObject(row);
		FormGroup rowGroup = (FormGroup) rowNode.getBusinessObject();
		Object rowObject = rowGroup.get(GridComponent.PROP_ATTRIBUTED);
		String columnName = model.getColumnName(col);

		// Project rows are always gray. Read-only columns are gray for every row. Status reports
		// are gray only when they are no longer in progress.
		if (rowObject instanceof AbstractProjectElement) {
			// All projects are not editable except the reference report, which is handled by StatusReport
			excelValue.setBackgroundColor(Color.LIGHT_GRAY);
		} else if (StatusReportGridAccessor.READ_ONLY_COLUMNS.contains(columnName)) {
			// Technical columns are not editable
			excelValue.setBackgroundColor(Color.LIGHT_GRAY);
		} else if (rowObject instanceof StatusReport) {
			StatusReport report = (StatusReport) rowObject;
		    if (!report.isWorkInProgress()) {
		    	// Reference status reports and report from a closed project are not editable
		    	excelValue.setBackgroundColor(Color.LIGHT_GRAY);
		    }
		}
	}

    /**
     * Determined whether given value is considered to be a beacon in export view.
     * 
     * @see #BEACON_COLUMN_NAMES
     * 
     * @param columnName
     *            Name of the column to check.
     * @return Whether column is considered as beacon.
     */
    protected boolean isBeaconColumn(String columnName) {
        return BEACON_COLUMN_NAMES.contains(columnName);
    }
    
    @SuppressWarnings("unused")
	private boolean checkIfRowIsMarkedForExport(TableViewModel aModel, int aRow, Collection<FormGroup> markedGroups) {
		AbstractTreeTableModel.AbstractTreeTableNode rowObject = (AbstractTreeTableModel.AbstractTreeTableNode) aModel.getRowObject(aRow);
		Object exportTableRowObject = rowObject.getBusinessObject();
		return checkIfobjectIsMarkedForExport(exportTableRowObject, markedGroups);
	}

	/**
	 * A FormGroup is compared by identity with the marked groups. Any other object is compared by
	 * identity with each group's attributed object.
	 */
	private boolean checkIfobjectIsMarkedForExport(Object businessObject, Collection<FormGroup> markedGroups) {
		for (FormGroup markedRow : markedGroups) {
			if (businessObject instanceof FormGroup) {
				if (markedRow == businessObject) {
					return true;
				}
			} else {
				if (markedRow.get(GridComponent.PROP_ATTRIBUTED) == businessObject) {
					return true;
				}
			}
		}
		return false;
	}

}
