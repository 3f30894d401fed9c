/*
 * Shows a project's structure as an editable tree table, with one row of form fields for each
 * project element, milestone or newly created placeholder. createTreeModel builds the tree from
 * the component's model and, when milestones are shown, inserts them ahead of each element's other
 * children. createFormContext resets the counters and the formMembers map, then walks the tree to
 * create the fields for each business object, and createNodeGroup later reads that map to fill
 * each row's group. The button list is reworked: the move commands are replaced, the generic
 * create button is split into typed create commands, and a milestone toggle is added outside edit
 * mode. The create commands add NewObject placeholders whose fields go into the same map, so
 * formMembers, the counters, storedSelection and the showMilestones flag are state shared by the
 * component and its inner commands.
 */
package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.DescendantDFSIterator;
import com.cyrarix.basic.col.MapBuilder;
import com.cyrarix.basic.col.SetBuilder;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.NullDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.IndexPosition;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.AbstractFormMember;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.ExecutableCommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.SelectionControlProvider;
import com.cyrarix.layout.form.treetable.component.StructureEditComponent;
import com.cyrarix.layout.form.treetable.component.TableDeclarationProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.DefaultColumnDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.mig.html.HTMLUtil;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.pos.layout.table.POSExportSupport;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.layout.kpis.OpenDialogCommand;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectStructureTreeBuilder;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * {@link LayoutComponent} for editing project structures.
 */
public class ProjectStructureEditComponent
			extends StructureEditComponent<DefaultMutableTLTreeNode>
			implements NodeGroupInitializer, ProjectStructureEditConstants {


	/** Name of the configuration attribute defining if runtime dependencies should be created.  */
	public static final String XML_ATTRIBUTE_ADD_RUNTIME_DEPENDENCIES = "addRuntimeDependencies";

	/** Name of the configuration attribute defining name of the dialog to open for date transfer command. */
	public static final String XML_ATTRIBUTE_DATE_TRANSFER_DIALOG_NAME = "dateTransferDialogName";

	/** Name of the button command that toggles the milestone view. */
	public static final String COMMAND_SHOW_MILESTONES = "showMilestones";

	/** Image for adding new sub projects. */
    public static final ThemeImage IMAGE_NEW_SUBPROJECT = Icons.ADD_SUBPROJECT;

	/** Image for disabled adding sub projects. */
    public static final ThemeImage IMAGE_NEW_SUBPROJECT_DISABLED = Icons.ADD_SUBPROJECT_DISABLED;

    /** Image for adding new work packages. */
    public static final ThemeImage IMAGE_NEW_WORKPACKAGE = Icons.ADD_WORKPACKAGE;

    /** Image for disabled adding work packages. */
    public static final ThemeImage IMAGE_NEW_WORKPACKAGE_DISABLED = Icons.ADD_WORKPACKAGE_DISABLED;

    /** Image for adding new assignments. */
    public static final ThemeImage IMAGE_NEW_ASSIGNMENT = Icons.ADD_ASSIGNMENT;

    /** Image for disabled adding assignments. */
    public static final ThemeImage IMAGE_NEW_ASSIGNMENT_DISABLED = Icons.ADD_ASSIGNMENT_DISABLED;

    /** Image for adding new milestones. */
    public static final ThemeImage IMAGE_NEW_MILESTONE = Icons.ADD_MILESTONE;

    /** Image for disabled adding milestones. */
    public static final ThemeImage IMAGE_NEW_MILESTONE_DISABLED = Icons.ADD_MILESTONE_DISABLED;

	/** Image for "show milestones" mode active. */
	public static final ThemeImage IMAGE_TOGGLE_MILESTONES_ON = Icons.SHOW_MILESTONES_ACTIVATED;
	
	/** Image for "show milestones" mode inactive. */
	public static final ThemeImage IMAGE_TOGGLE_MILESTONES_OFF = Icons.SHOW_MILESTONES_DEACTIVATED;

   /**
    * Column widths by column name, read by getColumnSize; any name not listed here gets "200px",
    * and the "date" column is looked up in the two maps below instead.
    */
   public static final Map<String, String> SIZE_MAP = new MapBuilder().
		put("default", "190px").
		put("_selection", "35px").
		put("_detail", "28px").
		put("number", "50px").
		put("name", "170px").
		put("type", "120px").
		put("responsible", "220px").
		put("secondResponsible", "220px").
		put("description", "180px").
		toMap();

	/**
	 * Width of the "date" column when not in edit mode; getColumnSize uses BIG_DATE_COLUMN (270px)
	 * in edit mode, when the column holds editable start and end fields.
	 */
	public static final Map<String, String> SMALL_DATE_COLUMN = new MapBuilder().put("date", "150px").toMap();
	public static final Map<String, String> BIG_DATE_COLUMN = new MapBuilder().put("date", "270px").toMap();
	   
	/** Columns to right align. */
	public static final Set<String> RIGHT_ALIGNED_COLUMNS = new SetBuilder().toSet();

	/**
	 * Returned by allowCreateChild when the intended parent is a persisted milestone or a
	 * NewMilestone placeholder.
	 */
	public static final ExecutableState NO_EXEC_PARENT_IS_MILESTONE =
		ExecutableState.createDisabledState(I18NConstants.NO_EXEC_PARENT_IS_MILESTONE);

	/**
	 * Disabled state that carries the empty-selection message key.
	 */
	public static final ExecutableState NO_EXEC_EMPTY_SELECTION = 
		ExecutableState.createDisabledState(I18NConstants.NO_EXEC_EMPTY_SELECTION);
	
	/**
	 * Taken from the configuration; when it is non-null in edit mode, addDateTransferButton looks
	 * up this component and puts a button that opens it at the front of the button list.
	 */
	protected ComponentName dateTransferDialogName;

	/**
	 * Taken from the configuration (default true); gates every call to the helper that links
	 * dependent fields: in createFormContext, createFormFields, createNodeGroup and both move
	 * commands.
	 */
	protected boolean addRuntimeDependencies;

	/**
	 * Flipped by ShowMilestonesCommand; it is read when the tree, the fields and the creation
	 * buttons are built, so a change takes effect only after reloadComponent rebuilds them.
	 */
	private boolean showMilestones = false;

	/**
	 * Set by a field initializer, so createHelper runs after the superclass constructor but before
	 * the constructor body assigns addRuntimeDependencies and dateTransferDialogName; an override
	 * must not read those fields.
	 */
	protected ProjectStructureEditComponentHelper helper = createHelper();

	/**
	 * Maps each business object, persisted or placeholder, to the form members of its row;
	 * replaced in each createFormContext and filled by createFormFields and the create commands.
	 */
	private Map<Object, Collection<AbstractFormMember>> formMembers;

	/**
	 * Business objects saved by storeTreeSelection; restoreTreeSelection uses them once and then
	 * clears the field, so the saved selection applies only to the next form context.
	 */
	private Set<Object> storedSelection;

	/**
	 * Numbering for placeholder names; reset to 0 in createFormContext and pre-incremented on use,
	 * so the first new subproject in a form context is named with suffix " 1".
	 */
	protected int newSubprojectCounter;

	protected int newWorkpackageCounter;

	protected int newAssignmentCounter;

	protected int newMilestoneCounter;

	/**
	 * Constructor.
	 */
	public ProjectStructureEditComponent(InstantiationContext context, Config atts) throws ConfigurationException {
		// The base class is configured first; then the two values only this subclass reads are
		// copied from the configuration.
		super(context, atts);
		addRuntimeDependencies = atts.getAddRuntimeDependencies();
		dateTransferDialogName = atts.getDateTransferDialogName();
	}
	
	/**
	 * A Helper instance that knows how to handle create and move requests.
	 */
	protected ProjectStructureEditComponentHelper createHelper() {
		// The helper gets this component, which it uses for create and move requests.
		return new ProjectStructureEditComponentHelper(this);
	}

	/**
	 * Returns the {@link ProjectStructureEditComponentHelper} used by this component.
	 */
	protected ProjectStructureEditComponentHelper getHelper() {
		return this.helper;
	}

	/**
	 * Returning this makes the base class fill each row's group through createNodeGroup from
	 * formMembers.
	 */
	protected NodeGroupInitializer getNodeGroupInitializer() {
		return this;
	}

	/**
	 * Any AbstractProjectElement counts as a model this component can show; createTreeModel makes
	 * the same check before building a tree.
	 */
	protected boolean supportsInternalModel(Object aObject) {
		return (aObject instanceof AbstractProjectElement);
	}

	/**
	 * The given progress info is not used.
	 */
	protected Object getExportValues(DefaultProgressInfo progressInfo) {
		// Builds the values from the form tree's model, using the export declaration that leaves
		// out "_detail", the current model as context and the localized "exportTitle" resource as
		// the title.
		ProjectStructureExportSupport exportSupport = new ProjectStructureExportSupport();
        return exportSupport.
    		excelValuesFromTreeWithContextInfo(getFormTree().getTreeModel(),
                       						   getExportTableDeclaration(),
                       						   getModel(),
                       						   getResString("exportTitle"));
	}

    /**
     * The table declaration used to export the model in a spreadsheet fashion (e.g. Excel and CSV).
     */
    protected TableDeclaration getExportTableDeclaration() {
        // A new provider is created on each call; its column list is the edit declaration's list
        // minus "_detail".
        return new ProjectStructureExportTableDeclarationProvider().getTableDeclaration();
    }
    
	/**
	 * Base handling runs first; in view mode, a changed milestone drops the form context and
	 * invalidates, so the next render builds the tree and fields again, while in edit mode the
	 * current form context is left alone.
	 */
	@Override
	protected boolean receiveModelChangedEvent(Object aModel, Object changedBy) {
		boolean result = super.receiveModelChangedEvent(aModel, changedBy);
		if (!isInEditMode() && aModel instanceof Milestone) {
			invalidate();
			removeFormContext();
		}
		return result;
	}
	
	/**
	 * Same rule as for changed models: a new milestone triggers a full rebuild, but only outside
	 * edit mode.
	 */
	@Override
	protected boolean receiveModelCreatedEvent(Object aModel, Object changedBy) {
		boolean result = super.receiveModelCreatedEvent(aModel, changedBy);
		if (!isInEditMode() && aModel instanceof Milestone) {
			invalidate();
			removeFormContext();
		}
		return result;
	}

	/**
	 * In view mode, deleting any milestone triggers a rebuild; in edit mode, the open form is kept
	 * and only the nodes whose milestone no longer passes tValid are removed from the tree.
	 */
	@Override
	protected boolean receiveModelDeletedEvent(Set<TLObject> models, Object changedBy) {
		boolean result = super.receiveModelDeletedEvent(models, changedBy);
		if (models.stream().anyMatch(Milestone.class::isInstance)) {
			if (!isInEditMode()) {
				invalidate();
				removeFormContext();
			} else {
				FormContext formContext = getFormContext();
				FormTree formTree = (FormTree) formContext.getMember("formTree");
				TreeUIModel treeModel = formTree.getTreeModel();
				// The nodes are collected into a list first, so removing children in the loop
				// below does not change the structure that the depth-first iterator is walking.
				ArrayList<DefaultMutableTLTreeNode> treeNodes = CollectionUtil.toList(new DescendantDFSIterator(treeModel,
						(DefaultMutableTLTreeNode) treeModel.getRoot()));
				for (DefaultMutableTLTreeNode node : treeNodes) {
					DefaultMutableTLTreeNode aTreeNode = node;
					Object businessObject = aTreeNode.getBusinessObject();
					if (businessObject instanceof Milestone) {
						if (!((Milestone) businessObject).tValid()) {
							DefaultMutableTLTreeNode parent = (DefaultMutableTLTreeNode) aTreeNode.getParent();
							// The node is removed from its parent by its current index; its own
							// milestone children, if any, go with it.
							parent.removeChild(parent.getIndex(node));
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Saves business objects rather than nodes, so the selection can be found again in the new
	 * tree that createFormContext builds; restoreTreeSelection later matches nodes by business
	 * object.
	 */
	public void storeTreeSelection() {
		Set<DefaultMutableTLTreeNode> selection = getSelection();
		Set<Object> selectedObjects = CollectionUtil.newSet(selection.size());
		for (DefaultMutableTLTreeNode node : selection) {
			selectedObjects.add(node.getBusinessObject());
		}
		storedSelection = selectedObjects;
	}

	/**
	 * With a saved selection, every node whose business object matches is selected and the saved
	 * set is dropped; without one, a single-select tree with a visible root selects the root, and
	 * otherwise the selection is left unchanged.
	 */
	private void restoreTreeSelection() {
		DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) getFormTree().getTreeApplicationModel().getRoot();
		if (storedSelection != null) {
			Set<DefaultMutableTLTreeNode> newSelection = CollectionUtil.newSet(storedSelection.size());
			restoreTreeSelection(storedSelection, newSelection, root);
			setSelection(newSelection);
			storedSelection = null;
		} else {
			if (!multiSelect && rootVisible) {
				setSingleSelection(root);
			}
		}
	}

	/**
	 * Pre-order search: each match is added to newSelection and removed from the saved set, so the
	 * walk stops once the set is empty and only the first node found for an object is selected.
	 * Saved objects that are no longer in the tree just stay unmatched.
	 */
	private void restoreTreeSelection(Set<Object> storedSelectionObjects,
			Set<DefaultMutableTLTreeNode> newSelection,
			DefaultMutableTLTreeNode node) {
		Object businessObject = node.getBusinessObject();
		if (storedSelectionObjects.contains(businessObject)) {
			newSelection.add(node);
			storedSelectionObjects.remove(businessObject);
		}
		if (storedSelectionObjects.isEmpty()) {
			return;
		}
		for (DefaultMutableTLTreeNode child : node.getChildren()) {
			restoreTreeSelection(storedSelectionObjects, newSelection, child);
			if (storedSelectionObjects.isEmpty()) {
				return;
			}
		}
	}

	/**
	 * The counters and the map are reset before the base context is built, so names and fields
	 * start fresh for each edit session; with a null model, no fields are created and the map
	 * stays empty.
	 */
	@Override
	public FormContext createFormContext() {
		this.newMilestoneCounter = 0;
		this.newAssignmentCounter = 0;
		this.newWorkpackageCounter = 0;
		this.newSubprojectCounter = 0;
	    this.formMembers = new HashMap<>();
		FormContext formContext = super.createFormContext();
		if (getModel() != null) {
			// Fields are created for the whole tree first, because linking each node to its
			// business parent and restoring the selection both need every row's entry in
			// formMembers.
			DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) getFormTree().getTreeApplicationModel().getRoot();
			createFormFields(root);
			if (addRuntimeDependencies) {
				getHelper().createRuntimeDependenciesToBusinessParent(root, formMembers);
			}
			if (isSelectable()) {
				restoreTreeSelection();
			}
		}
		return formContext;
	}

	/**
	 * The tree model for this component, built from the project structure of the current model.
	 * <p>
	 * If milestones are shown, they are inserted as first children of their owners.
	 * </p>
	 */
	protected TLTreeModel createTreeModel() {
		// A model that is not a project element yields an empty tree; an exception while inserting
		// milestones is printed, and the tree built up to that point is still returned.
		DefaultMutableTLTreeModel treeModel = new DefaultMutableTLTreeModel();
		Object actualObject = getModel();
		if (actualObject instanceof AbstractProjectElement) {
			treeModel = new DefaultMutableTLTreeModel(new ProjectStructureTreeBuilder(), getModel());
			if (isShowMilestones()) {
				try {
					showMilestones((DefaultMutableTLTreeNode) treeModel.getRoot());
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return treeModel;
	}

	@Override
	public void setEditMode(boolean newValue) {
		// After the mode switch, the base cleanUpFormContext is called for the current model, so
		// the next context is built for the new mode.
		super.setEditMode(newValue);
		cleanUpFormContext(getModel());
	}

	protected Map<Object, Collection<AbstractFormMember>> getFormMembers() {
		return this.formMembers;
	}

	/**
	 * Whether milestones are also shown in the tree.
	 */
	public boolean isShowMilestones() {
		return this.showMilestones;
	}

	/**
	 * @see #isShowMilestones()
	 */
	public void setShowMilestones(boolean showMilestones) {
		this.showMilestones = showMilestones;
	}

	/**
	 * Milestones are inserted before positions 0, 1, 2 and so on, so they keep their list order
	 * ahead of the existing children: children [A, B] with milestones [m1, m2] become [m1, m2, A,
	 * B]. The recursion then walks all children, including the milestone nodes just added.
	 */
	private void showMilestones(DefaultMutableTLTreeNode aNode) {
		Object theBO = aNode.getBusinessObject();
		if (theBO instanceof POSProject) {
			List<Milestone> theMilestones = ((POSProject) theBO).getMilestones(false);
			if (!CollectionUtil.isEmptyOrNull(theMilestones)) {
				int thePos = 0;
				for (Milestone theMS : theMilestones) {
					aNode.createChild(IndexPosition.before(thePos++), theMS);
				}
			}
		} else if (theBO instanceof POSSubElement) {
			List<Milestone> theMilestones = ((POSSubElement) theBO).getMilestones(false);
			if (!CollectionUtil.isEmptyOrNull(theMilestones)) {
				int thePos = 0;
				for (Milestone theMS : theMilestones) {
					aNode.createChild(IndexPosition.before(thePos++), theMS);
				}
			}
		}
		Iterator<? extends DefaultMutableTLTreeNode> childIterator = aNode.getChildren().iterator();
		while (childIterator.hasNext()) {
			showMilestones(childIterator.next());
		}
	}

	/**
	 * Post-order walk: a node's fields are created with its parent's business object (null at the
	 * root), then every child is handled, so the children's entries already exist when
	 * createRuntimeDependenciesToChildren and createStartEndMSConstraints run for this node in
	 * edit mode.
	 */
	private <N extends DefaultMutableTLTreeNode>  void createFormFields(N aNode) {
		Object userObject = aNode.getBusinessObject();
		DefaultMutableTLTreeNode parentNode = (DefaultMutableTLTreeNode) aNode.getParent();
		Object parentUserObject = parentNode != null ? parentNode.getBusinessObject() : null;
		Set<AbstractFormMember> fields = getHelper().createFormFieldsFor(userObject, parentUserObject, formMembers);
		formMembers.put(userObject, fields);
		// When milestones are shown, each milestone's fields are created from the element's own
		// milestone list, with the element as parent.
		if (isShowMilestones() && (userObject instanceof AbstractProjectElement)) {
			List<Milestone> milestones = ((AbstractProjectElement) userObject).getMilestones(false);
			for (Milestone milestone : milestones) {
				Set<AbstractFormMember> msFields = getHelper().
														createFormFieldsFor(milestone, userObject, formMembers);
				formMembers.put(milestone, msFields);
			}
		}
		List<? extends DefaultMutableTLTreeNode> children = aNode.getChildren();
		Iterator<? extends DefaultMutableTLTreeNode> it = children.iterator();
		while (it.hasNext()) {
			createFormFields(it.next());
		}
		if (addRuntimeDependencies && isInEditMode()) {
			getHelper().createRuntimeDependenciesToChildren(aNode, formMembers);
			getHelper().createStartEndMSConstraints(aNode);
		}
	}
    
	/**
	 * @see com.cyrarix.layout.form.model.NodeGroupInitializer
	 * #createNodeGroup(com.cyrarix.layout.form.model.FormTree,
	 * com.cyrarix.layout.form.model.FormGroup, java.lang.Object)
	 */
	public void createNodeGroup(FormTree aTree, FormGroup aNodeGroup, Object aNode) {
		// Looks up the row's fields by the node's business object, so this needs createFormFields
		// or a create command to have registered that object first.
		Collection<AbstractFormMember> forms = formMembers.get(((TLTreeNode<?>) aNode).getBusinessObject());
		aNodeGroup.addMembers(forms);
		if (addRuntimeDependencies && isInEditMode()) {
				// Checks the start and end dates with all their runtime dependencies.
			Iterator<? extends FormField> it = aNodeGroup.getDescendantFields();
			while (it.hasNext()) {
				FormField field = it.next();
                // In edit mode with dependencies on, start and end date fields that need a check
                // are checked right away against every dependent field, so the row opens with its
                // constraint state already set.
                if (("startDate".equals(field.getName())
                     || "endDate".equals(field.getName()))
                    && field.isCheckRequired(true)) {
                    field.checkWithAllDependencies();
				}
			}
		}
	}

	/**
	 * Updates executability and visibility of the buttons from their commands.
	 */
	protected void handleButtonExecutability() {
		// Buttons with DO_NOTHING are marked not executable with no reason. An
		// AbstractButtonCommand is judged against the model with an empty value map: if
		// executable, it is enabled and shown; if hidden, it is not shown; otherwise it is shown
		// but disabled with its reason key. An OpenDialogCommand uses its own rule, and any other
		// command is enabled.
		int length = buttons.size();
		for (int i = 0; i < length; i++) {
			CommandField field = (CommandField) buttons.get(i);
			Command command = getExecutable(field);
            if (command == Command.DO_NOTHING) {
                field.setNotExecutable(null);
            }
            else if (command instanceof AbstractButtonCommand) {
				ExecutableState executable = ((AbstractButtonCommand) command).isExecutable(this, getModel(), Collections.<String, Object>emptyMap());
				if (executable.isExecutable()) {
					field.setExecutable();
					field.setVisible(true);
				} else {
					if (executable.isHidden()) {
						field.setVisible(false);
					} else {
						field.setVisible(true);
						field.setNotExecutable(executable.getI18NReasonKey());
					}
				}
			} else if (command instanceof OpenDialogCommand) {
				ExecutableState exec = ((OpenDialogCommand) command).isExecutable();
				if (exec.isDisabled()) {
					field.setNotExecutable(exec.getI18NReasonKey());
				}
				else {
					field.setExecutable();
				}
			} else {
				field.setExecutable();
			}
		}
	}

	/**
	 * A field either wraps its command (ExecutableCommandField) or is itself the command; the
	 * result is always cast to Command, so a field that is neither throws ClassCastException.
	 */
	private Command getExecutable(CommandField field) {
		Object executable;
		if ((Object) field instanceof ExecutableCommandField) {
			executable = ((ExecutableCommandField) (Object) field).getExecutable();
		} else {
			executable = field;
		}
		return (Command) executable;
	}

	/**
	 * @see com.cyrarix.layout.form.treetable.component.StructureEditComponent#createButtons(com.cyrarix.layout.form.model.FormTree)
	 */
	@Override
	protected List<CommandField> createButtons(FormTree aTree) {
		// In edit mode the base moveLeft and moveRight buttons are replaced at the same index by
		// versions that also update runtime dependencies. This expects the base list to contain
		// both names, since a missing one makes indexOf return -1 and remove throw.
		List<CommandField> theButtons = super.createButtons(aTree);
		
		if (isInEditMode()) {
			CommandField button = findButton(theButtons, "moveLeft");
			int index = theButtons.indexOf(button);
			theButtons.remove(index);
			theButtons.add(index,
					createButton(aTree, "moveLeft",
							new ProjectStructureEditMoveLeftCommand(),
							IMAGE_MOVE_LEFT, IMAGE_MOVE_LEFT_DISABLED));
			button = findButton(theButtons, "moveRight");
			index = theButtons.indexOf(button);
			theButtons.remove(index);
			theButtons.add(index,
					createButton(aTree, "moveRight",
							new ProjectStructureEditMoveRightCommand(),
							IMAGE_MOVE_RIGHT, IMAGE_MOVE_RIGHT_DISABLED));
			
			if (dateTransferDialogName != null) {
				addDateTransferButton(aTree, theButtons);
			}
		}
		
		// The milestone toggle is added only outside edit mode, which matches
		// ShowMilestonesCommand hiding itself in edit mode.
		if (!isInEditMode()) {
			// Show milestones
			theButtons.add(createButton(aTree, COMMAND_SHOW_MILESTONES, new ShowMilestonesCommand(), null, null));
		}
		
		if (isSelectable()) {
			addCreationButtons(aTree, theButtons);
		}
		
		return theButtons;
	}
	
	/**
	 * Creates a button that opens the configured date transfer dialog.
	 */
	protected void addDateTransferButton(FormTree aTree, List<CommandField> theButtons) {
		// The dialog is looked up by name in the main layout, and its button goes to index 0; if
		// no component has that name, an error is logged and no button is added.
		LayoutComponent dateTransferDialog = getMainLayout().getComponentByName(dateTransferDialogName);
		if (dateTransferDialog != null) {
			theButtons.add(0,
				createButton(
					aTree,
					"dateTransferCmd",
					new OpenDialogCommand(this, dateTransferDialog, DateTransferExecutabilityRule.INSTANCE),
					Icons.DATE_TRANSFER_ACTIVE,
					Icons.DATE_TRANSFER_INACTIVE));
		}
		else {
			Logger.error("Failed to get component with name '" + dateTransferDialogName + "'.", ProjectStructureEditComponent.class);
		}
	}

	/**
	 * Creates the buttons for create commands.
	 */
	protected void addCreationButtons(FormTree aTree, List<CommandField> theButtons) {
		// The base "create" button is replaced at its own index and the typed buttons are inserted
		// right after it: if create is at index 3, the list gets newSubproject at 3,
		// newWorkpackage at 4, newAssignment at 5 and, when milestones are shown, newMilestone at
		// 6, with the later buttons shifted right.
		CommandField createButton = findButton(theButtons, "create");
		int index = theButtons.indexOf(createButton);
		theButtons.set(index++,
			createButton(aTree, "newSubproject", new ProjectStructureEditCreateCommand("subproject"), IMAGE_NEW_SUBPROJECT,
				IMAGE_NEW_SUBPROJECT_DISABLED));
		theButtons
				.add(
						index++,
						createButton(aTree, "newWorkpackage", new ProjectStructureEditCreateCommand("workpackage"),
								IMAGE_NEW_WORKPACKAGE, IMAGE_NEW_WORKPACKAGE_DISABLED));
		theButtons.add(index++,
			createButton(aTree, "newAssignment", new ProjectStructureEditCreateCommand("assignment"), IMAGE_NEW_ASSIGNMENT,
				IMAGE_NEW_ASSIGNMENT_DISABLED));
		if (isShowMilestones()) {
			theButtons
					.add(
							index++,
							createButton(aTree, "newMilestone", new ProjectStructureEditCreateCommand("milestone"),
									IMAGE_NEW_MILESTONE, IMAGE_NEW_MILESTONE_DISABLED));
		}
	}

	/**
	 * Returns the button with the name.
	 */
	protected CommandField findButton(List<CommandField> someButtons, String aName) {
		// Linear search that returns the first button with exactly this name, or null if none has
		// it.
		Iterator<CommandField> it = someButtons.iterator();
		while (it.hasNext()) {
			CommandField theField = it.next();
			if (theField.getName().equals(aName)) {
				return theField;
			}
		}
		return null;
	}

	/**
	 * @see com.cyrarix.layout.form.treetable.component.StructureEditComponent
	 * #allowCreateChild(java.lang.Object)
	 */
	@Override
	protected ExecutableState allowCreateChild(Object aParent) {
		// Neither a persisted milestone nor a NewMilestone placeholder may get children; every
		// other parent is left to the base rule.
		if (aParent instanceof NewMilestone || aParent instanceof Milestone) {
			return NO_EXEC_PARENT_IS_MILESTONE;
		}
		return super.allowCreateChild(aParent);
	}
	
	/**
	 * Milestones cannot have children.
	 */
	protected boolean acceptChild(Object aPotentialParent, Object aPotentialChild) {
		// Only the parent's type is checked, so any child is accepted under any parent that is not
		// a milestone.
		return (!(aPotentialParent instanceof Milestone)) && (!(aPotentialParent instanceof NewMilestone));
	}

	@Override
	protected void removeNode(DefaultMutableTLTreeNode node) {
		// The business object and the parent are read before the base removal runs; after a
		// milestone is removed, the former parent's start and end milestone constraints are
		// computed again.
		Object objectToRemove = node.getBusinessObject();
		DefaultMutableTLTreeNode parent = (DefaultMutableTLTreeNode) node.getParent();
		super.removeNode(node);
		if (objectToRemove instanceof Milestone || objectToRemove instanceof NewMilestone) {
			getHelper().updateStartEndMilestoneConstraintsOf(parent);
		}
	}

	/** 
	 * @see com.cyrarix.layout.form.treetable.component.StructureEditComponent
	 * #getTableDeclarationProvider()
	 */
	protected TableDeclarationProvider getTableDeclarationProvider() {
		// A new provider is created on each call, and it reads the edit mode whenever it sizes the
		// date column.
		return new ProjectStructureEditTableDeclarationProvider();
	}

	protected void reloadComponent() {
		// Dropping the form context and invalidating makes the next render call createTreeModel
		// and createFormContext again, which picks up a changed showMilestones flag.
		removeFormContext();
		invalidate();
	}

	@Override
	protected CommandField createButton(FormTree aTree, String aName, Command aExecutable, String clique,
			ThemeImage aImage, ThemeImage aDisabledImage) {
		CommandField button =
			super.createButton(aTree, aName, aExecutable, clique, aImage, aDisabledImage);

		// The toggle button's image shows the flag's value at the time the button is created,
		// rather than an image passed in by the caller.
		if (aExecutable instanceof ShowMilestonesCommand) {
			if (isShowMilestones()) {
				button.setImage(IMAGE_TOGGLE_MILESTONES_ON);
			}
			else {
				button.setImage(IMAGE_TOGGLE_MILESTONES_OFF);
			}
		}
		return button;
	}
	
	@Override
	protected boolean allowMoveNode(Object aNode) {
		// Milestones and milestone placeholders can never be moved; all other nodes follow the
		// base rule.
		if (aNode instanceof Milestone || aNode instanceof NewMilestone) {
			return false;
		}
		return super.allowMoveNode(aNode);
	}

	// --------------------------------------------------------------------------------------
	// INNER CLASSES
	// --------------------------------------------------------------------------------------

	/**
	 * Typed configuration interface definition for {@link ProjectStructureEditComponent}.
	 */
	public interface Config extends StructureEditComponent.Config {

		/**
		 * Defaults to true, so dependencies are linked unless the configuration turns them off.
		 */
		@Name(XML_ATTRIBUTE_ADD_RUNTIME_DEPENDENCIES)
		@BooleanDefault(true)
		boolean getAddRuntimeDependencies();

		/**
		 * No default is declared here; the constructor copies whatever is configured, and
		 * addDateTransferButton is used only when this value is non-null.
		 */
		@Name(XML_ATTRIBUTE_DATE_TRANSFER_DIALOG_NAME)
		ComponentName getDateTransferDialogName();

		/**
		 * Overrides the base default for the apply command with "applyProjectStructure".
		 */
		@StringDefault("applyProjectStructure")
		String getApplyCommand();

		/**
		 * Defaults to null for the delete command.
		 */
		@NullDefault
		String getDeleteCommand();

	}

	/**
	 * TableDeclarationProvider for SubProjectStructure.
	 */
	public class ProjectStructureEditTableDeclarationProvider
			extends StructureEditTableDeclarationProvider {

		/**
		 * Creates a {@link ProjectStructureEditTableDeclarationProvider}.
		 */
		public ProjectStructureEditTableDeclarationProvider() {
			super(ProjectStructureEditComponent.this);
		}

		/** 
		 * @see com.cyrarix.layout.table.renderer.AbstractTableDeclarationProvider
		 * #getControlProvider(java.lang.String)
		 */
		@Override
		protected ControlProvider getControlProvider(String column) {
			// The "_detail" column is drawn with the selection control; all other columns use the
			// base providers.
			if ("_detail".equals(column)) {
				return SelectionControlProvider.SELECTION_INSTANCE;
			}
			return super.getControlProvider(column);
		}

		/**
		 * For example, "date" in edit mode gives "270px", "name" gives "170px", and a column not
		 * in SIZE_MAP, such as "budget", falls back to "200px".
		 */
		public String getColumnSize(String aColumn) {
			String size = null;
			if ("date".equals(aColumn)) {
				if (ProjectStructureEditComponent.this.isInEditMode()) {
					size = BIG_DATE_COLUMN.get(aColumn);
				}
				else {
					size = SMALL_DATE_COLUMN.get(aColumn);
				}
			}
			else {
				size = SIZE_MAP.get(aColumn);
			}
			return size == null ? "200px" : size;
		}

		/** 
		 * @see com.cyrarix.layout.table.renderer.AbstractTableDeclarationProvider
		 * #getTableDeclaration()
		 */
		@Override
		public TableDeclaration getTableDeclaration() {
			// Appends a right-align style to every column listed in RIGHT_ALIGNED_COLUMNS, and
			// makes "_detail" unselectable when the declaration has that column.
			TableDeclaration tableDec = super.getTableDeclaration();
			
			// right aligned columns require extra styles
			Iterator it = tableDec.getColumnNames().iterator();
			while (it.hasNext()) {
				String column = (String) it.next();
				if (RIGHT_ALIGNED_COLUMNS.contains(column)) {
					DefaultColumnDeclaration columnDeclaration = (DefaultColumnDeclaration) tableDec
							.getColumnDeclaration(column);
					columnDeclaration.setStyle(
							HTMLUtil.appendStyle(columnDeclaration.getStyle(), "text-align: right;"));
				}
			}
			
			DefaultColumnDeclaration columnDec = (DefaultColumnDeclaration) 
				tableDec.getColumnDeclaration("_detail");
			if (columnDec != null) {
				columnDec.setSelectable(false);
			}
			return tableDec;
		}
	}

	/**
	 * {@link TableDeclarationProvider} customized for export purposes.
	 * <p>
	 * Excludes the column "_detail", which cannot be rendered in an Excel cell!
	 * </p>
	 */
	public class ProjectStructureExportTableDeclarationProvider extends ProjectStructureEditTableDeclarationProvider {

		@Override
		public String[] getColumns() {
			// Keeps the base column order and leaves out only "_detail".
			List<String> exportCols = new ArrayList<>();
			for (String col : super.getColumns()) {
				if (!"_detail".equals(col)) {
					exportCols.add(col);
				}
			}
			return ArrayUtil.toArrayTyped(exportCols, String.class);
		}

	}

	/**
	 * AbstractButtonCommand to show or hide milestones.
	 */
	public class ShowMilestonesCommand extends AbstractButtonCommand {

		public ShowMilestonesCommand() {
			super(ProjectStructureEditComponent.this);
		}

		/**
		 * Toggles the milestone view and reloads the component.
		 */
		public void doExecute(DisplayContext aContext) {
			// Flips the flag and then rebuilds, so the tree, the fields and the creation buttons
			// all follow the new value.
			ProjectStructureEditComponent.this.setShowMilestones(!ProjectStructureEditComponent.this.isShowMilestones());
			ProjectStructureEditComponent.this.reloadComponent();
		}

		/**
		 * Hidden in edit mode.
		 */
		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
			return ProjectStructureEditComponent.this.isInEditMode() ? ExecutableState.NOT_EXEC_HIDDEN
					: ExecutableState.EXECUTABLE;
		}

	}

	/**
	 * Move Left Command for ProjectStructure.
	 */
	public class ProjectStructureEditMoveLeftCommand extends MoveLeftCommand {

		/**
		 * Constructor for ProjectStructureEditMoveLeftCommand.
		 */
		public ProjectStructureEditMoveLeftCommand() {
			super(ProjectStructureEditComponent.this);
		}

		/** 
		 * Moves the selection and updates the runtime dependencies of the moved nodes.
		 */
		@Override
		public void doExecute(DisplayContext aContext) {
			// The base move runs first; each selected node then has its dependency to its new
			// parent updated. This relies on the selection still holding the moved nodes after the
			// base move.
			super.doExecute(aContext);
			if (addRuntimeDependencies) {
				for (DefaultMutableTLTreeNode node : ProjectStructureEditComponent.this.getSelection()) {
					getHelper().updateRuntimeDependenciesToParent(node, getFormMembers());
				}
			}
		}
	}

	/**
	 * Move Right Command for ProjectStructure 
	 */
	public class ProjectStructureEditMoveRightCommand extends MoveRightCommand {

		/**
		 * Constructor for ProjectStructureEditMoveRightCommand.
		 */
		public ProjectStructureEditMoveRightCommand() {
			super(ProjectStructureEditComponent.this);
		}
		
		@Override
		protected boolean canMove(DefaultMutableTLTreeNode node, DefaultMutableTLTreeNode newParent) {
			// Uses the base rule unchanged; milestones are already stopped earlier by
			// allowMoveNode.
			return super.canMove(node, newParent);
	    }

		/**
		 * Moves the selection and updates the runtime dependencies of the moved nodes.
		 */
		@Override
		public void doExecute(DisplayContext aContext) {
			// Same order as the left move: move first, then relink each selected node to its new
			// parent when dependencies are on.
			super.doExecute(aContext);
			if (addRuntimeDependencies) {
				for (DefaultMutableTLTreeNode node : ProjectStructureEditComponent.this.getSelection()) {
					getHelper().updateRuntimeDependenciesToParent(node, getFormMembers());
				}
			}
		}
	}

	/**
	 * Command for creating new structure elements of the given type.
	 */
	public class ProjectStructureEditCreateCommand extends CreateCommand {

		/**
		 * One of "subproject", "workpackage", "assignment" or "milestone"; any other value creates
		 * no object, and createNewNode returns null.
		 */
		protected String type;

		/**
		 * Creates a ProjectStructureEditCreateCommand.
		 */
		public ProjectStructureEditCreateCommand(String type) {
			super(ProjectStructureEditComponent.this);
			this.type = type;
		}

		@Override
		protected DefaultMutableTLTreeNode createNewNode(DefaultMutableTLTreeNode selected) {
			// A new milestone goes to the start of the selected node's children, matching where
			// showMilestones puts persisted ones, and the parent's start and end constraints are
			// updated. Any other type is appended at the end and linked to its parent's fields.
			Object newObject = createNewTransientObject(selected.getBusinessObject());
			if (newObject != null) {
				DefaultMutableTLTreeNode newNode;
				if ("milestone".equals(type)) {
					newNode = (DefaultMutableTLTreeNode) selected.createChild(IndexPosition.START, newObject);
					getHelper().updateStartEndMilestoneConstraintsOf(selected);
				} else {
					newNode = (DefaultMutableTLTreeNode) selected.createChild(newObject);
					getHelper().createRuntimeDependenciesToParent(newNode, getFormMembers());
				}
				return newNode;
			}
			return null;
		}

		/**
		 * The counter is pre-incremented, so names run "<label> 1", "<label> 2" and so on for each
		 * type within one form context. Fields are registered only when the parent is a project
		 * element or another placeholder; otherwise a warning is logged and the placeholder is
		 * returned without fields, so createNodeGroup would find no entry for it.
		 */
		protected Object createNewTransientObject(Object aParent) {
			NewObject newObject = null;
			Map<Object, Collection<AbstractFormMember>> members = getFormMembers();
			if("subproject".equals(type)) {
				newObject = new NewSubproject(getResString("newSubproject") + " " + (++newSubprojectCounter));
				if(aParent instanceof AbstractProjectElement) {
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else if(aParent instanceof NewObject) {			
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else {
					Logger.warn("Tried to create a new child for unknown parent!", this);
				}
			}
			else if("workpackage".equals(type)) {
				newObject = new NewWorkpackage(getResString("newWorkpackage") + " " + (++newWorkpackageCounter));
				if(aParent instanceof AbstractProjectElement) {
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else if(aParent instanceof NewObject) {			
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else {
					Logger.warn("Tried to create a new child for unknown parent!", this);
				}
			}
			else if("assignment".equals(type)) {
				newObject = new NewAssignment(getResString("newAssignment") + " " + (++newAssignmentCounter));
				if(aParent instanceof AbstractProjectElement) {
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else if(aParent instanceof NewObject) {			
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else {
					Logger.warn("Tried to create a new child for unknown parent!", this);
				}
			}
			else if("milestone".equals(type)) {
				newObject = new NewMilestone(getResString("newMilestone") + " " + (++newMilestoneCounter));
				if(aParent instanceof AbstractProjectElement) {
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else if(aParent instanceof NewObject) {			
					members.put(newObject, getHelper().createFormFieldsFor(newObject, aParent, members));
				}
				else {
					Logger.warn("Tried to create a new child for unknown parent!", this);
				}
			}
			return newObject;
		}

	}
	
	/**
	 * Placeholder for a subproject to be created.
	 */
	public static class NewSubproject extends NewObject {

		public NewSubproject(String aName) {
			super(aName, "Subproject");
		}

	}
		
	/**
	 * Placeholder for a workpackage to be created.
	 */
	public static class NewWorkpackage extends NewObject {

		public NewWorkpackage(String aName) {
			super(aName, "Workpackage");
		}

	}
		
	/**
	 * Placeholder for a assignment to be created.
	 */
	public static class NewAssignment extends NewObject {

		/**
		 * The type string passed for assignments is "Order".
		 */
		public NewAssignment(String aName) {
			super(aName, "Order");
		}

	}

	/**
	 * Placeholder for a milestone to be created.
	 */
	public static class NewMilestone extends NewObject {

		public NewMilestone(String aName) {
			super(aName, "Milestone");
		}

	}

	/**
	 * Placeholder for a type to be created.
	 */
	public static class NewObject {

		/**
		 * NewObject does not override equals or hashCode, so each placeholder is a distinct key in
		 * formMembers even when two have the same name.
		 */
		private final String name;

		private String _type;

		public NewObject(String name, String type) {
			this.name = name;
			this._type = type;
		}

		public String getName() {
			return this.name;
		}
		
		public String getType() {
			return this._type;
		}
		
		@Override
		public String toString() {
			// The tree and the table show a placeholder by its generated name.
			return this.getName();
		}

	}

	/**
	 * ExportSupport, for correctly showing the date.
	 * 
	 */
	public static class ProjectStructureExportSupport extends POSExportSupport {

		@Override
		protected ExcelValue getExcelTreeCellValue(int row, int column, String columnName,
				TreeUIModel<TLTreeNode<?>> treeModel, TLTreeNode<?> node, TableDeclaration tableDeclaration) {
			// When the date cell holds a FormGroup, as in edit rows, the text is "<start> -
			// <end>", each part formatted with its own field's format; otherwise the base value is
			// used. The date column is left-aligned in both cases.
			if ("date".equals(columnName)) {
				Object value =
					tableDeclaration.getAccessor().getValue(treeModel.getUserObject(node), columnName);
				ExcelValue excelValue;
				if (value instanceof FormGroup) {
					ComplexField field = (ComplexField) ((FormGroup) value).getMember("startDate");
					String runtime = field.getFormat().format(field.getValue());
					field = (ComplexField) ((FormGroup) value).getMember("endDate");
					runtime += " - " + field.getFormat().format(field.getValue());
					excelValue = new ExcelValue(row, column, runtime);
				}
				else {
					excelValue =
						super.getExcelTreeCellValue(row, column, columnName, treeModel, node,
							tableDeclaration);
				}
				excelValue.setCellAlignment(HorizontalAlignment.LEFT);
				return excelValue;
			}
			return super.getExcelTreeCellValue(row, column, columnName, treeModel, node, tableDeclaration);
		}
		
	}
}
