package com.cyrarix.project.pos.project.command;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.util.GenerateNumberException;
import com.cyrarix.element.structured.util.NumberHandler;
import com.cyrarix.element.structured.util.NumberHandlerFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Currency;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.I18NConstants;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPGroup;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.base.structure.RiskStructuredElementCreateHandler;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.util.Resources;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Extension of the CreateHandler for project elements.
 * 
 */
public class POSProjectElementCreateHandler extends RiskStructuredElementCreateHandler {

    /** Name of the number handler for creating a new top level project. */
    public static final String NUMBER_HANDLER_PROJECT = "Project";

    /** Name of the number handler for creating a new project sub element. */
    public static final String NUMBER_HANDLER_PSPELT = "PSP";

    public static final String FIELDNAME_START_DATE = "startDate";
    public static final String FIELDNAME_END_DATE = "endDate";

    /**
     * Crates a new {@link POSProjectElementCreateHandler} from the configuration.
     *
     * @param context Context of the instantiation.
     * @param config Configuration of this instance. 
     */
    public POSProjectElementCreateHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
        super(context, config);
    }

    /**
     * Sets the start and end date of a created project and creates a final report if necessary.
     */
    @Override
	public Object createObject(LayoutComponent aComponent, Object aModel, FormContainer aMainGroup,
			Map<String, Object> someOptions) {

        // The created object may be any type; dates are only applied to projects, but final report
        // handling is tried for all.
        Object theObject            =
            super.createObject(aComponent, aModel, aMainGroup, someOptions);

        if (theObject instanceof Project) {
			Project theProject = (Project) theObject;
			FormField theStartField = aMainGroup.getField(FIELDNAME_START_DATE);
			FormField theEndField = aMainGroup.getField(FIELDNAME_END_DATE);
			// An invalid date range is reported to the user instead of aborting creation.
			try {
				theProject.setStartEnd((Date) theStartField.getValue(), (Date) theEndField.getValue());
			} catch (IllegalArgumentException | MilestoneVetoException e) {
				reportProblem(e); 
			}
		}

        // Final report problems are logged only and never prevent returning the created object.
        try {
            handleFinalReport(theObject);
        }
        catch (Exception e) {
            Logger.error("Couldn't create a new FinalReport or couldn't add the new FinalReport to the FinalReportHolder.", e, this);
        }

        return theObject;
    }

    /**
     * Initialize the created project element with a new number, KPI groups, a status report
     * and, for projects, a final report if necessary.
     */
    public void initializeNewObject(Wrapper pspElement) throws GenerateNumberException {
        if (pspElement instanceof Project) {
            Project theProject = (Project) pspElement;
            NumberHandler theNH =
                NumberHandlerFactory.getInstance().getNumberHandler(NUMBER_HANDLER_PROJECT);
            // Without a configured number handler the element gets no number, and for projects no
            // currency either.
            if (theNH != null) {
                Object theNumber = theNH.generateId(theProject);
                theProject.setValue("projectNumber", theNumber);
                if (theProject.getValue("currency") == null) {
                    theProject.setValue("currency", Currency.getSystemCurrency());
                }
            }
            if(pspElement instanceof AssignedGoalHolder) {
                initKPIGroups((AssignedGoalHolder) pspElement);
            }
            // A status report is created only if none exists, so repeated initialization does not
            // duplicate it.
            if(CollectionUtil.isEmptyOrNull(theProject.getStatusReports())){
                theProject.createStatusReport();
            }
            // Only top-level projects get a final report here; sub elements never do.
            if(theProject.getFinalReport() == null){
                FinalReportUtil.createReport(theProject);
            }
        } else if (pspElement instanceof POSSubElement) {
            POSSubElement theElt = (POSSubElement) pspElement;
            NumberHandler theNH =
                NumberHandlerFactory.getInstance().getNumberHandler(NUMBER_HANDLER_PSPELT);
            if (theNH != null) {
                Object theNumber = theNH.generateId(theElt);
                theElt.setValue("pspNumber", theNumber);
            }
            if(pspElement instanceof AssignedGoalHolder) {
                initKPIGroups((AssignedGoalHolder) pspElement);
            }
            if(CollectionUtil.isEmptyOrNull(theElt.getStatusReports())){
                theElt.createStatusReport();
            }
        }
    }

    /**
     * Adds the necessary {@link KPGroup}s to the new assigned goal holder
     * based on the reportBeaconNames field of {@link StatusReport.Config}.
     * 
     */
    protected void initKPIGroups(AssignedGoalHolder aHolder) {
        StatusReport.Config statusReportBeaconsConfig =
                (StatusReport.Config) ApplicationConfig.getInstance().getConfig(StatusReport.Config.class);
        List<String> standardReportBeaconNames = statusReportBeaconsConfig.getReportBeaconNames();
        List<KPGroup> allGroups =  KPFactory.getRootCategory().getAllGroups();
        for (KPGroup kpGroup : allGroups) {
            // Only KPI groups whose names appear in the configured report beacon names are
            // assigned.
            if(standardReportBeaconNames.contains(kpGroup.getName())) {
                aHolder.addAssignedGoalFor(kpGroup);
            }
        }
    }

    /**
     * Overriden to add some project-specific behavior to the
     * initialization procedure.
     */
    @Override
    public StructuredElement createChild(StructuredElement aParent,
            TLClass aType, String aName) throws IllegalArgumentException,
            CreateElementException {
        StructuredElement newChild = super.createChild(aParent, aType, aName);
        if (newChild instanceof Project) {
            customizeSortOrder((Project) newChild);
            Project theProject = (Project) newChild;
			// The default currency is only set when the project's type has a currency part.
			if (theProject.tType().getPart("currency") != null) {
                String theCurr = this.getDefaultCurrency();
                if (!StringServices.isEmpty(theCurr)) {
					theProject.setCurrency(theCurr);
                }
            }
			// Milestone names are set right after creation, before state and reports.
			theProject.getStartMilestone().setName(getStartMSName(theProject));
			theProject.getEndMilestone().setName(getEndMSName(theProject));
			setInitialState(theProject);
        } 
        try {
            // Final report creation failures are only logged here as well.
            handleFinalReport(newChild);
        }
        catch (Exception e) {
            Logger.error("Couldn't create a new FinalReport or couldn't add the new FinalReport to the FinalReportHolder.", e, this);
        }
        if(newChild instanceof Wrapper) {
            // Initialization errors, including number generation failures, are rethrown unchecked
            // and abort child creation.
            try {
                this.initializeNewObject((Wrapper) newChild);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return newChild;
    }

    /**
     * Initializes the sort order of the given element.
     * This can be overridden to customize the sort order implementation of derived
     * create handler.
     */
    protected void customizeSortOrder(Project newChild) {
        POSUtil.setSortOrder(newChild);
    }

    /**
     * Sets the initial state on the given project.
     * 
     */
    protected void setInitialState(Project aProject) {
        FastListElement theInitial = FastListElement
            .getElementByName(StateManager.getManager().getInitState().getKey());
        aProject.setValue("projectState", theInitial);
    }

    /**
     * Called to create a final report for the given object.
     * <p>
     * This base implementation forwards to {@link FinalReportUtil#createReport(Object)}. 
     * </p>
     * 
     * @param newObject Object that has a final report attached.
     * 
     * @throws Exception
     */
    protected void handleFinalReport(Object newObject) throws Exception {
        FinalReportUtil.createReport(newObject);
    }

    /**
     * The milestone name depending on the project. This can be overridden by sub classes.s
     * 
     * @param theProject The project to get the start milestone name.
     * @return the name of the first milestone.
     */
    protected String getStartMSName(StructuredElement theProject) {
        return Resources.getInstance().getString(I18NConstants.START, theProject.getName());
    }
    
    /**
     * The milestone name depending on the project. This can be overridden by sub classes.s
     * 
     * @param theProject The project to get the last milestone name.
     * @return the name of the last milestone.
     */
    protected String getEndMSName(StructuredElement theProject) {
        return Resources.getInstance().getString(I18NConstants.END, theProject.getName());
    }

	/**
	 * The default currency to set. Default implementation returns "EUR".
	 * 
	 * @return the default currency.
	 */
	protected String getDefaultCurrency() {
		return "EUR";
	}
    
}
