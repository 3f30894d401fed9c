/*
 * A status report component for KPI reports that shows only the risk-item, KPI summary and KPI
 * detail sections. It adds constant fields for the report's owner and the label of the owner's
 * type, and exports through POSStatusReportPPTExporter. It also handles clicks on chart nodes:
 * displayObjects opens the dialog named by the mandatory chartDetailDialog option and titles it
 * through the open-chart-detail command handler. It then fills the dialog's table with the node's
 * objects, expanded to the current actual items when the node holds a single KPI accessor. The
 * configuration adds the hierarchical refresh button and the chart detail command and removes the
 * createStatusReport handler.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayValue;
import com.cyrarix.layout.basic.ResourceText;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.layout.statusreport.provider.ChartProducerImageProvider;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPISummary;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPIs;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerRiskItems;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.AbstractCloseMessageProducer;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.layout.statusReport.commands.HierarchicalRefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.component.handler.OpenChartDetailsCommand;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.OpenModalDialogCommandHandler;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportAware;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Special {@link StatusReportComponent} for POS.
 *
 * Comprises:
 *
 * <ul>
 * <li>KPI's in chart and table.</li>
 * </ul>
 *
 *
 */
public class POSStatusReportWithDetailsComponent extends StatusReportComponent implements ExportAware,
		ChartConfigImageProvider.DetailDialogAware {

	/**
	 * Name of the field holding the owner of the displayed status report.
	 */
	public final static String FIELD_OWNER = "ownerField";

	/**
	 * Name of the field holding the label of the type of the owner.
	 */
	public final static String FIELD_OWNER_TYPE = "ownerTypeField";

	/**
	 * Name of the dialog opened by displayObjects, read once from the configuration.
	 */
	private final ComponentName _chartDetailDialog;
	/**
	 * Constructor
	 * @param context
	 *        The context to create this component in.
	 * @param someAttributes
	 *        The configuration to use.
	 * @throws ConfigurationException
	 *         If configuration is broken.
	 */
	public POSStatusReportWithDetailsComponent(InstantiationContext context,
			POSStatusReportWithDetailsComponent.Config someAttributes) throws ConfigurationException {
		super(context, someAttributes);
		_chartDetailDialog = someAttributes.getChartDetailDialog();
	}

	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportComponent#createFormContext(boolean,
	 *      com.cyrarix.knowledge.wrap.Wrapper)
	 */
	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext context = super.createFormContext(newMode, attributed);

		// For a status report the owner is shown; any other model, including null, goes to the
		// owner field unchanged.
		Object element = attributed;
		if (element instanceof StatusReport) {
			element = ((StatusReport) element).getOwner();
		}

		FormMember field = ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER, element);
		context.addMember(field);

		// Resolves the model type of the shown element and stores its label as a second constant
		// field.
		String  typeLabel= MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(element));

		FormMember  typeField    = ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER_TYPE,typeLabel);

		context.addMember(typeField);

		return context;
	}

	/**
	 * @see com.cyrarix.tool.export.ExportAware#getExportValues(com.cyrarix.layout.progress.DefaultProgressInfo,
	 *      java.util.Map)
	 */
	@Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo,
			Map arguments) {
		// Each export builds a new exporter over the currently shown report and this component's
		// resource prefix.
		return new POSStatusReportPPTExporter(getStatusReport(), getResPrefix()).getOfficeExportValueHolder();
	}

	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportComponent#supportsInternalModelNonNull(java.lang.Object)
	 */
	@Override
	protected boolean supportsInternalModelNonNull(Object object) {
		// Only KPI reports are accepted; status reports that are not KPI reports, and all other
		// objects, are refused.
		return (object instanceof StatusReport) && POSUtil.isKPIReport((StatusReport) object);
	}

	/**
	 * Overridden to remove details which are not required / helpful for POS.
	 * 
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportComponent#customizeDetailManagers(java.util.List)
	 */
	@Override
	protected List<StatusReportDetailManager> customizeDetailManagers(List<StatusReportDetailManager> someManagers) {
		// Removes in place every manager except the risk-item, KPI summary and KPI managers, and
		// returns the same, now shorter list.
		for (Iterator<StatusReportDetailManager> theIt = someManagers.iterator(); theIt.hasNext();) {
			StatusReportDetailManager theManager = theIt.next();
			if (    !(theManager instanceof StatusReportDetailManagerRiskItems)
					&& !(theManager instanceof StatusReportDetailManagerKPISummary)
					&& !(theManager instanceof StatusReportDetailManagerKPIs)) {
				theIt.remove();
			}
		}

		return someManagers;
	}

	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportComponent#getCloseMessageProducer()
	 */
	@Override
	protected AbstractCloseMessageProducer getCloseMessageProducer() {
		return new POSCloseMessageProducer();
	}

	@Override
	public HandlerResult displayObjects(ImageField field, ChartNode node, DisplayContext commandContext) {
		// Fails with a NullPointerException that names the configured dialog when it cannot be
		// resolved, before any dialog is opened.
		LayoutComponent theDialog = getDialog(_chartDetailDialog);
		if (theDialog == null) {
			throw new NullPointerException("Failed to getDialog(" + _chartDetailDialog + ")");
		}

		// Initialize dialog.
		String handlerId = ChartProducerImageProvider.OpenChartDetailCommandHandler.COMMAND_ID;
		// Prefers the handler registered on this component and falls back to the global factory.
		// The handler must be an OpenModalDialogCommandHandler, otherwise the cast below throws.
		CommandHandler opener = getCommandById(handlerId);
		if (opener == null) {
			opener = CommandHandlerFactory.getInstance().getHandler(handlerId);
		}
		DisplayValue dialogTitle = new ResourceText(
			((OpenModalDialogCommandHandler) opener).createDialogTitle(this, theDialog, theDialog.getDialogInfo()));
		// The dialog opens first, and the table is searched and filled afterwards; a dialog
		// without a table stays open with no model set.
		OpenModalDialogCommandHandler.openDialog(theDialog, dialogTitle);

		// Find table.
		OpenChartDetailsCommand.FindTableVisitor visitor = new OpenChartDetailsCommand.FindTableVisitor();
		theDialog.acceptVisitorRecursively(visitor);
		TableComponent theInner = visitor.getTable();
		if (theInner != null) {
			theInner.setModel(getObjects(node));
		}

		return HandlerResult.DEFAULT_RESULT;
	}

	/** 
	 * @see com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider.DetailDialogAware#isResponsibleFor(com.cyrarix.layout.form.model.ImageField, com.cyrarix.reporting.flex.chart.config.model.ChartNode)
	 */
	@Override
	public boolean isResponsibleFor(ImageField field, ChartNode node) {
		// Accepts every field and node regardless of their content.
		return true;
	}

	/**
	 * The objects to display for a given {@link ChartNode}.
	 *
	 * <p>
	 * In case the single object of the {@link ChartNode} is an {@link AssignedGoalValueAccessor}, the table content
	 * is filled with the content of the {@link AssignedGoalValueAccessor#VALUE_CURRENT_ACTUAL_ITEMS current/actual value} of
	 * the KPI.
	 * </p>
	 *
	 * @param aNode
	 *        The node to display value for.
	 * @return The list to display in a table.
	 */
	protected List<?> getObjects(ChartNode aNode) {
		List<?> theObjects = aNode.getObjects();
		// Only a single-element node is expanded. If that element is an AssignedGoalValueAccessor,
		// its current actual items value is taken as a collection and turned into the list.
		// Example: a node holding one KPI accessor whose value holds three items shows those three
		// items, while a node with two objects shows the two objects themselves.
		if (theObjects.size() == 1) {
			Object theObject = theObjects.get(0);
			if (theObject instanceof AssignedGoalValueAccessor) {
				AssignedGoalValue<?> theValue =
					((AssignedGoalValueAccessor) theObject)
						.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_ITEMS);
				// The value must be a Collection; any other value makes this cast throw.
				theObjects = CollectionUtil.toList(((Collection<?>) theValue.getValue()));
			}
		}
		return theObjects;
	}

	/**
	 * {@link Config} interface for this class.
	 */
	public interface Config extends StatusReportComponent.Config {

		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * Configuration option pointing to the {@link ComponentName} of the detail dialog containing the
		 * detail table list.
		 */
		String CHART_DETAIL_DIALOG = "chartDetailDialog";

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			// Keeps the inherited registrations, then adds the hierarchical refresh as a button
			// and the chart detail opener as a command, which displayObjects later looks up by the
			// same id. Removing createStatusReport after the super call makes sure it is absent
			// even if the inherited registrations added it.
			StatusReportComponent.Config.super.modifyIntrinsicCommands(registry);

			registry.registerButton(HierarchicalRefreshStatusReportCommandHandler.COMMAND_ID);
			registry.registerCommand(ChartProducerImageProvider.OpenChartDetailCommandHandler.COMMAND_ID);

			registry.unregisterHandler("createStatusReport");
		}

		/**
		 * Mandatory, so a configuration without this dialog name is rejected when the component is
		 * built.
		 */
		@Name(CHART_DETAIL_DIALOG)
        @Mandatory
		ComponentName getChartDetailDialog();
	}
}
