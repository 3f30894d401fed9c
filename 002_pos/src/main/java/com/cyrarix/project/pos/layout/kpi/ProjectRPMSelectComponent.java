/*
 * Presents the KPI goals and risk items of a project element for selection, and keeps the
 * element's in-progress status report up to date when items are scheduled for calculation. The
 * business model is used both as a RiskItemHolder and as an AbstractProjectElement. The field
 * refReport holds its last closed report and is refreshed when the model is set, when a report
 * owned by the model is created, and when the held report is deleted. getAccessor hands out a
 * StructureSwingAccessor, which adds one checkbox per risk item to this component's form context.
 * scheduleForCalculation then refreshes the report's details within the same transaction as the
 * item changes, opening a transaction of its own when only the report is stale.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.DefaultTooltipControlProvider;
import com.cyrarix.mig.html.layout.CommandDispatcher;
import com.cyrarix.model.TLObject;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.project.stem.kpi.ProjectRiskItemProducer;
import com.cyrarix.project.stem.layout.kpi.ProjectRiskItemValueAccessor;
import com.cyrarix.project.stem.layout.statusReport.commands.HierarchicalRefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemProducer;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.layout.RPMSelectComponent;
import com.cyrarix.risk.layout.RiskItemValueAccessor;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Resources;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link RPMSelectComponent} that can operate on elements that might have Status Reports.
 * 
 * <p>
 * The main difference to other {@link RPMSelectComponent}(s) is that it updates <em>all</em>
 * indicators of the summable KPI
 * </p>
 */
public class ProjectRPMSelectComponent extends RPMSelectComponent {

	/** Most recent report */
	private StatusReport refReport;

	/** Creates a new {@link ProjectRPMSelectComponent}. */
	public ProjectRPMSelectComponent(InstantiationContext context, RPMSelectComponent.Config config)
			throws ConfigurationException {
		super(context, config);
	}

	/**
	 * Accepts a model only while the DB storage module is active and the model is both a
	 * RiskItemHolder and an AbstractProjectElement; the casts to those types later in this class
	 * rely on both checks passing.
	 */
	protected boolean supportsInternalModel(Object anObject) {
		return DBStorageRegistry.Module.INSTANCE.isActive()
			&& anObject instanceof RiskItemHolder
			&& anObject instanceof AbstractProjectElement;
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		// refReport is only reassigned when the new model is a StatusBasedMSRange; for any other
		// model it keeps the report of the previous model.
		AssignedGoalHolder theModel = getBusinessModel();
		if (theModel instanceof StatusBasedMSRange) {
			this.refReport = ((StatusBasedMSRange) theModel).getStatusReportLastClosed();
		}
	}

	protected RiskItemProducer createRiskItemProducer() {
		return new ProjectRiskItemProducer((RiskItemHolder) getBusinessModel());
	}

	/**
	 * Builds the accessor from all options and the current selection of the KPI field. Editability
	 * follows the RefreshRPMSelectCommand handler, resolved for this component with no arguments.
	 * If the command is executable but the user lacks WRITE access, the reason is this component's
	 * noWriteAccess key. If the command is disabled, the handler's own reason is used. A null
	 * reason leaves the fields editable.
	 */
	@Override
	public RiskItemValueAccessor getAccessor(SelectField aKPIField) {
		// Use all keys
		List<RiskItemRatingKey> options = getRatingKeys(aKPIField.getOptions());
		// Selection may only contain existing options
		List<RiskItemRatingKey> selection = getRatingKeys(aKPIField.getSelection());
		ExecutableState executableState =
				CommandDispatcher.resolveExecutableState(
					CommandHandlerFactory.getInstance().getHandler("RefreshRPMSelectCommand"),
					this,
					Collections.emptyMap());
		ResKey notExecutableReason = null;
		if (executableState.isExecutable()) {
			if (!allow(SimpleBoundCommandGroup.WRITE)) {
				notExecutableReason = getResPrefix().key("noWriteAccess");
			}
		} else {
			notExecutableReason = executableState.getI18NReasonKey();
		}
		// Passing this component makes the accessor add its fields to this component's form
		// context.
		return new StructureSwingAccessor((RiskItemHolder) getBusinessModel(), options, selection, this,
			notExecutableReason);
	}

	@Override
	protected boolean receiveModelCreatedEvent(Object aModel, Object aChangedBy) {
		// Only a new report whose owner is the very same model object (identity check) is handled
		// here. The form context is discarded so that fields reflecting the old report are not
		// kept, and the method returns true without calling super. The cast assumes that the
		// owning model is a StatusBasedMSRange.
		if (aModel instanceof StatusReport) {
			AssignedGoalHolder theModel = getBusinessModel();
			if (((StatusReport) aModel).getOwner() == theModel) {
				removeFormContext();
				this.refReport = ((StatusBasedMSRange) theModel).getStatusReportLastClosed();
				return true;
			}
		}
		return super.receiveModelCreatedEvent(aModel, aChangedBy);
	}

	@Override
	protected boolean receiveModelDeletedEvent(Set<TLObject> models, Object aChangedBy) {
		// Only reacts when the held last closed report is among the deleted objects; any other
		// deletion goes straight to super.
		if (models.contains(this.refReport)) {
			removeFormContext();
			StatusBasedMSRange businessModel = (StatusBasedMSRange) getBusinessModel();
			if (businessModel != null) {
				// A model that is no longer valid (for example, one deleted together with the
				// report) must not be queried, so refReport is cleared instead.
				if (businessModel instanceof AbstractProjectElement &&
					((AbstractProjectElement) businessModel).tValid()) {
					this.refReport = businessModel.getStatusReportLastClosed();
				} else {
					this.refReport = null;
				}
			} else {
				this.refReport = null;
			}
			// Super still runs so that the other deleted objects are processed, but its result is
			// ignored because the form has already been invalidated.
			super.receiveModelDeletedEvent(models, aChangedBy);
			return true;
		}
		return super.receiveModelDeletedEvent(models, aChangedBy);
	}

	/**
	 * {@link ProjectRiskItemValueAccessor} that creates a {@link BooleanField} per risk item and
	 * adds it to the {@link FormContext} of the given {@link FormComponent}.
	 */
	public static class StructureSwingAccessor extends ProjectRiskItemValueAccessor {

		/** Component whose {@link FormContext} receives the created fields. */
		private FormComponent _component;

		/**
		 * The field counter counts the number of fields that have already been created. It is used
		 * to create unique field names.
		 */
		private int _fieldCounter;

		/**
		 * Reason why the current execution state is not a writable state. Iff not {@code null} the
		 * created fields are immutable, otherwise writing is allowed.
		 */
		private ResKey _notExecutableReason;

		public StructureSwingAccessor(RiskItemHolder aHolder,
				Collection<RiskItemRatingKey> someKeys, Collection<RiskItemRatingKey> someSelected,
				FormComponent component, ResKey notExecutableReason) {
			super(aHolder, someKeys, someSelected);
			this._component = component;
			this._fieldCounter = 0;
			this._notExecutableReason = notExecutableReason;
		}

		@Override
		public Object getValue(Object anObject, String aProperty) {
			// Each request for "_selected" creates a new BooleanField named "used" plus the
			// counter, so the first item gets used0 and the second used1. Items in a final state
			// are checked and locked. Other items show whether they are scheduled for calculation.
			// A non-null reason locks every field and shows the localized reason as a tooltip. A
			// null item returns null and does not advance the counter. All other properties go to
			// the superclass.
			if ("_selected".equals(aProperty)) {
				RiskItem theItem = (RiskItem) anObject;
				if (theItem == null) {
					return null;
				}
				BooleanField theField = FormFactory.newBooleanField("used" + this._fieldCounter);
				FormContext formContext = this._component.getFormContext();
				formContext.addMember(theField);
				if (theItem.isFinalState()) {
					theField.setAsBoolean(true);
					theField.setImmutable(true);
				} else {
					theField.setAsBoolean(theItem.isScheduledForCalculation());
				}
				if (_notExecutableReason != null) {
					theField.setImmutable(true);
					theField.setControlProvider(DefaultTooltipControlProvider.INSTANCE);
					theField.setTooltip(Resources.getInstance().getString(_notExecutableReason));
				}
				this._fieldCounter++;
				return theField;
			}
			return super.getValue(anObject, aProperty);
		}
	}

	/**
	 * If super returns no transaction but the report is older than the given items, a transaction
	 * is begun on the default knowledge base just for the report refresh. Whenever a transaction
	 * exists, the report is refreshed in it, and that same transaction is returned.
	 */
	@Override
	protected Transaction scheduleForCalculation(Map<RiskItem, Boolean> someItems) {
		Transaction theTX = super.scheduleForCalculation(someItems);
		if (theTX == null && needRecalculateReport(someItems.keySet())) {
			theTX = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase().beginTransaction();
		}
		if (theTX != null) {
			recalculateReport(theTX);
		}
		return theTX;
	}

	/** Returns, whether the status report is older than the given items and must be recalculated. */
	protected boolean needRecalculateReport(Collection<RiskItem> someItems) {
		// True only if the latest update among the report's summable details is strictly before
		// the latest item update. For example, details last changed at revision 10 and items at
		// revision 12 gives 10 < 12, so the report is recalculated.
		Revision theItemRev = getLatestRiskItemRevision(someItems);
		Revision theReportRev = getLatestReportRevision(getStatusReport());

		return theReportRev.compareTo(theItemRev) < 0;
	}

	/** Update the current status report of the model. */
	protected void recalculateReport(Transaction aTX) {
		// Refreshes against the business model, using the indicator list created for it as the
		// goals.
		recalculateReport(aTX, getBusinessModel(), getGoals());
	}

	/** Return the <i>current</i> report. */
	protected StatusReport getStatusReport() {
		return getStatusReport((AbstractProjectElement) getBusinessModel());
	}

	/** Update the <i>current</i> report of the given <i>aModel</i>. */
	protected void recalculateReport(Transaction aTX, AssignedGoalHolder aModel,
			List<? extends AssignedGoal> someGoals) {
		// Returns silently if the refresh handler or the in-progress report is missing, so
		// scheduling still succeeds without a report.
		RefreshStatusReportCommandHandler theHandler = getHandler();
		if (theHandler == null) {
			return;
		}

		AbstractProjectElement theModel = (AbstractProjectElement) aModel;
		StatusReport theReport = getStatusReport(theModel);
		if (theReport == null) {
			return;
		}

		// The active flag is set only for the duration of the refresh and is reset in finally, so
		// an exception during the refresh cannot leave it set.
		theHandler.setRefreshActive(true);
		try {
			theHandler.refreshReportDetails(theReport, true, theModel, someGoals);
		} finally {
			theHandler.setRefreshActive(false);
		}
	}

	/** Returns the current report for the given model. */
	protected StatusReport getStatusReport(AbstractProjectElement aModel) {
		// The "current" report is the one in progress, not the last closed report held in
		// refReport.
		return aModel.getStatusReportInProgress();
	}

	/**
	 * Command handler to update the {@link StatusReport}.
	 */
	protected RefreshStatusReportCommandHandler getHandler() {
		return (RefreshStatusReportCommandHandler) CommandHandlerFactory.getInstance().getHandler(
			HierarchicalRefreshStatusReportCommandHandler.COMMAND_ID);
	}

	/** All goals of the analyzed item. */
	protected List<? extends AssignedGoal> getGoals() {
		return createIndicatorList(getBusinessModel());
	}

	/** Return the given goals as {@link RiskItemRatingKey}s. */
	protected List<RiskItemRatingKey> getRatingKeys(Collection<?> someGoals) {
		// Views the given objects as AssignedGoals, maps them to their rating keys, and copies the
		// result into a list.
		return CollectionUtil.toList(RiskItemValueAccessor.getKeys(
			CollectionUtil.dynamicCastView(AssignedGoal.class, someGoals)));
	}

	/** Latest revision of {@link RiskItem}s. */
	private Revision getLatestRiskItemRevision(Collection<RiskItem> someItems) {
		// With no items the current revision is returned; otherwise the search starts at the
		// initial revision and keeps the latest last update among the items.
		if (CollectionUtil.isEmpty(someItems)) {
			return Revision.CURRENT;
		}
		Revision theRev = Revision.INITIAL;
		for (RiskItem theItem : someItems) {
			theRev = getLatestRevision(theRev, theItem);
		}
		return theRev;
	}

	/** Latest revision of {@link StatusReportDetail}s of <i>aReport</i>. */
	private Revision getLatestReportRevision(
			StatusReport aReport) {
		// Current time assures that in any case an update is done.
		if (aReport == null) {
			return Revision.CURRENT;
		}
		Revision theRev = Revision.INITIAL;
		// Details whose KPI is not summable are skipped. If no detail is summable, the result
		// stays at the initial revision, so any later item update marks the report as older.
		for (StatusReportDetail theDetail : aReport.getDetails()) {
			AbstractKPIndicator theKPI = theDetail.getAssignedGoal().getKPI();
			if (!theKPI.isSummable()) {
				continue;
			}
			theRev = getLatestRevision(theRev, theDetail);
		}
		return theRev;
	}

	/**
	 * Compare two revisions
	 * 
	 * @return the later one
	 */
	private Revision getLatestRevision(Revision aRev, Wrapper aWrapper) {
		// Returns the wrapper's last update if it is strictly later than aRev; on a tie aRev is
		// kept.
		Revision theCurrent = WrapperHistoryUtils.getLastUpdate(aWrapper);
		return aRev.compareTo(theCurrent) < 0 ? theCurrent : aRev;
	}

}
