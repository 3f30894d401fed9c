package com.cyrarix.project.stem.layout.program;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.filter.SetFilter;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.element.meta.gui.CreateAttributedComponent;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.gui.layout.form.DeleteSimpleWrapperWithLogEventCommandHandler;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.SortConfigFactory;
import com.cyrarix.layout.table.model.NoDefaultColumnAdaption;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.annotate.Visibility;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.util.TLContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Component for editing the attributes of {@link ProjectProgram}s.
 */
public class EditProgramComponent extends EditAttributedComponent {

    /**
     * XML attribute name for the configuration of this component, whether only one program per
     * project is allowed
     */
    public static final String XML_ATTR_ONLY_ONE_PROGRAM_FOR_PROJECT_ALLOWED =
            "onlyOneProgramForProjectAllowed";

    /** Flag whether only one program per project is allowed. */
    protected boolean onlyOneProgramForProjectAllowed;

    /** Instantiate an <code>EditProgramComponent</code> from the given configuration. */
    public EditProgramComponent(InstantiationContext context, Config aSomeAttrs) throws ConfigurationException {
        super(context, aSomeAttrs);
        this.onlyOneProgramForProjectAllowed = aSomeAttrs.getOnlyOneProgramForProjectAllowed();
    }

    /** The name of the Element for which this component is intended */
	protected String getMetaElementName() {
        return "ProjectProgram";
    }

    /** Returns whether the given model is OK for this component */
	protected boolean supportsInternalModelNonNull(Object aObject) {
        return aObject instanceof ProjectProgram;
    }

    /**
     * Creates a new FormContext from {@link EditAttributedComponent}. If only one program per
     * project is allowed, the projects already assigned to other programs are set as fixed options.
     * 
     * @see com.cyrarix.element.meta.form.component.EditAttributedComponent#createFormContext(boolean,
     *      com.cyrarix.knowledge.wrap.Wrapper)
     */
    @Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
        FormContext theContext = super.createFormContext(newMode, attributed);
        ProjectProgram theProgram = (ProjectProgram) attributed;
        // A null program means there is nothing to exclude from, so the options are left
        // untouched; the restriction applies only when the flag is configured.
        if ((theProgram != null) && this.onlyOneProgramForProjectAllowed) {
            this.setFixedoptions(theProgram, theContext);
        }
        return theContext;
    }

    /** Helper method for encapsulating the access for setting the fixed options. */
    protected void setFixedoptions(ProjectProgram aProgram, FormContext theContext) {
        // Any failure here, such as a missing "projects" field or a field that is not a
        // SelectField, is logged and swallowed, so the form still opens without the restriction.
        try {
            String theFieldID =
                MetaAttributeGUIHelper.getAttributeID("projects", aProgram); // $NON-NLS-1$
            SelectField theField = (SelectField) theContext.getFirstMemberRecursively(theFieldID);
            Set theOptions = this.createFixedOptionsSet(aProgram);
            // Fixed options stay visible but cannot be changed by the user, which keeps a project
            // from being assigned to a second program.
            theField.setFixedOptions(new SetFilter(theOptions));
        }
        catch (Exception ex) {
            Logger.error("Failed to set projects with assigned operative program as fixed.", ex, this); //$NON-NLS-1$
        }
    }

    /**
     * Helper method for creating a Set the fixed options will be taken from.
     */
    protected Set createFixedOptionsSet(ProjectProgram aProgram) {
        // If no other program has projects the set is empty and no option is fixed.
        HashSet theSet = new HashSet();
        Iterator it = ProjectProgram.getAllProjectPrograms().iterator();
        while (it.hasNext()) {
            ProjectProgram theProg = (ProjectProgram) it.next();
            // The program being edited is skipped by identity, so its own projects stay
            // selectable; only projects held by other programs become fixed.
            if (theProg != aProgram) {
                theSet.addAll(theProg.getProjects());
            }
        }
        return theSet;
    }

    /**
     * Callback method to postprocess the created FormMembers.
     * 
     * @see com.cyrarix.element.meta.form.component.EditAttributedComponent#postProcessFormMember(java.lang.String,
     *      com.cyrarix.layout.form.FormMember, com.cyrarix.model.TLStructuredTypePart,
     *      com.cyrarix.model.TLObject, com.cyrarix.element.meta.AttributeUpdate,
     *      com.cyrarix.element.meta.form.AttributeFormContext)
     */
    @Override
	protected void postProcessFormMember(
        String aName,
        FormMember aMember,
        TLStructuredTypePart aMA,
        TLObject anAttributed,
        AttributeUpdate anUpdate,
        AttributeFormContext aContext) {
    	super.postProcessFormMember(aName, aMember, aMA, anAttributed, anUpdate, aContext);
    	// sort the options by name
    	if (aMember instanceof SelectField) {
        	SelectField selectField = (SelectField) aMember;
        	// The name sort is combined with the field's existing provider rather than replacing
        	// it, so earlier table adaptations are kept.
        	selectField.setTableConfigurationProvider(TableConfigurationFactory.combine(new NoDefaultColumnAdaption () {
				@Override
				public void adaptConfigurationTo(TableConfiguration table) {
					// Every select field of this form gets an ascending sort on the "name" column
					// by default.
					table.setDefaultSortOrder(Collections.singleton(SortConfigFactory.ascending("name")));
				}
    		}, selectField.getTableConfigurationProvider()));
    	}
	}

	public interface Config extends EditAttributedComponent.Config {
    	
        /** Getter for {@link #XML_ATTR_ONLY_ONE_PROGRAM_FOR_PROJECT_ALLOWED}. */
        @Name(XML_ATTR_ONLY_ONE_PROGRAM_FOR_PROJECT_ALLOWED)
        public boolean getOnlyOneProgramForProjectAllowed();

        /** Name of the command to delete the program. */
        @StringDefault(DeleteProgramCommandHandler.COMMAND)
        public String getDeleteCommand();
        
		/**
		 * Defaults to true, unlike the inherited setting.
		 */
		@BooleanDefault (true)
		public boolean getShowNoModel();
    }

    /**
     * Component for creating {@link ProjectProgram}s.
     */
    public static class NewProgramComponent extends CreateAttributedComponent {

		public interface Config extends CreateAttributedComponent.Config {

			/**
			 * The command to call in update.
			 */
			@StringDefault(NewProgramCommandHandler.COMMAND)
			String getCreateHandler();

		}

    	/** Constructs a new NewProgramComponent */
        public NewProgramComponent(InstantiationContext context, Config aSomeAttrs) throws ConfigurationException {
            super(context, aSomeAttrs);
        }
        
        /** Delivers the MetaElement for the new ProjectProgram . */
		public TLClass getMetaElement() {
            return MetaElementFactory.getInstance().getGlobalMetaElement("ProjectProgram");
        }
        
        @Override
		protected Visibility getAttributeVisibility(TLStructuredTypePart attribute) {
        	// Only the name is shown when creating a program; all other attributes stay hidden
        	// until the program is edited.
        	if ("name".equals(attribute.getName())) {
				return super.getAttributeVisibility(attribute);
			}
			return Visibility.HIDDEN;
        }
    }

    /** Command handler for the new Program command. */
    public static class NewProgramCommandHandler extends AbstractCreateAttributedCommandHandler {

        /** The ID at which this handler will be registered. */
        public static final String COMMAND = "CreateNewProgram";

        /**
		 * Creates a {@link NewProgramCommandHandler} from configuration.
		 */
        public NewProgramCommandHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
            super(context, config);
        }
        
        /**
         * Creates the new Program and sends a create event for it.
         */
        @Override
		public Wrapper createNewObjectFromMap(Map<String, Object> aMap, Wrapper aModel) {
            // The create event is sent after the superclass has built and filled the object, so
            // the event refers to the complete program.
            Wrapper program = super.createNewObjectFromMap(aMap, aModel);
            ModelTrackingService.sendCreateEvent(program, TLContext.getContext().getCurrentPersonWrapper());
            return program;
        }
        
		public Wrapper createNewObject(Map<String, Object> someValues, Wrapper aModel) {
            // The program is created through the factory; the values in the map other than "name"
            // are not applied here.
            ProjectProgram theProgram = (ProjectProgram) ProgramFactory.getInstance().createNewProgram("Program");
            //the name will be handled by the standard creating,
            //needed to log the creation
            String name = (String) someValues.get("name");
            // The name is set at once because the creation log needs it, even though the standard
            // creation also sets it.
            theProgram.setValue ("name", name);
            return theProgram;
        }
    }
    
    /** Delete handler for programs that also deletes their reports, tags and milestones. */
    public static class DeleteProgramCommandHandler extends DeleteSimpleWrapperWithLogEventCommandHandler {
    	
    	/** ID of this command. */
        public static final String COMMAND = "DeleteProgram";
        
        /**
		 * Creates a {@link DeleteProgramCommandHandler} from configuration.
		 */
        public DeleteProgramCommandHandler(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
            super(context, config);
        }

		@Override
        public void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
            if (model instanceof ProjectProgram) {
                // Reports are deleted before the program itself, so none is left pointing to a
                // deleted program.
                Iterator it = ((ProjectProgram) model).getProgramReports().iterator();
                while (it.hasNext()) {
                    ProgramReport aReport = (ProgramReport) it.next();
                    Tag theTag= (Tag)aReport.getValue("tlTag"); // $NON-NLS-1$
                    // A report may have no tag; only an existing tag is deleted, before its
                    // report.
                    if (theTag != null) {
                    	theTag.tDelete(); 
                    }
                    aReport.tDelete();
                }
                
                // Milestones are deleted only when the program is also a MilestoneHolder.
                if(model instanceof MilestoneHolder) {
                	Iterator<Milestone> milestones = ((MilestoneHolder) model).getMilestones().iterator();
                	
                	while(milestones.hasNext()) {
                		milestones.next().tDelete();
                	}
                }
            }
            
            // The program itself is deleted by the superclass in every case, also for models that
            // are not ProjectPrograms; the logging of the deletion is left to it.
            super.deleteObject(component, model, arguments);
        } 
    }
}
