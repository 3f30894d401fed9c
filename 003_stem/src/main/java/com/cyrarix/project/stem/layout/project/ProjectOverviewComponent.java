/*
 * Edit view for a Project that is not the root, built on the "projElement.All" meta element,
 * hiding projectState and state and showing budget, currency, effordTotal, proposalDate and the
 * date range read-only. The configuration defaults the apply, save and delete commands to the
 * nested handlers and "elementRemove". The apply handler writes the edited attributes, then, if
 * the form checks pass, sets start and end together via setStartEnd; the save handler differs only
 * by reporting itself as a save command. Both combine the inherited executability rule with one
 * that hides the command when there is no model.
 */
package com.cyrarix.project.stem.layout.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.component.AbstractApplyAttributedCommandHandler;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Details view for the Summary of a Project. Just a normal Edit-Component but with period support.
 * 
 * 
 */
public class ProjectOverviewComponent extends EditAttributedComponent {

	/**
	 * IDs of the attributes, which should not be shown.
	 */
	public static final List<String> EXCLUDE_ATTR_LIST = CollectionUtil.toList("projectState", "state");

	/**
	 * {@link TypedConfiguration} interface definition for the {@link ProjectOverviewComponent}.
	 * 
	 */
	public static interface Config extends EditAttributedComponent.Config {

		/**
		 * ID of the only supported command.
		 */
		@StringDefault(ApplyProjectOverviewCommandHandler.COMMAND_ID)
		@Override
		String getApplyCommand();

		/**
		 * ID of the only supported command.
		 */
		@StringDefault(SaveProjectOverviewCommandHandler.COMMAND_ID)
		@Override
		String getSaveCommand();

		/**
		 * Default delete command id when the configuration gives none.
		 */
		@Override
		@StringDefault("elementRemove")
		String getDeleteCommand();

	}

	/**
	 * Creates a {@link ProjectOverviewComponent} from a {@link TypedConfiguration}.
	 * 
	 * @param context
	 *        The context for instantiation.
	 * @param someAttrs
	 *        The configuration.
	 * @throws ConfigurationException
	 *         If the configuration is not valid.
	 */
	public ProjectOverviewComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	protected String getMetaElementName() {
		// Meta element whose attributes the form shows.
		return "projElement.All";
	}

	@Override
	protected boolean supportsInternalModelNonNull(Object anObject) {
		// Rejects the root Project as well as any object that is not a Project.
		return anObject instanceof Project && !((Project) anObject).isRoot();
	}

	@Override
	protected AttributeUpdate modifyUpdateForAdd(String aName, TLStructuredTypePart aMA, Wrapper anAttributed,
			AttributeUpdate anUpdate) {
		// These four attributes are shown but cannot be edited.
		if ("budget".equals(aName) || "currency".equals(aName) || "effordTotal".equals(aName)
			|| "proposalDate".equals(aName)) {
			anUpdate.setDisabled(true);
		} else if ("dateStart".equals(aName)) {
			// The field shows the MSRange start date and is disabled; the cast requires the edited
			// object to be an MSRange.
			Date theDate = ((MSRange) anAttributed).getStartDate();
			anUpdate.setValue(theDate);
			anUpdate.setDisabled(true);
		} else if ("dateEnd".equals(aName)) {
			Date theDate = ((MSRange) anAttributed).getEndDate();
			anUpdate.setValue(theDate);
			anUpdate.setDisabled(true);
		}
		// The inherited handling still runs on the update after these changes.
		return super.modifyUpdateForAdd(aName, aMA, anAttributed, anUpdate);
	}

	@Override
	public List<String> getExcludeList() {
		// Returns the shared static list itself.
		return EXCLUDE_ATTR_LIST;
	}

    /**
     * The command for saving changes.
     */
    public static class ApplyProjectOverviewCommandHandler extends AbstractApplyAttributedCommandHandler {

        /** Command id */
        public static final String COMMAND_ID = "applyProjectOverview";
        /**
         * Combined rule, built once on the first call to createExecutabilityRule.
         */
        private ExecutabilityRule rule;
        
        /**
         * Creates a {@link ProjectOverviewComponent.ApplyProjectOverviewCommandHandler}.
         * 
         * @param context
         *        The context for instantiation.
         * @param config
         *        The configuration.
         */
        public ApplyProjectOverviewCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
        }

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
        	// Attributes are written before checkAll; if the check fails, false is returned and
        	// the dates are not set.
        	boolean result = saveMetaAttributes(formContext);
            if (!formContext.checkAll()) {
                return false;
            }

			Project project = (Project) model;
        	// Field names come from the attribute name and the project, so they match the fields
        	// the form created.
        	String dateStartFieldName = MetaAttributeGUIHelper.getAttributeID("dateStart", project);
			FormField dateStartField = formContext.getField(dateStartFieldName);
            String dateEndFieldName = MetaAttributeGUIHelper.getAttributeID("dateEnd", project);
			FormField dateEndField = formContext.getField(dateEndFieldName);
            
            try {
                // Start and end are set in one call; an IllegalArgumentException or
                // MilestoneVetoException is turned into the problem reported by reportProblem and
                // thrown.
                project.setStartEnd((Date) dateStartField.getValue(), (Date) dateEndField.getValue());
            }
            catch (IllegalArgumentException e) {
                throw reportProblem(e);
            } catch (MilestoneVetoException e) {
                throw reportProblem(e);
			}
            // The result reflects only the attribute save, not the date change.
            return result;
        }
        
        @Override
		public ExecutabilityRule createExecutabilityRule() {
			if (rule == null) {
				rule =
					CombinedExecutabilityRule.combine(super.createExecutabilityRule(),
						AllowNotRootElementExecutable.INSTANCE);
			}
			return rule;
		}
    }
    
    /**
     * The command for saving changes.
     */
    public static class SaveProjectOverviewCommandHandler extends ApplyProjectOverviewCommandHandler {

        /** Command id */
        public static final String COMMAND_ID = "saveProjectOverview";
        
        /**
         * Creates a {@link ProjectOverviewComponent.SaveProjectOverviewCommandHandler}.
         * 
         * @param context
         *        The context for instantiation.
         * @param config
         *        The configuration.
         */
        public SaveProjectOverviewCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
        }


        @Override
		protected boolean isSaveCommmand() {
            // The only behaviour changed from the apply handler.
            return true;
        }

        @Override
		public ExecutabilityRule createExecutabilityRule() {
            // The inherited rule already includes AllowNotRootElementExecutable; this wraps it
            // once more and builds a new combination on every call instead of using the cached
            // field.
            return CombinedExecutabilityRule.combine(super.createExecutabilityRule(),
                AllowNotRootElementExecutable.INSTANCE);
        }
    }

	/**
	 * Hides the command when there is no model; any non-null model, the root included, is
	 * executable.
	 */
	private static class AllowNotRootElementExecutable implements ExecutabilityRule {
		public static final ExecutabilityRule INSTANCE = new AllowNotRootElementExecutable();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
			if (model == null) {
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
			return ExecutableState.EXECUTABLE;
		}
	}
}
