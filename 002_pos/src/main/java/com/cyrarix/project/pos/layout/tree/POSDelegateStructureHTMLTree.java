package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.tree.DelegateStructureHTMLTree;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.ConstantDisplayValue;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.toolbar.ToolBar;
import com.cyrarix.layout.toolbar.ToolBarGroup;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.OpenModalDialogCommandHandler;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link DelegateStructureHTMLTree} derivative for POS trees.
 */
public class POSDelegateStructureHTMLTree extends DelegateStructureHTMLTree {

	/**
	 * Suffix, concatenated to the tree name, is the filter dialog's name.
	 */
	public static final String FILTER_DIALOG_NAME_SUFFIX = "FilterDialog";

	/**
	 * Id of the command button that toggles the filter dialog.
	 */
	public static final String FILTER_OPENER_BUTTON = "filterOpenerButton";

	/**
	 * Id of the button that toggles "Show only selected element".
	 */
	public static final String ONLY_SHOW_SELECTION_BUTTON = "onlyShowSelectionButton";

	/**
	 * Id of the filter reset button.
	 */
	public static final String FILTER_RESET_BUTTON = "resetFiltersButton";

	/**
	 * Image for the filter button in active state.
	 */
	public static final ThemeImage FILTER_OPENER_BUTTON_IMG_ACTIVE = Icons.FILTER_GLOBAL_ACTIVE;

	/**
	 * Image for the filter button in inactive state.
	 */
	public static final ThemeImage FILTER_OPENER_BUTTON_IMG_INACTIVE = Icons.FILTER_GLOBAL;

	/**
	 * Image for the "Show only selected" button in active state.
	 */
	public static final ThemeImage ONLY_SHOW_SELECTION_BUTTON_ACTIVE = Icons.ONLY_SHOW_SELECTION_ACTIVE;

	/**
	 * Image for the "Show only selected" button in inactive state.
	 */
	public static final ThemeImage ONLY_SHOW_SELECTION_BUTTON_INACTIVE = Icons.ONLY_SHOW_SELECTION;

	/**
	 * Image for the "Reset filters" button when it is executable.
	 */
	public static final ThemeImage FILTER_RESET_BUTTON_ACTIVE =
		Icons.REMOVE_FILTER;

	/**
	 * Image for the "Reset filters" button when it is not executable.
	 */
	public static final ThemeImage FILTER_RESET_BUTTON_INACTIVE = Icons.REMOVE_FILTER_DISABLED;

	private POSProjectTreeFilter _posTreeFilter;

	private CommandField _filterOpenerButton = null;

	private CommandField _onlyShowSelectionButton = null;

	private CommandField _resetFilterButton = null;

	/**
	 * @see DelegateStructureHTMLTree#DelegateStructureHTMLTree(InstantiationContext, Config)
	 */
	public POSDelegateStructureHTMLTree(InstantiationContext context, Config someAttr)
			throws ConfigurationException {
		super(context, someAttr);
	}

	/**
	 * Overwritten to return a {@link POSProjectTreeFilter} instance.
	 */
	@SuppressWarnings("cast")
	@Override
	protected POSProjectTreeFilter getTreeFilter() {

		// Created lazily on first access and then cached, so the filter wraps whatever
		// super.getTreeFilter() returns at that moment and later changes to it are not seen.
		if (_posTreeFilter == null) { 
			_posTreeFilter = createProjectTreeFilter(super.getTreeFilter()); 
		}
		return _posTreeFilter;
	}

	/**
	 * Create a {@link POSProjectTreeFilter}.
	 * 
	 * @param filter
	 * 		The filter that is used to filter in the {@link POSProjectTreeFilter}.
	 */
	protected POSProjectTreeFilter createProjectTreeFilter(Filter filter) {

		return new POSProjectTreeFilter(filter, this);
	}

	/**
	 * Add additional buttons (icons) for the filter dialog.
	 */
	@Override
	protected void onSetToolBar(ToolBar oldValue, ToolBar newValue) {

		super.onSetToolBar(oldValue, newValue);

		// Field references are dropped before the new toolbar is set up, so the setters below
		// never touch buttons of a replaced toolbar.
		clearFilterButtons();

		if (oldValue != null) {
			/* deregister buttons from the old toolbar */
			oldValue.removeGroup("filterButtons");
		}

		if (newValue != null) {
			/* register buttons at the new toolbar */
			addFilterButtons(newValue.defineGroup("filterButtons"));
		}
	}

	/**
	 * Removes previously registered filter buttons.
	 */
	protected void clearFilterButtons() {

		_filterOpenerButton = null;
		_onlyShowSelectionButton = null;
		_resetFilterButton = null;
	}

	/**
	 * Registers filter buttons at the given group.
	 */
	protected void addFilterButtons(ToolBarGroup toolbarGroup) {

		// All three buttons share one FormContext owned by this component.
		FormContext formContext = new FormContext(this);

		toolbarGroup.addView(createFilterOpenerButton(formContext));
		toolbarGroup.addView(createOnlyShowSelectionButton(formContext));
		toolbarGroup.addView(createResetTreeFiltersButton(formContext));
	}

	/**
	 * Creates, initializes and returns the "Show filter dialog" button.
	 */
	protected Control createFilterOpenerButton(FormContainer formContainer) {

		CommandField filterOpenerButton = new CommandField(FILTER_OPENER_BUTTON) {

			@Override
			public HandlerResult executeCommand(DisplayContext context) {

				// The dialog is looked up by the tree name plus FILTER_DIALOG_NAME_SUFFIX, e.g.
				// tree "projectTree" opens "projectTreeFilterDialog". Its name also builds the
				// resource key for the title.
				LayoutComponent dialog = POSDelegateStructureHTMLTree.this.getDialog(POSDelegateStructureHTMLTree.this.getName() + FILTER_DIALOG_NAME_SUFFIX);

				ConstantDisplayValue dialogTitle = new ConstantDisplayValue(
					Resources.getInstance().getString(POSDelegateStructureHTMLTree.this.getResPrefix().key(dialog.getName().localName())));

				OpenModalDialogCommandHandler.openDialog(dialog, dialogTitle);

				return HandlerResult.DEFAULT_RESULT;
			}
		};

		/* Check, if we should show an image that indicates active filters. */
		PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();
		// The icon shows "active" when invert is set or any project selection is stored, even an
		// empty list. The single-project setting is not checked here; it has its own button.
		boolean invertValue = Utils.getbooleanValue(persConfig.getJSONValue("invertFilterField"));
		Object selectedProjectsValue = persConfig.getJSONValue("projectSelectorField");

		if (invertValue || selectedProjectsValue != null) {
			/* We have filter settings. Show filter set indicator. */
			filterOpenerButton.setImage(FILTER_OPENER_BUTTON_IMG_ACTIVE);
		} else {
			/* No filters set. Show default/inactive icon. */
			filterOpenerButton.setImage(FILTER_OPENER_BUTTON_IMG_INACTIVE);
		}

		_filterOpenerButton = filterOpenerButton;
		formContainer.addMember(filterOpenerButton);

		return DefaultFormFieldControlProvider.INSTANCE.createControl(filterOpenerButton, null);
	}

	/**
	 * Creates, initializes and returns the "Show only selection" button.
	 */
	protected Control createOnlyShowSelectionButton(FormContainer formContainer) {

		CommandField showSelectionToggle = new CommandField(ONLY_SHOW_SELECTION_BUTTON) {

			@Override
			public HandlerResult executeCommand(DisplayContext context) {

				POSDelegateStructureHTMLTree.this.toggleOnlyShowSelection();
				return HandlerResult.DEFAULT_RESULT;
			}
		};

		/* Check, if we should show an image with indicates active filters. */
		PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();
		Object showSelectionValue = persConfig.getJSONValue(ONLY_SHOW_SELECTION_BUTTON);
		// Any stored value counts as active; the value is not resolved here.
		if (showSelectionValue != null) {
			/* We have an active "show only selection" setting. Show filter set indicator. */
			showSelectionToggle.setImage(ONLY_SHOW_SELECTION_BUTTON_ACTIVE);
		} else {
			/* No filter set. Show default/inactive icon. */
			showSelectionToggle.setImage(ONLY_SHOW_SELECTION_BUTTON_INACTIVE);
		}

		_onlyShowSelectionButton = showSelectionToggle;
		formContainer.addMember(showSelectionToggle);

		return DefaultFormFieldControlProvider.INSTANCE.createControl(showSelectionToggle, null);
	}

	/**
	 * Creates, initializes and returns the "Reset filters" button.
	 */
	protected Control createResetTreeFiltersButton(FormContainer formContainer) {

		CommandField resetFilters = new CommandField(FILTER_RESET_BUTTON) {

			@Override
			public HandlerResult executeCommand(DisplayContext context) {

				/* Reset all filter related settings, including selected elements and the project
				 * filter. */
				POSDelegateStructureHTMLTree.this.resetFilters();
				return HandlerResult.DEFAULT_RESULT;
			}
		};

		/* Initialize/set images for active and inactive case of this field/button. */
		resetFilters.setImage(FILTER_RESET_BUTTON_ACTIVE);
		resetFilters.setNotExecutableImage(FILTER_RESET_BUTTON_INACTIVE);
		resetFilters.setNotExecutableReasonKey(getResPrefix().append(FILTER_RESET_BUTTON).key(".notExecutable"));

		/* Set button state according to the stored personal config. */
		PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();
		Object showSelectionValue = persConfig.getJSONValue(ONLY_SHOW_SELECTION_BUTTON);
		boolean invertValue = Utils.getbooleanValue(persConfig.getJSONValue("invertFilterField"));
		Object selectedProjectsValue = persConfig.getJSONValue("projectSelectorField");

		// Disabled only when none of the three stored settings is present; same criteria as in
		// resetFilters.
		if (showSelectionValue == null && !invertValue && selectedProjectsValue == null) {
			/* There are no filters active, so this button should be deactivated. */
			resetFilters.setDisabled(true);
		} else {
			resetFilters.setDisabled(false);
		}
		_resetFilterButton = resetFilters;
		formContainer.addMember(resetFilters);

		return DefaultFormFieldControlProvider.INSTANCE.createControl(resetFilters, null);
	}

	/**
	 * Toggle single-project-only-display.
	 */
	protected void toggleOnlyShowSelection() {

		Project singleProjectElement = null;
		POSProjectTreeFilter filter = getTreeFilter();

		// A set single project means the button is on, so this press turns it off.
		if (filter.getOnlyShowProject() != null) {

			/* Disable "show only project of selection" */

			singleProjectElement = null;
			filter.setOnlyShowProject(singleProjectElement);

			setShowSelectionButtonImage(ONLY_SHOW_SELECTION_BUTTON_INACTIVE);

			/* Disable reset filter button, if we have no other filter criteria set. */
			if (filter.getSelectedElements().isEmpty() && !filter.getInvert()) {
				setResetFilterButtonState(false);
			}

			invalidate();

		} else {

			/* Apply "show only selected element project". */

			Object selectedElement = getSelected();
			/* Accept only root project elements or elements inside a project. */
			if (selectedElement instanceof AbstractProjectElement) {
				singleProjectElement = ((AbstractProjectElement) selectedElement).getProject();
				filter.setOnlyShowProject(singleProjectElement);

				setShowSelectionButtonImage(ONLY_SHOW_SELECTION_BUTTON_ACTIVE);
				/* Applying a filter: Our reset button should be enabled. */
				setResetFilterButtonState(true);

				invalidate();
			}
		}

		/* Update the personal config. */
		PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();
		// Stored as [external id, table name], the format read by
		// initOnlyShowSingleSelectFromPersConfig.
		if (singleProjectElement != null) {
			List<String> projectValue = new ArrayList<>();
			projectValue.add(IdentifierUtil.toExternalForm(singleProjectElement.getID()));
			projectValue.add(singleProjectElement.tTable().getName());

			persConfig.setJSONValue(ONLY_SHOW_SELECTION_BUTTON, projectValue);
		} else {
			/* Remove setting. */
			persConfig.setJSONValue(ONLY_SHOW_SELECTION_BUTTON, null);
		}
	}

	/**
	 * Reset all tree filter related settings because the reset button was pressed.
	 */
	protected void resetFilters() {

		POSProjectTreeFilter filter = getTreeFilter();

		// The filter and stored settings are cleared only when something is set, which avoids a
		// needless redraw. The button states are reset in every case.
		if (!filter.getSelectedElements().isEmpty()
				|| filter.getInvert()
				|| filter.getOnlyShowProject() != null) {

			filter.setSelectedElements(Collections.<Project> emptyList());
			filter.setInvert(false);
			filter.setOnlyShowProject(null);

			PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();
			// Also clears "filterSettings", which the filter itself never reads here.
			persConfig.setJSONValue("filterSettings", null);
			persConfig.setJSONValue("projectSelectorField", null);
			persConfig.setJSONValue("invertFilterField", null);
			persConfig.setJSONValue(ONLY_SHOW_SELECTION_BUTTON, null);

			invalidate();
		}

		/* Reset buttons */
		setFilterButtonImage(FILTER_OPENER_BUTTON_IMG_INACTIVE);
		setShowSelectionButtonImage(ONLY_SHOW_SELECTION_BUTTON_INACTIVE);
		setResetFilterButtonState(false);
	}

	/**
	 * Does nothing while no toolbar has created the button.
	 */
	protected void setFilterButtonImage(ThemeImage image) {

		if (_filterOpenerButton != null) {
			_filterOpenerButton.setImage(image);
		}
	}

	protected void setShowSelectionButtonImage(ThemeImage image) {

		if (_onlyShowSelectionButton != null) {
			_onlyShowSelectionButton.setImage(image);
		}
	}

	/**
	 * Enables/Disables this tree's filter reset button.
	 */
	public void setResetFilterButtonState(boolean active) {

		// Does nothing while no toolbar has created the button; disabling it marks it not
		// executable with the reason key set at creation.
		if (_resetFilterButton != null) {
			_resetFilterButton.setDisabled(!active);
		}
	}

	@Override
	protected boolean receiveModelSetBySlaveEvent(Object aModel, Object changedBy) {

		if (aModel instanceof Wrapper) {
			// Resolves a historic wrapper to its current version so the filter and tree see the
			// live object; if there is none, the given model is used as is.
			Wrapper currendModel = (Wrapper) WrapperHistoryUtils.getCurrent((Wrapper) aModel);
			if (currendModel != null) {
				aModel = currendModel;
			}
		}

		POSProjectTreeFilter projectTreeFilter = ((POSProjectTreeFilter) this.getTreeFilter());

		// supportsTreeNode runs before the null check, so it receives null models as well.
		if (supportsTreeNode(aModel) && aModel != null && projectTreeFilter != null) {
			/* Check, if the model should be filtered out. If so, try to reset the tree filter. */
			if (!projectTreeFilter.accept(aModel)) {

				// A model rejected only because of the single-project restriction still passes
				// here, so the selection and invert criteria are kept and only the single project
				// is switched below.
				if (!projectTreeFilter.acceptAsNewModel(aModel)) {

					/* Filtered out. Try to reset all filter criteria to avoid a tree error. */
					projectTreeFilter.reset();
				}

				// Runs whenever the model was rejected by accept(), so after a reset too; the
				// single-project restriction follows the new model instead of being dropped.
				if (projectTreeFilter.getOnlyShowProject() != null) {

					/* If we have a "show only project of selected element", then we should use the
					 * project of the new given model as filter for "only show..". */
					if (aModel instanceof AbstractProjectElement) {
						Project project = ((AbstractProjectElement) aModel).getProject();
						projectTreeFilter.setOnlyShowProject(project);

						PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();
						if (project != null) {
							List<String> projectValue = new ArrayList<>();
							projectValue.add(IdentifierUtil.toExternalForm(project.getID()));
							projectValue.add(project.tTable().getName());
							persConfig.setJSONValue(ONLY_SHOW_SELECTION_BUTTON, projectValue);
						} else {
							persConfig.setJSONValue(ONLY_SHOW_SELECTION_BUTTON, null);
						}
					}
				}
			}
		}

		return super.receiveModelSetBySlaveEvent(aModel, changedBy);
	}

	@Override
	protected boolean isSelectable(Object aModel) {

		return super.isSelectable(aModel);
	}

	/**
	 * Special {@link Filter} implementation that restricts the displayed tree elements to the
	 * projects selected in the filter dialog (optionally inverted) and to a single project, if the
	 * "show only selection" setting is active.
	 */
	public static class POSProjectTreeFilter implements Filter {

		private Filter _innerFilter;

		private List<Project> _selectedElements = Collections.emptyList();

		private boolean _invertFilter = false;

		private POSDelegateStructureHTMLTree _treeComp;

		/**
		 * The project that will be displayed. A value of null means that all projects will be
		 * displayed.
		 */
		private Project _onlyShowSingleProject = null;

		/**
		 * Creates a {@link POSProjectTreeFilter}.
		 * 
		 * @param innerFilter
		 *        The inner filter that has priority in the filter process.
		 * @param treeComp
		 *        The {@link POSDelegateStructureHTMLTree} whose filter buttons are updated when
		 *        this filter is reset.
		 */
		public POSProjectTreeFilter(Filter innerFilter, POSDelegateStructureHTMLTree treeComp) {

			_innerFilter = innerFilter;
			_treeComp = treeComp;

			// Both settings are read from the current user's personal configuration at
			// construction, so the filter starts with the state last saved for that user.
			initOnlyShowSingleSelectFromPersConfig();
			initSelectedElementsAndInvertFromPersConfig();
		}

		/**
		 * The inner filter.
		 */
		public Filter getInnerFilter() {

			return _innerFilter;
		}

		/**
		 * Reads the {@link PersonalConfiguration} and initializes the "only show single project"
		 * filter from there.
		 */
		private void initOnlyShowSingleSelectFromPersConfig() {

			PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();

			@SuppressWarnings("unchecked")
			List<String> showSelectionValue = (List<String>) persConfig.getJSONValue(ONLY_SHOW_SELECTION_BUTTON);

			if (showSelectionValue != null) {

				// The stored value is a two-element list: the external form of the object id, then
				// the table name, as written by toggleOnlyShowSelection. A stored object that no
				// longer resolves to a Project leaves the restriction off.
				Wrapper wrapper = (Wrapper) WrapperFactory.getWrapper(IdentifierUtil
					.fromExternalForm(showSelectionValue.get(0)), showSelectionValue.get(1));

				if (wrapper instanceof Project) {
					_onlyShowSingleProject = (Project) wrapper;
				}
			}
		}

		/**
		 * Initializes the selected and invert elements from the
		 * {@link PersonalConfiguration} if possible.
		 */
		private void initSelectedElementsAndInvertFromPersConfig() {
			PersonalConfiguration persConfig =
				TLContext.getContext().getPersonalConfiguration();

			// Init invert
			boolean invert =
				Utils.getbooleanValue(persConfig.getJSONValue("invertFilterField"));
			if (invert) {
				_invertFilter = true;
			}

			// Init selected elements
			@SuppressWarnings("unchecked")
			List<List<String>> storedElements = (List<List<String>>) persConfig.getJSONValue(
				"projectSelectorField");

			if (storedElements != null) {

				List<Project> elementsToSelect = new ArrayList<>();

				for (List<String> storedElementValue : storedElements) {

					// Empty entries are skipped; any other entry must hold at least the id and the
					// table name, in that order.
					if (!storedElementValue.isEmpty()) {

						Wrapper wrapper = (Wrapper) WrapperFactory.getWrapper(
							IdentifierUtil.fromExternalForm(storedElementValue.get(0)),
							storedElementValue.get(1));

						if (wrapper instanceof Project) {
							elementsToSelect.add((Project) wrapper);
						}
					}
				}

				// Projects that no longer resolve are dropped, so the restored selection can be
				// shorter than the stored one.
				_selectedElements = elementsToSelect;
			}

		}

		/**
		 * @see Filter#accept(Object)
		 */
		@Override
		public boolean accept(Object object) {

			// Invalid wrappers are rejected before the inner filter is asked, so the inner filter
			// never sees them.
			if (object instanceof Wrapper && !((Wrapper) object).tValid()) {
				/* Dead wrappers must not be displayed. Parents should be filtered in surrounding
				 * TreeModel. */
				return false;
			}

			// The inner filter decides first; the project criteria can only narrow its result,
			// never accept what it rejected.
			boolean result = _innerFilter.accept(object);

			if (result) {

				/* Filter project elements by their project. */

				if (object instanceof AbstractProjectElement) {

					Project project = ((AbstractProjectElement) object).getProject();

					if (!acceptShowOnlySingleProject(project)) {
						return false;
					}

					if (!acceptBySelectedElements(project)) {
						return false;
					}
				}
			}
			return result;
		}

		/**
		 * Like {@link #accept(Object)}, but ignores the "only show single project" setting, since
		 * the given object will be the new model.
		 */
		public boolean acceptAsNewModel(Object object) {	
			if (object instanceof Wrapper && !((Wrapper) object).tValid()) {
				return false;
			}

			boolean result = _innerFilter.accept(object);
			if (result) {
				if (object instanceof AbstractProjectElement) {
					Project project = ((AbstractProjectElement) object).getProject();

					if (!acceptBySelectedElements(project)) {
						return false;
					}
				}
			}
			return result;
		}

		private boolean acceptShowOnlySingleProject(Project project) {

			if (_onlyShowSingleProject != null) {
				// Identity comparison, not equals: a project element passes only when its
				// getProject() returns the very instance stored here, so a project loaded again as
				// a different object would be filtered out.
				return _onlyShowSingleProject == project;
			}
			return true;
		}

		private boolean acceptBySelectedElements(Project project) {

			// With invert on, the selected projects are hidden and all others shown; an empty
			// selection then hides nothing.
			if (_invertFilter) {

				if (_selectedElements.contains(project)) {
					return false;
				}

			} else {

				// With invert off, an empty selection means "no project restriction" and every
				// project passes; only a non-empty selection limits the tree to the listed
				// projects.
				if (!_selectedElements.contains(project) && !_selectedElements.isEmpty()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Sets the Project to display.
		 * 
		 * @param project
		 *        Project that will be the only displayed project. The value null means, that all
		 *        projects should be displayed.
		 */
		public void setOnlyShowProject(Project project) {

			_onlyShowSingleProject = project;
		}

		/**
		 * The project used for "only show project X" filter. The value null means, that all
		 * projects should be displayed.
		 */
		public Project getOnlyShowProject() {

			return _onlyShowSingleProject;
		}

		/**
		 * Sets the allowed elements.
		 * 
		 * @param allowedElements
		 *        List of {@link Project Projects} to select
		 */
		public void setSelectedElements(List<Project> allowedElements) {

			// The list is stored by reference, not copied.
			_selectedElements = allowedElements;
		}

		/**
		 * The allowed elements of the tree filter.
		 */
		public List<Project> getSelectedElements() {

			return _selectedElements;
		}

		/**
		 * Sets the invert flag.
		 * 
		 * @param invert
		 *        Whether the filter shall be inverted.
		 */
		public void setInvert(boolean invert) {

			_invertFilter = invert;
		}

		/**
		 * Whether the selection in {@link #getSelectedElements()} should be inverted.
		 */
		public boolean getInvert() {

			return _invertFilter;
		}

		/**
		 * Reset all filter settings.
		 */
		public void reset() {

			// The single project is not cleared here; receiveModelSetBySlaveEvent relies on that
			// to move it to the new model's project.
			_selectedElements = Collections.<Project> emptyList();
			_invertFilter = false;

			deleteTreeFilterSettingsFromPersonalConfig();

			// Takes the tree component's button state with it. The reset button stays enabled
			// while the single-project restriction is still on.
			resetOpenerButtonImage();
		}

		/**
		 * Reset the "Filter set" image in FILTER buttons.
		 */
		private void resetOpenerButtonImage() {

			_treeComp.setFilterButtonImage(FILTER_OPENER_BUTTON_IMG_INACTIVE);

			if (getOnlyShowProject() == null) {
				_treeComp.setResetFilterButtonState(false);
			}
		}

		/**
		 * Delete all filter related settings.
		 */
		private void deleteTreeFilterSettingsFromPersonalConfig() {

			PersonalConfiguration persConfig = TLContext.getContext().getPersonalConfiguration();

			// Unlike resetFilters, the single-project setting is kept in the stored configuration.
			persConfig.setJSONValue("filterSettings", null);
			persConfig.setJSONValue("projectSelectorField", null);
			persConfig.setJSONValue("invertFilterField", null);
		}

	}
}
