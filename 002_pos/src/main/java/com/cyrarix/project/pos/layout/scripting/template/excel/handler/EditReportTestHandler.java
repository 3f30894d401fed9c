/*
 * Writes status-report values for one project or reference element from a script row.
 * executeWithCommit asks an ExcelRowReportHelper to resolve the context to either a StatusReport
 * or an AssignedGoalValueAccessor, then dispatches on the type. Each path writes the comment plus
 * the current and forecast beacons. With the "alle" flag set, a report path instead edits the
 * in-progress report of every StatusBasedMSRange below the report's owner.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleBooleanFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.ProjectRef;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.BeaconAssignedGoalValue;
import com.cyrarix.util.Utils;

import java.util.Date;
import java.util.Map;

/**
 * For one particular project or reference element set some report values
 * 
 * Columns:
 * 
 * ID | Date | Comment | Beacon Old | Beacon Current | Beacon Forecast | Goal Current | Plan Old | 
 * Plan Current | Plan Forecast
 *
 * 
 */
public class EditReportTestHandler<C extends EditReportTestHandler.ReportConfig> extends CommittingExcelActionOp<C> {

	/**
	 * One helper per handler instance, shared by every execution and used to resolve the context.
	 */
	private final ExcelRowReportHelper		excelHelper				= new ExcelRowReportHelper();

	/**
	 * Action configuration whose parameters are read as ReportValue.
	 */
	public interface ReportConfig extends ExcelActionOp.ExcelAction {
    	
        @Override
		ReportValue getParameters();
    }
    
    /**
     * Column values of one report row: the beacons go through the BeaconFormat of
     * ExcelRowReportHelper and "alle" goes through FlexibleBooleanFormat.
     */
    public interface ReportValue extends ConfigurationItem {

    	@Format(value = FlexibleDateFormat.class)
    	@Name("datum")
    	Date getDate();
 
    	@Name("kommentar")
    	String getComment();

		@Format(value = ExcelRowReportHelper.BeaconFormat.class)
		@Name("ampel-alt")
		FastListElement getBeaconPrev();

		@Format(value = ExcelRowReportHelper.BeaconFormat.class)
		@Name("ampel-aktuell")
		FastListElement getBeaconCurr();

		@Format(value = ExcelRowReportHelper.BeaconFormat.class)
		@Name("ampel-prognose")
		FastListElement getBeaconFore();

    	@Name("ziel-aktuell")
    	Double getGoalCurr();

    	@Name("plan-alt")
    	Double getPlanPrev();

    	@Name("plan-aktuell")
    	Double getPlanCurr();

    	@Name("prognose")
    	Double getPlanFore();
    	
    	@Format(value = FlexibleBooleanFormat.class)
    	@Name("alle")
    	Boolean getRefreshAll();
    	
    }

    /**
	 * Creates a {@link EditReportTestHandler}.
	 */
	public EditReportTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
        Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();

        // The context is resolved to a report or an accessor before any value is written.
        Object theObject = getReportOrAccessor(actionConfig, mappings);

		if (theObject instanceof StatusReport) {
			return editReport((StatusReport) theObject, actionConfig.getParameters());
		} else if (theObject instanceof AssignedGoalValueAccessor) {
			return editReportViaAccessor((AssignedGoalValueAccessor) theObject, actionConfig.getParameters());
		}

		// Any other result, including null, ends the action, and the message carries the
		// configuration's location.
		throw new IllegalArgumentException("Cannot resolve context at '" + actionConfig.location() + "'!");
	}

	/**
	 * Resolution goes through a ProjectRef built from the context cell; being protected, this
	 * lookup can be overridden.
	 */
	protected Object getReportOrAccessor(C aConfig, Map<String, Object> someObjects) {
        ProjectRef projectRef = new ProjectRef(aConfig.getContext());
        return excelHelper.getReportOrAccessor(projectRef, someObjects);
	}

	/**
	 * Write the data set on an accessor. 
	 * 
	 */
	private Object editReportViaAccessor(AssignedGoalValueAccessor aDetail, ReportValue aReportValue) {
		// The accessor path receives only the comment and the current and forecast beacons.
		return editReportViaAccessor(aDetail, aReportValue.getComment(), aReportValue.getBeaconCurr(),
			aReportValue.getBeaconFore());
	}

	/**
	 * Write the data set on the report. 
	 * 
	 */
	private Object editReport(StatusReport aReport, ReportValue aReportValue) {
		// When "alle" is true, the whole tree is edited through editReports; false or an empty
		// cell edits just this report.
		if (Utils.isTrue(aReportValue.getRefreshAll())) {
			return editReports(aReport, aReportValue.getComment(), aReportValue.getBeaconCurr(), aReportValue.getBeaconFore());
		} else {
			return editReport(aReport, aReportValue.getComment(), aReportValue.getBeaconCurr(), aReportValue.getBeaconFore());
		}
	}

	private Object editReportViaAccessor(AssignedGoalValueAccessor aDetail, String aComment, FastListElement aCurr, FastListElement aFore) {
		// An empty comment keeps the existing comment, while both beacons are always written,
		// including null when their cells are empty.
		if (!StringServices.isEmpty(aComment)) {
			aDetail.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT).setValue(aComment);
		}
		((BeaconAssignedGoalValue) aDetail.getAssignedGoalValue(
				AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL)).setValue(aCurr);
		((BeaconAssignedGoalValue) aDetail.getAssignedGoalValue(
				AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL)).setValue(aFore);

		return Boolean.TRUE;
	}

	private Boolean editReports(StatusReport aReport, final String aComment, final FastListElement aCurr, final FastListElement aFore) {
		// The traversal starts at the report's owner, which must be a StructuredElement.
		StructuredElement theRoot = (StructuredElement) aReport.getOwner();
		AllElementVisitor theVisitor = new AllElementVisitor() {
			@Override
			public boolean onVisit(StructuredElement anElement, int aDepth) {
				// Only StatusBasedMSRange elements with a report in progress are edited; every
				// element is still passed on to the base visitor.
				if (anElement instanceof StatusBasedMSRange) {
					StatusBasedMSRange theElement = (StatusBasedMSRange) anElement;
					StatusReport statusReportInProgress = theElement.getStatusReportInProgress();
					if (statusReportInProgress != null) {
						editReport(statusReportInProgress, aComment, aCurr, aFore);
					}
				}
				// Returns the base visitor's answer for every element, whether or not a report was
				// edited.
				return super.onVisit(anElement, aDepth);
			}

		};
		// Start the traversal at level 1.
		TraversalFactory.traverse(theRoot, theVisitor, 1);
		return Boolean.TRUE;
	}

	/**
	 * Shared by the single-report path and by editReports for each report in progress; an empty
	 * comment keeps the current summary.
	 */
	protected Object editReport(StatusReport aReport, String aComment, FastListElement aCurr, FastListElement aFore) {
        if (!StringServices.isEmpty(aComment)) {
			aReport.setString("summary", aComment);
		}
		// Both beacons go on the "Overall" entry: the current one as the manual actual beacon and
		// the forecast as the manual forecast beacon, with the last argument passed as null.
		aReport.setBeaconValue("Overall",
			AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL, aCurr, null);
		aReport.setBeaconValue("Overall",
			AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL, aFore, null);

		return Boolean.TRUE;
	}

}
