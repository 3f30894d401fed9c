package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.thread.ThreadContextManager;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.kpi.StatusReportAssignedGoalValueAccessor;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * Refresh all assigned kpis for a {@link StatusReport}.
 */
public class RefreshStatusReportCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration options for {@link RefreshStatusReportCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {

		/**
		 * Specifies, whether this status report is dependent on its children.
		 *
		 * If set to true, status reports of all child nodes are refreshed before this report is
		 * refreshed.
		 */
		@Name("hierarchical")
		@BooleanDefault(false)
		boolean getHierarchical();

		@Override
		@FormattedDefault("Write")
		CommandGroupReference getGroup();

	}

	/** Flag specifying whether the associated status report is hierarchical. */
	protected boolean hierarchical;

	/** Executability rule for this command handler */
	private static final ExecutabilityRule execRule =
		CombinedExecutabilityRule.combine(
			InViewModeExecutable.INSTANCE,
			StatusReportSwitchEditCommand.EditStatusReportRule.INSTANCE);

	/** ID of this most common command. */
	public static String COMMAND_ID = "refreshStatusReport";

	/** Name of the argument for giving a StatusReport. */
	public static final String PARAM_REPORT = "report";

	/** Hierarchical argument. */
	public static final String PARAM_HIERARCHICAL = "hierarchical";

	/** Thread-local caching key setting info about the running refresh process. */
	private static final TypedAnnotatable.Property<Boolean> LOCAL_CACHE =
		TypedAnnotatable.property(Boolean.class, "forceCalculation");

	/** Thread ID for which the refresh is currently active. */
	private long _threadID;

	/**
	 * Standard command handler constructor.
	 * 
	 * @param context
	 *        The instantiation context.
	 * @param config
	 *        See {@link Config}.
	 */
	public RefreshStatusReportCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
		hierarchical = config.getHierarchical();
	}

    /**
     * @see com.cyrarix.tool.boundsec.CommandHandler#handleCommand(DisplayContext, com.cyrarix.mig.html.layout.LayoutComponent,
     *      Object, Map)
     */
    @Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model, Map<String, Object> someArguments) {
        StatusReport theReport = null;
        // Starts from the configured default; a Boolean passed in the arguments overrides it for
        // this call only.
        boolean isHierarchical = this.hierarchical;
        if (someArguments != null) {
            // Arguments of any other type are ignored rather than rejected, so the component model
            // is used as the fallback.
            if (someArguments.get(PARAM_REPORT) instanceof StatusReport) {
                theReport = (StatusReport) someArguments.get(PARAM_REPORT);
            }
            if (someArguments.get(PARAM_HIERARCHICAL) instanceof Boolean) {
                isHierarchical = (Boolean) someArguments.get(PARAM_HIERARCHICAL);
            }
        }
        // An explicit report argument wins over the component model; only when none was given is
        // the model consulted.
        if (theReport == null) {
            Object theModel = model;
            if (theModel instanceof StatusReport) {
                theReport = (StatusReport) theModel;
			}
			else {
				// Returns a result with an error message instead of throwing, so a missing report
				// reaches the user as a message.
				HandlerResult theResult = new HandlerResult(true);
				theResult.addErrorMessage(getDefaultI18NKey().suffix(".noreport"));
				return theResult;
			}
        }

        try {
            KnowledgeBase theBase = theReport.getKnowledgeBase();
            // All refreshed details of this report and of any child reports share this one
            // transaction, so they commit or roll back together.
            try (Transaction theTX = theBase.beginTransaction()) {
                boolean success = refreshReport(theReport, isHierarchical);
                HandlerResult theResult = new HandlerResult(true);
                // The component is invalidated only after a successful commit, so a failed refresh
                // never redraws values that were rolled back.
                if (success) {
                    theTX.commit();
                    aComponent.invalidate();
                } else {
                    theResult.addErrorMessage(getDefaultI18NKey().suffix(".failed"));
                    theTX.rollback();
                }
                return theResult;
            }
		} catch (Exception ex) {
			// Also catches the IllegalStateException raised for a historical report, so that case
			// becomes an error result as well.
			return HandlerResult.error(getDefaultI18NKey().suffix(".failed"), ex);
		}
	}

    /**
     * @see com.cyrarix.tool.boundsec.CommandHandler#getAttributeNames()
     */
    @Override
    public String[] getAttributeNames() {
        return new String [] {PARAM_HIERARCHICAL, PARAM_REPORT};
    }

	/**
     * @see com.cyrarix.tool.boundsec.CommandHandler
     *      #getDefaultI18NKey()
     */
    @Override
	public ResKey getDefaultI18NKey() {
        return I18NConstants.REFRESH;
    }

    /**
     * @see com.cyrarix.tool.boundsec.AbstractCommandHandler
     *      #createExecutabilityRule()
     */
    @Override
	public ExecutabilityRule createExecutabilityRule() {
        return execRule;
    }

    /**
     * Refreshes the given status report by recalculating all assigned KPIs.
     * 
     * @param theReport
     *        the report to refresh
     * @param isHierarchical
     *        whether the status reports of the child nodes are refreshed first
     */
    public boolean refreshReport(StatusReport theReport, boolean isHierarchical) {
        // The flag is set before any KPI is recalculated so that isRefreshActive() reports true
        // during the whole recursive refresh.
        setRefreshActive(true);
        try {
            return _refreshReport(theReport, isHierarchical);
        } finally {
            setRefreshActive(false);
        }
    }

    /**
     * Refreshes the KPI details of the given report for the given kpis, after refreshing the
     * reports in progress of the owner's subnodes depending on the given flag.
     * 
     * @param aReport
     *        the report the KPI has to be refreshed for
     * @param isHierarchical
     *        <code>true</code> if the owners' hierarchy has to be traversed, <code>false</code>
     *        otherwise
     * @param anOwner
     *        the owner the KPIs belong to
     * @param someGoals
     *        the kpis to refresh the details from
     */
    public boolean refreshReportDetails(StatusReport aReport, boolean isHierarchical,
            AbstractProjectElement anOwner, List<? extends AssignedGoal> someGoals) {
        // Children are refreshed before this report's own goals, so a parent goal computed from
        // child reports sees their fresh values.
        if (isHierarchical) {
            for (StructuredElement theChild : anOwner.getChildren()) {
				// Children that are not StatusBasedMSRange, or that have no report in progress,
				// are skipped and do not count as failures.
				if (theChild instanceof StatusBasedMSRange) {
					StatusReport theChildReport =
						((StatusBasedMSRange) theChild).getStatusReportInProgress();
					// Recurses through _refreshReport rather than refreshReport, so the refresh
					// flag is not cleared in the middle of a nested refresh.
					if (theChildReport != null && !_refreshReport(theChildReport, isHierarchical)) {
						// The first failing child stops the traversal, and the parent's own goals
						// are then left unrefreshed.
						return false;
					}
				}
			}
        }
        for (AssignedGoal theGoal : someGoals) {
            // Only goals whose delegated holder is their own holder are refreshed here; delegated
            // goals are left to their owning holder.
            if (theGoal.getDelegatedHolder() == theGoal.getHolder()) {
                AssignedGoalValueAccessor theAccessor = theGoal.getAccessor(aReport);
                // Accessors of any other kind have no detail to refresh and are passed over
                // without error.
                if (theAccessor instanceof StatusReportAssignedGoalValueAccessor) {
                    ((StatusReportAssignedGoalValueAccessor) theAccessor).refreshDetail();
                }
            }
        }
        return true;
    }

    /**
     * Controls whether the report is updated hierarchical or not.
     */
    public void setHierarchical(boolean isHierarchical) {
        this.hierarchical = isHierarchical;
    }

	/**
	 * Marks the refresh process as active or inactive for the current interaction.
	 * 
	 * @param isActive
	 *        Whether the refresh process is active.
	 */
	public void setRefreshActive(boolean isActive) {
		Boolean theValue;
		if (isActive) {
			// Records the thread that last started a refresh; the value is kept after the refresh
			// ends and is overwritten by the next one.
			_threadID = Thread.currentThread().getId();
			theValue = isActive;
		}
		else {
			// Stores null rather than false, so the property is removed; isRefreshActive() reads a
			// missing value as false.
			theValue = null;
		}

		ThreadContextManager.getInteraction().set(LOCAL_CACHE, theValue);
	}

	/**
	 * Thread ID for which the refresh was called last time.
	 */
	public long getBoundedThreadID() {
		return _threadID;
	}

    /**
     * refresh a status report without clearing the StatusReportDetailCache
     */
    protected boolean _refreshReport(StatusReport aReport, boolean isHierarchical) {
		// Only the current version of a report may be refreshed, because results written to a
		// historical version would be lost.
		if (!WrapperHistoryUtils.isCurrent(aReport)) {
			throw new IllegalStateException("Cannot refresh historical report!");
		}

        // Assumes the owner is both an AbstractProjectElement and an AssignedGoalHolder; any other
        // owner raises a ClassCastException.
        AbstractProjectElement theOwner = (AbstractProjectElement) aReport.getOwner();
        return refreshReportDetails(aReport, isHierarchical, theOwner, ((AssignedGoalHolder) theOwner).getAssignedGoals());
    }

	/**
	 * Used to check whether calculation is done without using cached values from database.
	 */
	public static boolean isRefreshActive() {
		// Utils.isTrue also maps a missing (null) value to false, so no refresh is active unless
		// setRefreshActive(true) was called.
		return Utils.isTrue(ThreadContextManager.getInteraction().get(LOCAL_CACHE));
	}

}
