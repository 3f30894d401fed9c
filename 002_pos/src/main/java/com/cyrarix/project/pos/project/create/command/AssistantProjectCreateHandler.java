package com.cyrarix.project.pos.project.create.command;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.component.I18NConstants;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.project.command.POSProjectElementCreateHandler;
import com.cyrarix.project.pos.project.create.CreateProjectController;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSProjectRoot;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.assistant.CopyDataToWrapperUtil;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;
import com.cyrarix.util.error.TopLogicException;

import java.util.Map;

/**
 * Command handler that creates a project from the data entered in the creation assistant.
 * 
 */
public class AssistantProjectCreateHandler extends AbstractCommandHandler {

    /**
     * Configuration of the {@link AssistantProjectCreateHandler}.
     * 
     */
    public interface Config extends AbstractCommandHandler.Config {

        @Override
        @FormattedDefault("Create")
        CommandGroupReference getGroup();

    }

    /** The ID of this command handler. */
    public static final String COMMAND_ID = "assistantProjectCreate";

    /**
     * Create a new instance of this class.
     */
    public AssistantProjectCreateHandler(InstantiationContext context, Config config) {
        super(context, config);
    }

    /**
     * Creates the project and sets the data to the created project.
     */
    @Override
    public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
            Map<String, Object> aSomeArguments) {
        HandlerResult theResult = new HandlerResult();
        AssistentComponent theAssistent = AssistentComponent.getEnclosingAssistentComponent(aComponent);
        POSProject theProject = null;
        try {
			// Project creation and copying of the assistant data happen in one transaction, so a
			// failure in either step rolls back both.
			try (Transaction theTX = PersistencyLayer.getKnowledgeBase().beginTransaction()) {
				// The double cast is needed because the controller type is not statically
				// compatible with CreateProjectController.
				CreateProjectController theAssistentModel = (CreateProjectController) (Object) theAssistent.getController();
				ComponentName theContentStep = theAssistentModel.getConfig().getBaseAttributesStep();
				// The name and type are read only from the base attributes step form.
				FormComponent theComponent = (FormComponent) theAssistent.getStepByStepName(theContentStep);
				FormContext theContext = theComponent.getFormContext();
				theProject = createProject(aComponent, theContext, aSomeArguments);
				initalizeNewProject(theProject, theAssistent);
				theTX.commit();
			}
		} catch (Exception ex) {
            // Any failure, including one thrown by commit, is reported as a commit error instead
            // of propagating.
            theResult.addErrorMessage(I18NConstants.ERROR_COMMIT_FAILED);
            theResult.setException(new TopLogicException(AssistantProjectCreateHandler.class, "", ex)); //$NON-NLS-1$
        }

        // Cleanup and closing of the dialog run whether creation succeeded or failed.
        invalidateDialogParent(aComponent);
        // Close dialog always !!!
        theAssistent.dialogFinished();
        // The dialog is closed in every case, so errors can only be shown through the returned
        // result.
        theAssistent.closeDialog();

        return theResult;
    }

    /**
     * Returns the entered {@link Project} name. If the above {@link FormContext} contains no field
     * with a {@link TLStructuredTypePart#getName() name} <i>name</i> a {@link TopLogicException} is
     * thrown.
     */
    protected String getProjectName(FormContext aContext) {
        try {
			// Looks up the form field ID used for the "name" attribute of the Project type.
			TLStructuredTypePart theMA = MetaElementUtil.getMetaAttribute(
					ProjectRoot.getGlobalMetaElement("projElement.Project"),
					"name");
			// A null value is returned when the field exists but is empty.
			return (String) aContext.getField(MetaAttributeGUIHelper.getAttributeIDCreate(theMA)).getValue();
		} catch (NoSuchAttributeException e) {
			throw new TopLogicException(AssistantProjectCreateHandler.class,
                "The structured element needs a name" + " but the form context doesn't contains a name field.", e);
        }
    }

    protected POSProject createProject(LayoutComponent component, FormContext context,
            Map<String, Object> arguments) {
        String theName = getProjectName(context);
        // Reads the type chosen in the form; it is preselected by
        // POSProjectElementCreateComponent.
        TLClass type = (TLClass) ((SelectField) context.getField("create_parameter_type")).getSingleSelection();
		// The model of the dialog opener is used as the parent; normally the org unit the
		// assistant was opened on.
		Object theParent = component.getDialogParent().getModel();
		return createProject(theName, type, theParent);
    }

    /**
     * Creates a new {@link Project}. Attaches the {@link Project} to the Structure below the
     * {@link POSProjectRoot} and sets the org unit given as parent.
     * 
     * @param aName
	 *        the name of the new {@link Project} to create.
	 * @param aParentModel
	 *        the parent to attach to. May be <code>null</code> if the project should not be
	 *        attached.
	 * @return the new Project
     */
    public POSProject createProject(String aName, TLClass type, Object aParentModel) {

		// The handler registered under getCreateCommandHandler() must be a
		// POSProjectElementCreateHandler, or a ClassCastException is thrown.
		POSProjectElementCreateHandler theHandler =
            (POSProjectElementCreateHandler) (Object) CommandHandlerFactory.getInstance().getHandler(
                    this.getCreateCommandHandler());

		// The project is always created below the global project root; the parent model only sets
		// the org unit.
		POSProject theProject = (POSProject) theHandler.createChild(POSProjectRoot.getInstance(), type, aName);
		// If creation returns null, no sort order or org unit is set and null is returned.
		if (theProject != null) {
            // position in sort order.
            this.customizeSortOrder(theProject);
			// The org unit and create event are set only for an org unit parent; other or null
			// parents leave the project unattached.
			if (aParentModel instanceof POSOrgUnit) {
				theProject.setValue("orgUnit", aParentModel);
				ModelTrackingService.sendCreateEvent(theProject, (POSOrgUnit) aParentModel);
			}
		}
        return theProject;
    }

    protected void customizeSortOrder(Project theProject) {
        POSUtil.setSortOrder(theProject);

    }

    /**
     * Invalidates the opener of the dialog and removes its cached form context.
     * 
     * @param aComponent
     *        {@link LayoutComponent} that is the source of this command.
     */
    protected void invalidateDialogParent(LayoutComponent aComponent) {
        // The opener is reset so it rebuilds its form and shows the new project.
        Object theOpener = AssistentComponent.getEnclosingAssistentComponent(aComponent).getDialogParent();
        if (theOpener instanceof FormComponent) {
            FormComponent theComp = (FormComponent) theOpener;
            theComp.removeFormContext();
            theComp.invalidate();
        }
    }

    protected void initalizeNewProject(POSProject aProject, AssistentComponent assistantComponent) {
        try {
            CopyDataToWrapperUtil.setDataToWrapper(assistantComponent, aProject);
        } catch (Exception ex) {
            // Wraps checked exceptions so the surrounding transaction in handleCommand fails and
            // is rolled back.
            throw new RuntimeException(ex);
        }
    }

    protected String getCreateCommandHandler() {
        // Must match the default create handler name in POSProjectElementCreateComponent.Config.
        return "elementCreate";
    }

}
