/*
 * Creates a status report from a form: the date field gives the report date, and the owning
 * StatusBasedMSRange comes either from a report used as create context or from the masterModel
 * field; the range itself then creates the report. The rule offers the command only in view mode,
 * and only while the range has no report in progress, or, with no current report, when the master
 * shows a range.
 */
package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Date;
import java.util.Map;

/**
 * Command to create a new status report. The creation of the status report is delegated to the
 * MSRange.
 * 
 */
public class CreateStatusReportCommandHandler extends AbstractCreateCommandHandler {

    public static final String COMMAND_ID = "createStatusReport";

    /**
     * Names of the form fields read in createObject, one for the report date and one for the
     * owning range.
     */
    public static final String DATE_ATTR = "date";

    public static final String MODEL_ATTR = "masterModel";

    public static class CreateStatusReportRule implements ExecutabilityRule {

        public static final CreateStatusReportRule INSTANCE = new CreateStatusReportRule();

        private CreateStatusReportRule() {
            // Singleton constructor
        }

        @Override
        public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
            // View mode is checked first; if it fails, or the component is not a
            // StatusReportComponent, that state is returned unchanged.
            ExecutableState theState = InViewModeExecutable.INSTANCE.isExecutable(aComponent, model, someValues);
            if ((aComponent instanceof StatusReportComponent) && theState.isExecutable()) {
                StatusReportComponent theComp = (StatusReportComponent) aComponent;
                StatusReport theReport = theComp.getStatusReport();
                // With no report shown yet, the master's model decides: a StatusBasedMSRange there
                // allows creating the first report, while a missing master or any other model
                // hides the command.
                if (theReport == null) {
                    LayoutComponent theMaster = theComp.getMaster();
                    Object theModel = (theMaster != null) ? theMaster.getModel() : null;
					return (theModel instanceof StatusBasedMSRange) ? ExecutableState.EXECUTABLE
						: ExecutableState.NOT_EXEC_HIDDEN;
                }
                // Only one report per range may be in progress: if the range already has one, the
                // command stays hidden until that report is finished.
                StatusReport theProgress = theReport.getMSRange().getStatusReportInProgress();
				return (theProgress == null) ? ExecutableState.EXECUTABLE : ExecutableState.NOT_EXEC_HIDDEN;
            }
            return theState;
        }
    }

    /**
	 * Creates a {@link CreateStatusReportCommandHandler} from the given
	 * {@link InstantiationContext} and {@link AbstractCreateCommandHandler.Config}.
	 * 
	 * @param context
	 *        the context used for instantiation.
	 * @param config
	 *        the configuration
	 */
	public CreateStatusReportCommandHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
        super(context, config);
    }

    @Override
    public ExecutabilityRule createExecutabilityRule() {
        return CreateStatusReportRule.INSTANCE;
    }

    @Override
    public Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer, Map<String, Object> arguments) {
        Date theDate = (Date) formContainer.getField(DATE_ATTR).getValue();
        StatusBasedMSRange theOwner;
        // A report as create context means a new report for that report's range, so the
        // masterModel field is read only otherwise.
        if (createContext instanceof StatusReport) {
            theOwner = ((StatusReport) createContext).getMSRange();
        } else {
            FormField field = formContainer.getField(MODEL_ATTR);
            theOwner = (StatusBasedMSRange) field.getValue();
        }
        return createStatusReport(theOwner, theDate);
    }

    public Object createStatusReport(StatusBasedMSRange anOwner, Date aDate) throws IllegalArgumentException,
            IllegalStateException {
        // A null owner, for example from an empty masterModel field, ends in an
        // IllegalArgumentException instead of a creation attempt.
        if (anOwner == null) {
            throw new IllegalArgumentException("Given owner is null");
        }
        return anOwner.createStatusReport(aDate);
    }

}
