package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.form.component.DefaultApplyAttributedCommandHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.StructuredElementFactory;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandHandlerCommand;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.CheckChangesValueVetoListener;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.ProjectTreeFilterSetting;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.TLContext;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Component in dialog, that stores the settings configured by the user so that they can be
 * loaded each time when the tree comes up.
 */
public class ProjectTreeFilterDialogComponent extends FormComponent implements ProjectTreeFilterConstants {

	/** Config attribute for the tree */
	public static final String ATT_TREE = "tree";

	private ComponentName treeName;

	/**
	 * Creates a new {@link ProjectTreeFilterDialogComponent}.
	 */
	public ProjectTreeFilterDialogComponent(InstantiationContext context, Config atts) throws ConfigurationException {
		super(context, atts);
		this.treeName = atts.getTree();
		
	}

	/** {@link ComponentName} of the tree. */
	public ComponentName getTreeName() {
		return this.treeName;
	}

	/**
	 * Creates the {@link FormContext} of this {@link ProjectTreeFilterDialogComponent}.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext context = new FormContext(this);

		List<Project> relevantProjects = getRelevantProjectsList();
		// Multiple selection is allowed; only projects accepted by the tree's selection filter are
		// offered.
		SelectField projectSelectorField = FormFactory.newSelectField("projectSelectorField", relevantProjects, true, false);
		projectSelectorField.setOptionComparator(((StructuredElementWrapperFactory) StructuredElementFactory.getInstanceForStructure(
			ProjectRoot.getInstance().getStructureName())).getComparator());
		context.addMember(projectSelectorField);

		BooleanField invertFilterField = FormFactory.newBooleanField("invertFilterField");
		context.addMember(invertFilterField);
		createSettingSelector(context);
		return context;
	}

	/**
	 * The form context of {@link ProjectTreeFilterDialogComponent} is about to be installed.
	 * 
	 * @param newFormContext
	 *        the form context that will be installed into this
	 */
	@Override
	protected void setupFormContext(FormContext newFormContext) {
		super.setupFormContext(newFormContext);
		SelectField projectSelectorField = (SelectField) newFormContext.getMember("projectSelectorField");
		BooleanField invertFilterField = (BooleanField) newFormContext.getMember("invertFilterField");
		SelectField settingsField = (SelectField) newFormContext.getMember("filterSettings");
		initializeFields(projectSelectorField, invertFilterField, settingsField);
	}

	/**
	 * Fills the list with all Projects from the tree that are relevant for the current filter
	 * (namely the user only needs to see those entries that are not disabled temporarily only
	 * because of the current filter)
	 */
	protected List<Project> getRelevantProjectsList() {
		List<Project> relevantProjects = new ArrayList<>();
		// If the configured component is not a TreeComponent, the list stays empty and no project
		// can be chosen.
		LayoutComponent treeComponent = getMainLayout().getComponentByName(getTreeName()); // tree
		if (treeComponent instanceof TreeComponent) {
			TreeComponent posTree = (TreeComponent) treeComponent;
			// Assumes the tree's builder is a ProjectFilterStructuredElementTreeModelBuilder; any
			// other builder causes a ClassCastException.
			StructuredElement root =
				StructuredElementFactory.getInstanceForStructure(
						((ProjectFilterStructuredElementTreeModelBuilder) posTree.getBuilder())
						.getConfig().getStructureName()).getRoot();
			List<? extends StructuredElement> children = root.getChildren();
			for (StructuredElement child : children) {
				// Only direct children of the root are considered, and each accepted child is cast
				// to Project.
				if (posTree.getSelectionFilter().accept(child)) {
					relevantProjects.add((Project) child);
				}
			}
		}
		// Sorted with the same comparator as the select field options, so both use one order.
		Collections.sort(relevantProjects, ((StructuredElementWrapperFactory) StructuredElementFactory.getInstanceForStructure(
			ProjectRoot.getInstance().getStructureName())).getComparator());
		return relevantProjects;
	}

	/**
	 * Forces recreation of {@link FormContext} when becoming visible.
	 */
	@Override
	protected void becomingInvisible() {
		super.becomingInvisible();
		// Dropping the form context here means the next display builds a fresh one from the
		// personal configuration, discarding unsaved edits.
		removeFormContext();
		invalidate();
	}

	/**
	 * The selector has to be initialized with the objects stored in the personal config.
	 */
	private void initializeFields(SelectField projectSelectorField, BooleanField invertField, SelectField settingsField) {
		List<Project> selectedElements = ProjectTreeFilterStorage.getSelectedElementsFromPersonalConfig();
		boolean invertValue = ProjectTreeFilterStorage.getInvertFieldValueFromPersonalConfig();

		/*
		 * If a stored filter setting is present, show initialized values. 
		 */
		Collection selectedFilterSetting = getSettingSelectorValueFromPersonalConfig(settingsField);

		// A stored setting takes precedence: the setting selector is initialized (unchanged state)
		// while the project and invert fields are set as changes, so the form counts as changed
		// and the store command becomes executable. Without a stored setting both fields are only
		// initialized, leaving the form unchanged.
		if (!CollectionUtil.isEmptyOrNull(selectedFilterSetting)) {
			settingsField.initializeField(selectedFilterSetting);
			projectSelectorField.setValue(selectedElements);
			invertField.setAsBoolean(invertValue);
		} else {
			projectSelectorField.initializeField(selectedElements);
			invertField.initializeField(invertValue);
		}
	}

	private Collection getSettingSelectorValueFromPersonalConfig(SelectField settingSelector) {
		ProjectTreeFilterSetting storedSetting = ProjectTreeFilterStorage.getSettingSelectorValueFromPersonalConfig();
		// A stored setting that is no longer valid or is missing is ignored, and an empty list is
		// returned so no setting is preselected.
		if ((storedSetting != null) && storedSetting.tValid()) {
			// If the stored setting is valid but not among the current options, the first option
			// is preselected instead. This assumes at least one option exists; with an empty
			// option list get(0) throws.
			return settingSelector.getOptions().contains(storedSetting) ?
				Arrays.asList(storedSetting) :
				Arrays.asList(settingSelector.getOptions().get(0));
		}
		return Collections.EMPTY_LIST;
	}

	private SelectField createSettingSelector(FormContext context) {
		List<ProjectTreeFilterSetting> options = getSettingSelectorOptions();
		SelectField settingSelector = FormFactory.newSelectField("filterSettings", options);
		// Transient, so selecting a setting is not itself treated as an unsaved change of the
		// form.
		settingSelector.setTransient(true);
		// Vetoes a switch of the setting while the form holds unsaved changes, asking the user
		// first.
		settingSelector.addValueVetoListener(new CheckChangesValueVetoListener(this));
		// The project and invert fields must already be members of the context, so this method has
		// to run after both are added in createFormContext.
		ProjectTreeFilterSettingSelectorListener settingListener =
			new ProjectTreeFilterSettingSelectorListener((SelectField) context.getMember("projectSelectorField"),
				(BooleanField) context.getMember("invertFilterField"));
		settingSelector.addValueListener(settingListener);
		context.addMember(settingSelector);
		return settingSelector;
	}

	private List<ProjectTreeFilterSetting> getSettingSelectorOptions() {
		Person currentUser = TLContext.getContext().getCurrentPersonWrapper();
		// Stays empty if the lookup fails; the dialog then offers no stored settings instead of
		// failing.
		Collection<ProjectTreeFilterSetting> storedProjectTreeFilterSettingsForPerson = Collections.EMPTY_LIST;
		try {
			storedProjectTreeFilterSettingsForPerson =
				POSUtil.getProjectTreeFilterSettingsForReference("person", currentUser);
		} catch (NoSuchAttributeException ex) {
			Logger.error("Unable to get stored filter settings for current user!", ex, this);
		}

		List<ProjectTreeFilterSetting> options = new ArrayList<>(storedProjectTreeFilterSettingsForPerson);
		// Sorted by the settings' natural order so the options appear in a stable order.
		Collections.sort(options, ComparableComparator.INSTANCE);
		return options;
	}

	/**
	 * Every model is supported as internal model.
	 */
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return true;
	}

	// ------ The following methods are responsible for resetting the tree with the filter configured by the user -------- //

	/**
	 * Resets the tree model of the tree component with the new user selection.
	 * 
	 * @param aComponent
	 *        the component this handler is installed in
	 * @param selectedProjects
	 *        a list with selected projects
	 * @param invertFilter
	 *        <code>true</code> if the filter is inverted
	 */
	public void applyProjectTreeSelection(ProjectTreeFilterDialogComponent aComponent, List selectedProjects,
			boolean invertFilter) {

		LayoutComponent treeComponent = aComponent.getMainLayout().getComponentByName(aComponent.getTreeName());

		if (treeComponent instanceof TreeComponent) {

			ProjectFilterStructuredElementTreeModelBuilder customBuilder =
				(ProjectFilterStructuredElementTreeModelBuilder) ((TreeComponent) treeComponent).getBuilder();

			// The builder rereads the filter from the personal configuration, so the values must
			// be stored there before this method is called, as the apply handler does.
			customBuilder.loadFilterSettingsFromPersConfig();
			findNewTreeSelection(selectedProjects, invertFilter, treeComponent, customBuilder);
			/*
			 * force reset of the tree model in every case
			 */
			((TreeComponent) treeComponent).resetTreeModel();
		}

	}

	private void findNewTreeSelection(List selectedProjects, boolean invertFilter, LayoutComponent treeComponent,
			ProjectFilterStructuredElementTreeModelBuilder customBuilder) {
		Object currentSelection = ((TreeComponent) treeComponent).getSelected();
		if ((currentSelection instanceof AbstractProjectElement)) {
			// An empty or null project list leaves the current tree selection untouched.
			if ((selectedProjects != null) && !selectedProjects.isEmpty()) {
				boolean contained = selectedProjects.contains(((AbstractProjectElement) currentSelection).getProject());
				// With an inverted filter the chosen projects are hidden, so a selection inside
				// one of them would vanish. The selection moves to the first relevant project not
				// in the list, or to null if none remains.
				if (invertFilter && contained) { // then selection has to be removed
					List<Project> relevantProjectsList = getRelevantProjectsList();
					// remove selected projects from filter
					relevantProjectsList.removeAll(selectedProjects);
					// set selection to first available object in new tree
					((TreeComponent) treeComponent).setSelected(CollectionUtil.getFirst(relevantProjectsList));
				} else if (!invertFilter && !contained) {
					((TreeComponent) treeComponent).setSelected(CollectionUtil.getFirst(selectedProjects));
				}
			}
		}
	}

	/**
	 * Returns the closure for the OK button.
	 */
	@Override
	public Command getApplyClosure() {
		SelectField settingSelector = (SelectField) this.getFormContext().getMember("filterSettings");

		// The OK button stores into a named setting only when one is selected; otherwise no apply
		// closure is offered.
		if (settingSelector.getSingleSelection() != null) {
			CommandHandler storeSettingHandler = getCommandById("storeProjectTreeFilterSetting");

			return new CommandHandlerCommand(storeSettingHandler, this);
		} else {
			return null;
		}
	}

	/**
	 * Creates the cancel command.
	 * 
	 * @return The appropriate cancel command, or <code>null</code>.
	 */
	@Override
	public CommandHandler getCancelCommand() {
		// Cancelling runs the "nothing" handler, so no field values are written back.
		return CommandHandlerFactory.getInstance().getHandler("nothing");
	}

	/** Configuration for {@link ProjectTreeFilterDialogComponent}. */
	public interface Config extends FormComponent.Config {

		/**
		 * Lookup of this interface, used by the configuration framework to call its default
		 * methods.
		 */
		static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * The name of the tree that should be filtered.
		 */
		@Name(ProjectTreeFilterDialogComponent.ATT_TREE)
		@FormattedDefault("main_navigationTree")
		ComponentName getTree();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			registry.registerButton(StoreProjectTreeFilterSetting.COMMAND);
			registry.registerButton(DeleteProjectTreeFilterSetting.COMMAND);
			registry.registerButton(ResetProjectTreeFilterSetting.COMMAND);
			registry.registerButton(ApplyProjectTreeFilterSetting.COMMAND);
			// The dialog's own buttons are registered before the inherited intrinsic commands.
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
		}

	}

	/**
	 * {@link CommandHandler} sets the filter settings defined by the user and resets the tree
	 * model.
	 */
	public static class ApplyProjectTreeFilterSetting extends AbstractCommandHandler {
		
		/** Command identifier - <i>applyProjectTreeFilterSetting</i>. */
		public static final String COMMAND = "applyProjectTreeFilterSetting";

		/**
		 * Creates a new {@link ApplyProjectTreeFilterSetting}.
		 * 
		 * @param context
		 *        Context to create this instance in.
		 * @param config
		 *        Configuration for this instance.
		 */
		public ApplyProjectTreeFilterSetting(InstantiationContext context, AbstractCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * implements the execution of the command handler.
		 */
		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object aModel,
				Map<String, Object> someArguments) {
			HandlerResult result = new HandlerResult();

			if (aComponent instanceof ProjectTreeFilterDialogComponent) {

				FormContext context = ((ProjectTreeFilterDialogComponent) aComponent).getFormContext();
				// Nothing is written to the personal configuration unless every field passes its
				// checks; on failure the errors go to the result and the dialog stays open.
				boolean isValid = context.checkAll();

				if (isValid) {
					PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

					SelectField projectSelector = (SelectField) context.getMember("projectSelectorField");
					List<Project> selectedProjects = projectSelector.getSelection();
					ProjectTreeFilterStorage.storeFieldValuesInPersonalConfig(projectSelector, persConfig);

					BooleanField invertField = (BooleanField) context.getMember("invertFilterField");
					boolean invertFilter = FormFieldHelper.getbooleanValue(invertField);
					ProjectTreeFilterStorage.storeFieldValuesInPersonalConfig(invertField, persConfig);

					SelectField settingSelector = (SelectField) context.getMember("filterSettings");
					Object selectedSetting = settingSelector.getSingleSelection();
					// Stores the selected setting, possibly null, so the next dialog opening can
					// preselect it.
					ProjectTreeFilterStorage.storeSettingSelectionInPersonalConfig((ProjectTreeFilterSetting) selectedSetting);

					((ProjectTreeFilterDialogComponent) aComponent).applyProjectTreeSelection(
						(ProjectTreeFilterDialogComponent) aComponent,
						selectedProjects, invertFilter);

					aComponent.closeDialog();
				} else {
					AbstractApplyCommandHandler.fillHandlerResultWithErrors(null, context, result);
				}
			}

			return result;
		}

	}

	/**
	 * Applies the selected settings of the filter and stores them in the personal config of the
	 * user logged in.
	 */
	public static class StoreProjectTreeFilterSetting extends DefaultApplyAttributedCommandHandler {

		/**
		 * Command identifier - <i>storeProjectTreeFilterSetting</i>.
		 */
		public static final String COMMAND = "storeProjectTreeFilterSetting";

		/**
		 * Creates a new {@link StoreProjectTreeFilterSetting}.
		 * 
		 * @param context
		 *        Context to create this instance in.
		 * @param config
		 *        Configuration for this instance.
		 */
		public StoreProjectTreeFilterSetting(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * Stores the changes and saves selected settings in PersonalConfig.
		 */
		@Override
		protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
			// The parent result is used only when no setting is selected; otherwise true is
			// returned regardless of it.
			boolean result = super.storeChanges(aComponent, aContext, aModel);

			SelectField filterSettingSelector = (SelectField) aContext.getMember("filterSettings");
			Object selectedSetting = filterSettingSelector.getSingleSelection();

			if (selectedSetting instanceof ProjectTreeFilterSetting) {
				PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();

				SelectField selectedElementsField = (SelectField) aContext.getMember("projectSelectorField");
				List<StructuredElement> selectedElements = selectedElementsField.getSelection();
				ProjectTreeFilterStorage.storeFieldValuesInPersonalConfig(selectedElementsField, persConfig);

				BooleanField invertField = (BooleanField) aContext.getMember("invertFilterField");
				boolean invert = FormFieldHelper.getbooleanValue(invertField);
				ProjectTreeFilterStorage.storeFieldValuesInPersonalConfig(invertField, persConfig);

				((ProjectTreeFilterSetting) selectedSetting).setSelectedElements(selectedElements);
				((ProjectTreeFilterSetting) selectedSetting).setInvert(invert);

				// The selected setting is stored after its elements and invert flag are updated,
				// so the remembered selection matches the saved content.
				ProjectTreeFilterStorage.storeSettingSelectionInPersonalConfig((ProjectTreeFilterSetting) selectedSetting);
				return true;
			} else {
				return result;
			}
		}

		public ExecutabilityRule createExecutabilityRule() {
			return StoreProjectTreeFilterRule.INSTANCE;
		}

	}

	/**
	 * DeleteProjectTreeFilterSetting is a special command handler that deletes the selected filter
	 * setting and keeps the dialog open.
	 */
	public static class DeleteProjectTreeFilterSetting extends AbstractDeleteCommandHandler {

		/**
		 * Command identifier - <code>deleteProjectTreeFilterSetting</code>.
		 */
		public static final String COMMAND = "deleteProjectTreeFilterSetting";

		/**
		 * Creates a new {@link DeleteProjectTreeFilterSetting}.
		 * 
		 * @param context
		 *        Context to create this instance in.
		 * @param config
		 *        Configuration for this instance.
		 */
		public DeleteProjectTreeFilterSetting(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * Deletes the selected filter setting and removes it from the options of the selector.
		 */
		@Override
		protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
			if (!(component instanceof ProjectTreeFilterDialogComponent)) {
				throw failCannotDelete();
			}

			FormContext formContext = ((FormHandler) component).getFormContext();
			SelectField filterSettingSelector = (SelectField) formContext.getMember("filterSettings");
			Object selectedSetting = filterSettingSelector.getSingleSelection();

			if (selectedSetting instanceof ProjectTreeFilterSetting) {
				((ProjectTreeFilterSetting) selectedSetting).tDelete();
				removeProjectTreeFilterSetting(filterSettingSelector, selectedSetting);
			}
		}

		/**
		 * Does nothing, dialog is not closed.
		 * 
		 * @see com.cyrarix.layout.form.component.AbstractDeleteCommandHandler#closeDialog(LayoutComponent)
		 */
		@Override
		protected void closeDialog(LayoutComponent aComp) {
			// nothing to do.
		}

		private void removeProjectTreeFilterSetting(SelectField settingSelector, Object selectedSetting) {
			List<ProjectTreeFilterSetting> theOptions = new ArrayList<>(settingSelector.getOptions());
			// The selection is cleared before the option is removed, so the selector never holds a
			// value that is not among its options.
			settingSelector.initSingleSelection(null);
			theOptions.remove(selectedSetting);
			settingSelector.setOptions(theOptions);
		}

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			return SelectedProjectTreeFilterRule.INSTANCE;
		}

	}

	/**
	 * Resets the contents of the fields to what is stored.
	 */
	public static class ResetProjectTreeFilterSetting extends AbstractCommandHandler {

		/**
		 * Command identifier - <i>resetProjectTreeFilterSetting</i>.
		 */
		public static final String COMMAND = "resetProjectTreeFilterSetting";

		/**
		 * Creates a new {@link ResetProjectTreeFilterSetting}.
		 * 
		 * @param context
		 *        Context to create this instance in.
		 * @param config
		 *        Configuration for this instance.
		 */
		public ResetProjectTreeFilterSetting(InstantiationContext context, AbstractCommandHandler.Config config) {
			super(context, config);
		}


		/**
		 * Sets the fields to the values of the selected filter setting, or clears them if none is
		 * selected.
		 */
		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object aModel,
				Map<String, Object> someArguments) {
			if (aComponent instanceof FormComponent) {
				FormContext formContext = ((FormComponent) aComponent).getFormContext();
				SelectField filterSettingSelector = (SelectField) formContext.getMember("filterSettings");
				Object selectedSetting = filterSettingSelector.getSingleSelection();
				SelectField selectedElementsField = (SelectField) formContext.getMember("projectSelectorField");
				BooleanField invertField = (BooleanField) formContext.getMember("invertFilterField");

				if (selectedSetting instanceof ProjectTreeFilterSetting) {
					List<StructuredElement> selectedElements =
						((ProjectTreeFilterSetting) selectedSetting).getSelectedElements();
					selectedElementsField.initializeField(selectedElements);

					boolean invert = ((ProjectTreeFilterSetting) selectedSetting).getInvert();
					invertField.initializeField(invert);
				} else {
					// With no setting selected, reset clears the fields to no projects and a
					// non-inverted filter.
					selectedElementsField.initializeField(Collections.EMPTY_LIST);
					invertField.initializeField(false);
				}
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		/**
		 * Reset discards the current edits, so the user is asked to confirm.
		 */
		@Override
		public boolean needsConfirm() {
			return true;
		}

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			return ResetProjectTreeFilterTule.INSTANCE;
		}

	}

	/**
	 * Executability rule for storeProjectTreeFilterSetting command.
	 */
	public static class StoreProjectTreeFilterRule implements ExecutabilityRule {

		/**
		 * Static instance of the rule.
		 */
		public static final StoreProjectTreeFilterRule INSTANCE = new StoreProjectTreeFilterRule();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {
			if (aComponent instanceof ProjectTreeFilterDialogComponent) {
				FormContext context = ((ProjectTreeFilterDialogComponent) aComponent).getFormContext();
				// Storing is disabled without changes, even if a setting is selected.
				if (!context.isChanged()) {
					return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noChanges"));
				}

				SelectField settingSelector = (SelectField) context.getMember("filterSettings");
				Object selectedSetting = settingSelector.getSingleSelection();
				if (selectedSetting != null) {
					return ExecutableState.EXECUTABLE;
				}
			}
			// Also reached when the component is not this dialog type.
			return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noSettingSelected"));
		}

	}

	/**
	 * Executability rule for resetProjectTreeFilterSetting command.
	 */
	public static class ResetProjectTreeFilterTule implements ExecutabilityRule {

		/**
		 * Static instance of the rule.
		 */
		public static final ResetProjectTreeFilterTule INSTANCE = new ResetProjectTreeFilterTule();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {
			if (aComponent instanceof ProjectTreeFilterDialogComponent) {
				FormContext context = ((ProjectTreeFilterDialogComponent) aComponent).getFormContext();

				SelectField filterSettingSelector = (SelectField) context.getMember("filterSettings");
				SelectField selectedElementsField = (SelectField) context.getMember("projectSelectorField");
				BooleanField invertField = (BooleanField) context.getMember("invertFilterField");

				Object selectedSetting = filterSettingSelector.getSingleSelection();
				List selectedElements = selectedElementsField.getSelection();
				boolean invert = FormFieldHelper.getbooleanValue(invertField);

				// Without changes, reset is offered only when no setting is selected but the
				// fields still hold a non-empty filter that can be cleared.
				if (!context.isChanged()) {
					if (!(selectedSetting instanceof ProjectTreeFilterSetting) && (!selectedElements.isEmpty() || invert)) {
						return ExecutableState.EXECUTABLE;
					}
					return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noChanges"));
				} else {
					// With changes, reset is offered if there is a setting to return to or a
					// non-empty filter to clear; a form that is changed but has neither is
					// disabled.
					if ((selectedSetting instanceof ProjectTreeFilterSetting) || !selectedElements.isEmpty() || invert) {
						return ExecutableState.EXECUTABLE;
					}
				}
			}
			return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noSettingSelected"));
		}
	}

	/**
	 * Executability rule for deleteProjectTreeFilterSetting command.
	 */
	public static class SelectedProjectTreeFilterRule implements ExecutabilityRule {

		/**
		 * Static instance of the rule.
		 */
		public static final SelectedProjectTreeFilterRule INSTANCE = new SelectedProjectTreeFilterRule();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {

			if (aComponent instanceof ProjectTreeFilterDialogComponent) {
				FormContext context = ((ProjectTreeFilterDialogComponent) aComponent).getFormContext();
				SelectField settingSelector = (SelectField) context.getMember("filterSettings");
				Object selectedSetting = settingSelector.getSingleSelection();

				if (selectedSetting != null) {
					return ExecutableState.EXECUTABLE;
				}
			}
			return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noSettingSelected"));
		}
	}

	/**
	 * ValueListener listening to the filter setting selector that updates the selected elements
	 * and the corresponding invert field.
	 */
	public class ProjectTreeFilterSettingSelectorListener implements ValueListener {
		
		private SelectField _selectedProjectsField;
		private BooleanField _invertField;

		/**
		 * Creates new ProjectTreeFilterSettingSelectorListener.
		 * 
		 * @param selectedProjectField
		 *        field containing the selected projects.
		 * @param invertField
		 *        field containing the invert value.
		 */
		public ProjectTreeFilterSettingSelectorListener(SelectField selectedProjectField, BooleanField invertField) {
			_selectedProjectsField = selectedProjectField;
			_invertField = invertField;
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// The selection is read from the field instead of newValue, so the handling does not
			// depend on the form of the passed value.
			Object selectedSetting = ((SelectField) field).getSingleSelection();

			if (selectedSetting instanceof ProjectTreeFilterSetting) {
				List<StructuredElement> selectedElements =
					((ProjectTreeFilterSetting) selectedSetting).getSelectedElements();
				// initializeField marks the loaded values as the unchanged state, so choosing a
				// setting alone does not enable the store command.
				_selectedProjectsField.initializeField(selectedElements);

				boolean invert = ((ProjectTreeFilterSetting) selectedSetting).getInvert();
				_invertField.initializeField(invert);
			} else {
				// Deselecting the setting resets the fields to no projects and no inversion.
				_selectedProjectsField.initializeField(Collections.EMPTY_LIST);
				_invertField.initializeField(false);
			}
		}
		
	}

}
