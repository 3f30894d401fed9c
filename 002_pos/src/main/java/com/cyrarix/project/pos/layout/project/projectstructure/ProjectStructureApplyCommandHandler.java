package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.DataObjectException;
import com.cyrarix.element.layout.structured.StructuredElementRemoveHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.exceptions.WrapperException;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.layout.MilestoneComponent;
import com.cyrarix.milestone.layout.NewMilestoneComponent;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.project.pos.project.command.POSProjectElementCreateHandler;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.resources.ResourceHelper;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.Utils;
import com.cyrarix.util.error.TopLogicSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles changes of the {@link ProjectStructureEditComponent}. Adds or removes projectElements,
 * milestones and attributes (name, responsible, description)
 */
public class ProjectStructureApplyCommandHandler extends AbstractApplyCommandHandler implements ProjectStructureEditConstants {

	/**
	 * Name of property {@link #PROPERTY_UPDATE_FORECAST}.
	 */
	private static final String PROPERTY_UPDATE_FORECAST_NAME = 
		"ProjectStructureApplyCommandHandler_update_forecast";

	/**
	 * The command id of this handler.
	 */
	public static final String COMMAND_ID = "applyProjectStructure";

	/**
	 * Must the forecast date of milestones updated as well?
	 */
	public static final TypedAnnotatable.Property<Boolean> PROPERTY_UPDATE_FORECAST = TypedAnnotatable.property(Boolean.class,
			PROPERTY_UPDATE_FORECAST_NAME, Boolean.FALSE);

	/**
	 * Is dates Changes. Are the dates of the project elements changed or dont?
	 */
	public static final TypedAnnotatable.Property<Boolean> PROPERTY_TIME_CHANGED =
		TypedAnnotatable.property(Boolean.class, "ProjectStructureApplyCommandHandler_time_changed");

	/**
	 * Creates a {@link ProjectStructureApplyCommandHandler}.
	 */
	public ProjectStructureApplyCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Checks the date values of the control elements. If there are changes, an warning is shown and
	 * the user can determine whether the forecast date should also be updated.
	 * 
	 * @see Needs to save the property {@link #PROPERTY_UPDATE_FORECAST} before calling the super
	 *      implementation. This is needed when storing the changes in
	 *      {@link #storeChanges(LayoutComponent, FormContext, Object)}
	 * @see com.cyrarix.layout.form.component.AbstractApplyCommandHandler#handleCommand(com.cyrarix.layout.DisplayContext,
	 *      com.cyrarix.mig.html.layout.LayoutComponent, java.lang.Object, java.util.Map)
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {

		// A null value means the user has not yet answered the forecast question; YES and NO
		// resume this command with the argument set, so the second run skips the dialog.
		Boolean updateForecast = (Boolean) someArguments.get(PROPERTY_UPDATE_FORECAST_NAME);
		// The dialog is only shown when a start, end or milestone date field changed anywhere in
		// the tree; otherwise the command runs directly with a null forecast flag.
		if (updateForecast == null && checkDateValuesChanged(component)) {
			// drop warning and return suspended handler
			HandlerResult suspended = HandlerResult.suspended();
			// Each continuation re-runs the command with PROPERTY_UPDATE_FORECAST_NAME set, so the
			// answer reaches storeChanges through the context property set below.
			Command continuationYES = suspended.resumeContinuation(
					Collections.singletonMap(PROPERTY_UPDATE_FORECAST_NAME, Boolean.TRUE));
			Command continuationNO = suspended.resumeContinuation(
					Collections.singletonMap(PROPERTY_UPDATE_FORECAST_NAME, Boolean.FALSE));

			String message = context.getResources().getString(I18NConstants.UPDATE_FORECAST_MESSAGE);
			MessageBox.confirm(context.getWindowScope(), MessageBox.MessageType.CONFIRM, message, MessageBox.button(
					MessageBox.ButtonType.YES, continuationYES), MessageBox.button(MessageBox.ButtonType.NO,
					continuationNO), MessageBox.button(MessageBox.ButtonType.CANCEL));

			// CANCEL has no continuation, so choosing it leaves the command suspended and nothing
			// is stored.
			return suspended;
		} else {
			// store updateForecast value for storeChanges(...)
			TLContext.getContext().set(PROPERTY_UPDATE_FORECAST, updateForecast);
			try {
				return super.handleCommand(context, component, model, someArguments);
			} finally {
				// Reset in finally so the flag never leaks into a later command on the same
				// context, even when storing fails.
				TLContext.getContext().reset(PROPERTY_UPDATE_FORECAST);
			}
		}
	}

	/**
	 * Stores the changes made in the form tree.
	 * 
	 * @see com.cyrarix.layout.form.component.AbstractApplyCommandHandler#storeChanges(LayoutComponent,
	 *      FormContext, Object)
	 */
	protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
		// contains the tree elements/nodes of StructuredElements which are to be removed from db
		Set<StructuredElement> elementsToDelete = new HashSet<>();
		Set<Milestone> milestonesToDelete = new HashSet<>();

		// The form tree member is expected under the name "formTree"; a different form layout
		// makes this cast or lookup fail.
		FormTree formTree = (FormTree) aContext.getMember("formTree");
		DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) formTree.getTreeApplicationModel().getRoot();

		boolean showMilestones =
			aComponent instanceof ProjectStructureEditComponent &&
			((ProjectStructureEditComponent) aComponent).isShowMilestones();

		// walk through tree and check all changes. New objects will be created and updated.
		// child nodes are not destroyed here but collected in elementsToDelete
		boolean hasChanged = doSaving(root, formTree.getTreeModel(), elementsToDelete, milestonesToDelete, showMilestones,
			new HashMap());

		// effectively delete child nodes from db
		if (!elementsToDelete.isEmpty() || !milestonesToDelete.isEmpty()) {
			doDelete(elementsToDelete, milestonesToDelete);
			hasChanged = true;
		}
		return hasChanged;
	}

	/**
	 * Checks the date values of the control fields.
	 * 
	 * @return <code>true</code> if it detect a change, <code>false</code> otherwise
	 */
	protected boolean checkDateValuesChanged(LayoutComponent component) {
		FormContext formContext = ((FormComponent) component).getFormContext();
		FormTree formTree = (FormTree) formContext.getMember("formTree");
		return checkNodes((DefaultMutableTLTreeNode) formTree.getTreeApplicationModel().getRoot(), formTree
			.getTreeModel());
	}

	/**
	 * Checks the date value and recursive the children.
	 * 
	 * @param treeModel
	 * @return <code>true</code> if it detect a change, <code>false</code> otherwise
	 */
	private boolean checkNodes(DefaultMutableTLTreeNode treeNode, TreeUIModel treeModel) {
		// Stops at the first changed date, so a changed root skips the walk over its children.
		if (checkFields(treeNode, treeModel)) {
			return true;
		}
		for (DefaultMutableTLTreeNode node : treeNode.getChildren()) {
			if (checkNodes(node, treeModel)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the date value of the treeNodeFormGroup.
	 * 
	 * @param treeNode
	 * @param treeModel
	 * @return <code>true</code> if changed date, <code>false</code> otherwise
	 */
	private boolean checkFields(DefaultMutableTLTreeNode treeNode, TreeUIModel treeModel) {
		FormGroup treeNodeFormGroup = (FormGroup) treeModel.getUserObject(treeNode);
		Object businessObject = treeNode.getBusinessObject();

		if (businessObject instanceof AbstractProjectElement) {
			// Project elements keep their dates in a nested "date" group with "startDate" and
			// "endDate", whereas milestones carry a single "date" field directly.
			FormGroup group = (FormGroup) treeNodeFormGroup.getMember("date");
			return group.getField("startDate").isChanged()
				|| group.getField("endDate").isChanged();
		} else if (businessObject instanceof Milestone) {
			return treeNodeFormGroup.getField("date").isChanged();
		} else {
			return false;
		}
	}

	/**
	 * Walk through tree and check all changes. Creates newly added objects.
	 * 
	 * @param treeNode
	 *        the current element to be checked
	 * @param treeModel
	 *        the model of the tree, needed to retrieve form information
	 * @param nodesToDestroy
	 *        output, {@link StructuredElement}s deleted from the tree are added here for later
	 *        processing
	 * @param createdObjects
	 *        All new business objects created at the current stage. This map maps the associated
	 *        tree node to the new object.
	 * @return true if a change is detected and must be saved, false otherwise
	 */
	protected boolean doSaving(DefaultMutableTLTreeNode treeNode, TreeUIModel treeModel, Set<StructuredElement> nodesToDestroy,
			Set<Milestone> milestonesToDestroy, boolean showMilestones, HashMap createdObjects) {

		Object userObject = treeNode.getBusinessObject();
		boolean hasChanged = false;

		// A new node was already created while its parent was processed; its business object is
		// looked up here by tree node, since the tree still holds the NewObject marker.
		if (userObject instanceof ProjectStructureEditComponent.NewObject) {
			userObject = createdObjects.get(treeNode);
			// Creation only set name and dates, so description and responsibles of a new element
			// are written here.
			hasChanged |= saveFields(userObject, treeModel, treeNode);
		}

		try {
			hasChanged |= updateAttributes(treeNode, treeModel);
		} catch (MilestoneVetoException ex) {
			throw reportProblem(ex);
		}
		// Children are only processed below project elements; milestones and other objects are
		// leaves here.
		if (userObject instanceof AbstractProjectElement) {
			AbstractProjectElement businessObject = (AbstractProjectElement) userObject;
			List<? extends StructuredElement> businessChildren = businessObject.getChildren();
			List<? extends DefaultMutableTLTreeNode> treeNodeChildren = treeNode.getChildren();

			List<Milestone> milestoneList = businessObject.getMilestones();
			// Copy of the milestones; every milestone still present in the tree is removed from
			// it, so what is left was removed by the user.
			ArrayList<Milestone> milestoneListTMP = new ArrayList<>();
			for (Milestone milestone : milestoneList) {
				milestoneListTMP.add(milestone);
			}
			// walk through tree (= walks through childs of business parent)
			int pspCounter = 0;
			for (int i = 0, length = treeNodeChildren.size(); i < length; i++) {

				DefaultMutableTLTreeNode treeChildNode = treeNodeChildren.get(i);
				Object childUserObject = treeChildNode.getBusinessObject();
				// Checked before creation, so a newly created milestone is never in the copy and
				// needs no removal.
				if (childUserObject instanceof Milestone) {
					milestoneListTMP.remove(childUserObject);
				}
				// try to create node
				if (childUserObject instanceof ProjectStructureEditComponent.NewObject) {
					FormGroup elementFormGroup = (FormGroup) treeModel.getUserObject(treeChildNode);
					try {
						childUserObject = doChildCreation(treeChildNode, elementFormGroup,
								(ProjectStructureEditComponent.NewObject) childUserObject, createdObjects);
						hasChanged = true;
					} catch (MilestoneVetoException ex) {
						throw reportProblem(ex);
					}
				}

				// start move node on DB related things
				if (childUserObject instanceof AbstractProjectElement) {
					AbstractProjectElement childElement = (AbstractProjectElement) childUserObject;
					// Differs from businessObject when the user dragged the node into this parent
					// from elsewhere in the tree.
					StructuredElement parentLeft = childElement.getParent();
					// move node in DB
					if (!Utils.equals(parentLeft, businessObject)) {
						moveNode((StructuredElement) childUserObject, parentLeft, businessObject, nodesToDestroy);
						hasChanged = true;
					}
					// place the element among its siblings at the position it has in the tree
					StructuredElement parent = childElement.getParent();
					List<StructuredElement> siblings = parent.getChildrenModifiable();
					if (siblings.indexOf(childElement) != pspCounter) {
						siblings.remove(childElement);
						// Example: an element at index 3 in the database shown as the second
						// element in the tree is moved to index 1.
						siblings.add(pspCounter, childElement);
						hasChanged = true;
					}
				}

				// remove the visited (created|untouched|moved) node from businessChildren list
				businessChildren.remove(childUserObject);
				if (childUserObject instanceof Milestone) {
					continue;
				}
				pspCounter++;
			}
			// delete the child node and store it to delete it later
			for (StructuredElement element : businessChildren) {
				nodesToDestroy.add(element);
				hasChanged = true;
			}
			// When milestones are hidden they have no tree nodes, so missing ones must not be read
			// as deleted.
			if (showMilestones) {
				for (Milestone milestone : milestoneListTMP) {
					milestonesToDestroy.add(milestone);
					hasChanged = true;
				}
			}
			// Recursion happens after all children of this node were created, moved and ordered,
			// so a child's own children see its final parent.
			for (int i = 0, length = treeNodeChildren.size(); i < length; i++) {
				DefaultMutableTLTreeNode childNode = treeNodeChildren.get(i);
				hasChanged |= doSaving(childNode, treeModel, nodesToDestroy, milestonesToDestroy, showMilestones,
					createdObjects);
			}
		}
		return hasChanged;
	}

	/**
	 * Removes a (child) node form the list of nodes to delete and move it to a new parent.
	 * 
	 * @param child
	 *        the child, will be removed from its current parent from db
	 * @param oldParent
	 *        child's current parent
	 * @param newParent
	 *        the new parent of the child the child is to be added to
	 * @param elementsToDelete
	 *        the list editing these {@link StructuredElement}s
	 * @throws WrapperException
	 *         if any {@link StructuredElement} or the {@link StructuredElement} contents cannot be
	 *         retrieved.
	 * @throws DataObjectException
	 *         if a none {@link StructuredElement} type is found as child of a
	 *         {@link StructuredElement}.
	 */
	protected void moveNode(StructuredElement child, StructuredElement oldParent, StructuredElement newParent,
			Set<StructuredElement> elementsToDelete) throws WrapperException, DataObjectException {
		// move DBobject
		oldParent.getChildrenModifiable().remove(child);
		// Removing first and then adding keeps the child from being listed under both parents; the
		// caller then fixes its position.
		newParent.getChildrenModifiable().add(child);

		// remove node from delete List
		elementsToDelete.remove(child);
	}

	/**
	 * Creates a {@link StructuredElement} (Wrapper) in the Database.
	 * 
	 * @param treeChildNode
	 *        the treeNode to create
	 * @param formGroup
	 *        the Form information belonging to this node
	 * @param newObject
	 *        the {@link com.cyrarix.project.pos.layout.project.projectstructure.ProjectStructureEditComponent.NewObject}
	 *        marker object
	 * @param createdObjects
	 *        Created objects are added here. the tree node act only as marker and the key in this
	 *        Map, therefore this Map has some importance
	 * @return the created {@link Object}, never null
	 */
	protected Wrapper doChildCreation(DefaultMutableTLTreeNode treeChildNode, FormGroup formGroup,
			ProjectStructureEditComponent.NewObject newObject, HashMap createdObjects) throws MilestoneVetoException {

		DefaultMutableTLTreeNode treeParent =
			(DefaultMutableTLTreeNode) treeChildNode.getParent();
		Object parentBusinessObject = treeParent.getBusinessObject();
		// parent hasn't got wrapper yet, find it
		if (parentBusinessObject instanceof ProjectStructureEditComponent.NewObject) {
			parentBusinessObject = createdObjects.get(treeParent);
		}
		String newElementName = (String) formGroup.getField("name").getValue();

		// The type string "Milestone" selects a milestone; any other type is passed to createChild
		// as the element type.
		if ("Milestone".equals(newObject.getType())) {
			return createMilestone((MilestoneHolder) parentBusinessObject, newElementName,
				(Date) formGroup.getField("date").getValue());
		} else {
			AbstractProjectElement createdChild;
			Date startDate = null;
			Date endDate = null;

			Iterator<FormContainer> iter = formGroup.getGroups();
			// The last FormGroup among the groups supplies the dates; a node form is expected to
			// hold only the date group.
			while (iter.hasNext()) {
				FormContainer container = iter.next();

				if (container instanceof FormGroup) {
					FormGroup dateFormGroup = (FormGroup) container;

					FormField startDateField =
						dateFormGroup.getField("startDate");
					startDate = (Date) startDateField.getValue();

					FormField endDateField = dateFormGroup.getField("endDate");
					endDate = (Date) endDateField.getValue();
				}
			}
			createdChild =
				(AbstractProjectElement) createChild((StructuredElement) parentBusinessObject, newElementName, newObject.getType());
			// Dates are applied only when both are given; one alone is ignored.
			if (startDate != null && endDate != null) {
				createdChild.setStartEnd(startDate, endDate);
			}
			// Milestones are not stored in createdObjects, so they cannot serve as parent of a new
			// node.
			createdObjects.put(treeChildNode, createdChild);

			return createdChild;
		}
	}

	/**
	 * Creates a new child node for parent.
	 * 
	 * @param parent
	 *        the parent the child is to be created for
	 * @return a new child as wrapper
	 */
	protected StructuredElement createChild(StructuredElement parent, String name, String type) {
		StructuredElement subElement = parent.createChild(name, type);
		// Initialization failures are only logged; the element stays created without this setup.
		try {
			POSProjectElementCreateHandler createHandler =
				(POSProjectElementCreateHandler) CommandHandlerFactory.getInstance().getHandler("elementCreate");
			createHandler.initializeNewObject(subElement);
		} catch (Exception ex) {
			Logger.error("Unable to initialize new object.", ex, POSProjectElementCreateHandler.class);
		}
		ModelTrackingService.sendCreateEvent(subElement, parent);
		return subElement;
	}

	/**
	 * Creates a new Milestone with name and date for the given parent.
	 * 
	 * @param parent
	 *        the parent of the new milestone
	 * @param name
	 *        name of the milestone
	 * @param date
	 *        the date of the milestone
	 * @return the newly created {@link Milestone}.
	 */
	protected Milestone createMilestone(MilestoneHolder parent, String name, Date date) {
		NewMilestoneComponent.NewMilestoneCommandHandler handler =
			(NewMilestoneComponent.NewMilestoneCommandHandler) CommandHandlerFactory.getInstance().getHandler("newMilestone");
		Milestone milestone = handler.createMilestone(parent, name, date);
		ModelTrackingService.sendCreateEvent(milestone, (Wrapper) parent);
		return milestone;
	}

	/**
	 * Update all form values related to the treeNode.
	 * 
	 * @param treeNode
	 *        the node to update
	 * @param treeModel
	 *        the {@link TreeUIModel} used to retrieve the {@link FormGroup} associated with the
	 *        tree node
	 * @return true if form attributes have been changed by the user.
	 * @throws MilestoneVetoException
	 */
	@SuppressWarnings("deprecation")
	protected boolean updateAttributes(DefaultMutableTLTreeNode treeNode, TreeUIModel treeModel) throws MilestoneVetoException {

		FormGroup treeNodeFormGroup = (FormGroup) treeModel.getUserObject(treeNode);
		Object businessObject = treeNode.getBusinessObject();
		boolean hasChanged = false;
		// Unchanged forms skip all comparisons, so an unchanged node never sends a modify event.
		if (treeNodeFormGroup.getChangedMembers().size() > 0) {

			if (businessObject instanceof AbstractProjectElement) {
				AbstractProjectElement projectElement = (AbstractProjectElement) businessObject;
				hasChanged |= updateProjectElementName(projectElement, treeNodeFormGroup);

				hasChanged |= updateDescription(projectElement, treeNodeFormGroup);

				hasChanged |= updateResponsible(projectElement, treeNodeFormGroup);

				hasChanged |= updateSecondResponsible(projectElement, treeNodeFormGroup);

				hasChanged |= updateDate(projectElement, treeNodeFormGroup);

			}
			if (businessObject instanceof Milestone) {
				Milestone milestone = (Milestone) businessObject;
				hasChanged |= updateMilestoneName(milestone, treeNodeFormGroup);
				hasChanged |= updateMilestoneDate(milestone, treeNodeFormGroup);
			}
		}

		if (hasChanged) {
			// The modify event is sent once per node, no matter how many attributes changed.
			ModelTrackingService.sendModifyEvent((Wrapper) businessObject, (Wrapper) businessObject);
		}
		return hasChanged;
	}

	/**
	 * Updates the date of an existing PSPElement.
	 * 
	 * @param projectElement
	 *        the PSPElement to be checked.
	 * @param treeNodeFormGroup
	 *        The form group used to read the project element data
	 * @return <code>true</code> if the value changed, otherwise <code>false</code>
	 */
	protected boolean updateDate(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {
		Date startDateNew = null, endDateNew = null;
		boolean hasChanged = false;
		Collection<FormMember> changedMembers = treeNodeFormGroup.getChangedMembers();
		// Only changed fields are read, so an unchanged start or end date stays null and its
		// milestone is left untouched.
		for (Iterator<FormMember> iterator = changedMembers.iterator(); iterator.hasNext();) {
			FormField formField = (FormField) iterator.next();
			if ("startDate".equals(formField.getName())) {
				startDateNew = (Date) formField.getValue();
			} else if ("endDate".equals(formField.getName())) {
				endDateNew = (Date) formField.getValue();
			}
		}
		if (startDateNew != null) {
			AbstractMilestone startMilestone = (AbstractMilestone) projectElement.getStartMilestone();
			startMilestone.setDate(startDateNew);
			// The flag is a Boolean that is unboxed here; it stays null when no date change was
			// detected before running, which only works because this branch then is not reached.
			if (TLContext.getContext().get(PROPERTY_UPDATE_FORECAST)) {
				startMilestone.setForecastDate(startDateNew);
			}
			hasChanged = true;
		}

		if (endDateNew != null) {
			AbstractMilestone endMilestone = (AbstractMilestone) projectElement.getEndMilestone();
			endMilestone.setDate(endDateNew);
			if (TLContext.getContext().get(PROPERTY_UPDATE_FORECAST)) {
				endMilestone.setForecastDate(endDateNew);
			}
			hasChanged = true;
		}

		if (hasChanged) {
			// Make a effort storage update
			ResourceStorage theRStorage;
			theRStorage = ResourceStorage.getInstance();
			DBKnowledgeBase aKB = (DBKnowledgeBase) PersistencyLayer.getKnowledgeBase();
			try {
				// The effort storage is adjusted to the new duration; values outside the new
				// period are removed.
				EffortStorage.getInstance().begin(aKB);
				EffortStorageHelper.getInstance().interpolatePlanSum(projectElement);
				// remove EffortValues not within pspelement duration
				EffortStorageHelper.clearValuesOutsideProjectDuration(projectElement);
				theRStorage.begin(aKB);
				ResourceHelper.INSTANCE.clearOutOfRangeValues(projectElement);
				// Marks that commit must recalculate cached effort values for the whole subtree.
				TLContext.getContext().set(PROPERTY_TIME_CHANGED, Boolean.TRUE);
			} catch (Exception e) {
				// The effort and resource storages are rolled back here; the failure is reported as
				// a security exception with the "pos.error.updateeffort" key.
				if (EffortStorage.getInstance() != null) {
					EffortStorage.getInstance().rollback(aKB.getCurrentContext());
				}
				theRStorage.rollback(aKB.getCurrentContext());
				Logger.error("Unable to update effort values for PSPElement", e,
						ProjectStructureApplyCommandHandler.class);
				throw new TopLogicSecurityException(ProjectStructureApplyCommandHandler.class,
						"pos.error.updateeffort", e);
			}
		}

		return hasChanged;
	}

	/**
	 * Used only for newly created nodes; unlike the update methods it writes non-null values
	 * without comparing with old ones.
	 */
	protected boolean saveFields(Object userObject, TreeUIModel treeModel, DefaultMutableTLTreeNode treeNode) {
		boolean hasChanged = false;
		if (userObject instanceof AbstractProjectElement) {
			AbstractProjectElement projectElement = (AbstractProjectElement) userObject;
			FormGroup treeNodeFormGroup = (FormGroup) treeModel.getUserObject(treeNode);
			hasChanged |= saveDescription(projectElement, treeNodeFormGroup);
			hasChanged |= saveResponsible(projectElement, treeNodeFormGroup);
			hasChanged |= saveSecondResponsible(projectElement, treeNodeFormGroup);
		}
		return hasChanged;
	}

	/**
	 * Saves the description of a projectElement.
	 * 
	 * @param projectElement
	 *        the projectElement to store
	 * @param treeNodeFormGroup
	 *        container for form data
	 * @return true if field has been modified
	 */
	protected boolean saveDescription(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {
		String theDescription = (String) treeNodeFormGroup.getField("description").getValue();
		// A null description is not written and does not count as a change.
		if (theDescription != null) {
			projectElement.setValue("description", theDescription);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Updates the responsible (=Person) related to a projectElement.
	 * 
	 * @param projectElement
	 *        the projectElement to store
	 * @param treeNodeFormGroup
	 *        container for form data
	 * @return true if field has been modified
	 */
	protected boolean saveResponsible(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {
		SelectField responsibleField = (SelectField) treeNodeFormGroup.getField("responsible");
		PersonContact theResponsible = (PersonContact) responsibleField.getSingleSelection();
		if (theResponsible != null) {
			projectElement.setValue("responsible", theResponsible);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Updates the secondResponsible (=Person) related to a projectElement.
	 * 
	 * @param projectElement
	 *        the projectElement to store
	 * @param treeNodeFormGroup
	 *        container for form data
	 * @return true if field has been modified
	 */
	protected boolean saveSecondResponsible(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {
		SelectField secondResponsibleField =
			(SelectField) treeNodeFormGroup.getField("secondResponsible");
		PersonContact theSecondResponsible = (PersonContact) secondResponsibleField.getSingleSelection();
		if (theSecondResponsible != null) {
			projectElement.setValue("secondResponsible", theSecondResponsible);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Updates the responsible (=Person) related to a projectElement.
	 * 
	 * @param projectElement
	 *        the projectElement to change
	 * @param treeNodeFormGroup
	 *        container for form data
	 * @return true if field has been modified
	 */
	protected boolean updateResponsible(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {

		PersonContact oldResponsible = projectElement.getResponsible();
		SelectField responsibleField = (SelectField) treeNodeFormGroup.getField("responsible");

		PersonContact newResponsible = (PersonContact) responsibleField.getSingleSelection();
		// true if they are different.

		if (!Utils.equals(oldResponsible, newResponsible)) {
			projectElement.setValue("responsible", newResponsible);
			return true;
		}
		return false;
	}

	/**
	 * Updates the secondResponsible (=Person) related to a projectElement.
	 * 
	 * @param projectElement
	 *        the projectElement to change
	 * @param treeNodeFormGroup
	 *        container for form data
	 * @return true if field has been modified
	 */
	protected boolean updateSecondResponsible(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {

		PersonContact oldSecondResponsible =
			(PersonContact) projectElement.getValue("secondResponsible");
		SelectField secondResponsibleField =
			(SelectField) treeNodeFormGroup.getField("secondResponsible");

		PersonContact newSecondResponsible = (PersonContact) secondResponsibleField.getSingleSelection();
		// true if they are different.

		if (!Utils.equals(oldSecondResponsible, newSecondResponsible)) {
			projectElement.setValue("secondResponsible", newSecondResponsible);
			return true;
		}
		return false;
	}

	/**
	 * Updates the description related to a projectElement.
	 * 
	 * @param projectElement
	 *        the projectElement to change
	 * @param treeNodeFormGroup
	 *        container for form data
	 * @return true if field has been modified
	 */

	protected boolean updateDescription(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {
		String oldDescription = (String) projectElement.getValue("description");
		String newDescription = (String) treeNodeFormGroup.getField("description").getValue();
		// false if they are equal.
		if (!Utils.equals(oldDescription, newDescription)) {
			projectElement.setValue("description", newDescription);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Update the name of a ProjectElement.
	 * 
	 * @param projectElement
	 *        The Object to update
	 * @param treeNodeFormGroup
	 *        the name as field in this Form is used as new name
	 * @return true if name changed
	 */
	protected boolean updateProjectElementName(AbstractProjectElement projectElement, FormGroup treeNodeFormGroup) {
		String oldName = projectElement.getName();
		String newName = (String) treeNodeFormGroup.getField("name").getValue();

		if (!Utils.equals(oldName, newName)) {
			projectElement.setElementName(newName);
			// A renamed project needs its sort order set again, since the order depends on data of
			// the project.
			if (projectElement instanceof Project) {
				customizeSortOrder((Project) projectElement);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Updates the sort order of the given project.
	 */
	protected void customizeSortOrder(Project projectElement) {
		POSUtil.setSortOrder(projectElement);
	}

	/**
	 * Update the Name of a Milestone.
	 * 
	 * @param milestone
	 *        the milestone to update
	 * @param treeNodeFormGroup
	 *        the new name in the name field
	 * @return if name changed true else false
	 */
	protected boolean updateMilestoneName(Milestone milestone, FormGroup treeNodeFormGroup) {
		String oldName = milestone.getName();
		String newName = (String) treeNodeFormGroup.getField("name").getValue();
		if (!Utils.equals(oldName, newName)) {
			milestone.setName(newName);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Update the date of a Milestone.
	 * 
	 * @param milestone
	 *        the milestone to update
	 * @param treeNodeFormGroup
	 *        the date as field in this Form is used as new date
	 * @return true if date changed
	 */
	protected boolean updateMilestoneDate(Milestone milestone, FormGroup treeNodeFormGroup) {
		Date oldDate = milestone.getDate();
		Date newDate = (Date) treeNodeFormGroup.getField("date").getValue();

		if (!Utils.equals(oldDate, newDate)) {
			milestone.setValue("date", newDate);
			// ignore forecast date if flag wasn't set
			if (TLContext.getContext().get(PROPERTY_UPDATE_FORECAST)) {
				milestone.setValue("dateExpected", newDate);
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Use the DeleteHandler to delete the StructureElements.
	 * 
	 * @param elementsToDelete
	 *        StructuredElement nodes to delete
	 * @param milestonesToDelete
	 *        Milestones to delete
	 */
	protected void doDelete(Set<StructuredElement> elementsToDelete, Set<Milestone> milestonesToDelete) {
		// fetch delete handler and delete objects

		StructuredElementRemoveHandler deleteHandler = (StructuredElementRemoveHandler) CommandHandlerFactory.getInstance()
			.getHandler("elementRemove");

		for (StructuredElement element : elementsToDelete) {
			deleteHandler.removeElement(element);
		}

		// remove milestones
		MilestoneComponent.DeleteMilestoneCommandHandler deleteMSHandler = (MilestoneComponent.DeleteMilestoneCommandHandler) CommandHandlerFactory.getInstance()
			.getHandler("deleteMilestone");

		for (Milestone milestone : milestonesToDelete) {
			// Start and end milestones belong to their element and are never deleted here, even
			// when missing from the tree.
			if (!(milestone instanceof StartMilestone) && !(milestone instanceof EndMilestone)) {
				deleteMSHandler.deleteMilestone(milestone);
			}
		}
	}

	/**
	 * Commits all changes triggered by this handler and, if dates were changed, recalculates the
	 * cached effort values in a second transaction.
	 * 
	 * @param tx
	 *        The transaction to commit.
	 * @param model
	 *        The business object being changed.
	 */
	@Override
	public void commit(Transaction tx, Object model) {
		// The first commit stores the structure; the second transaction computes cached efforts
		// from the stored state.
		super.commit(tx, model);
		try (Transaction secondTx = beginTransaction(model)) {
			if ((model instanceof AbstractProjectElement) &&
				Utils.getbooleanValue(TLContext.getContext().get(PROPERTY_TIME_CHANGED))) {
				AbstractProjectElement theProjectElement = (AbstractProjectElement) model;
				// first step collect all project elements
				List<AbstractProjectElement> theElements = new ArrayList<>();
				// The whole subtree is collected, since a date change below the model affects
				// cached values up to the model.
				getAllChilds(theProjectElement, theElements);
				// second step recalculate Effort cached values
				EffortValueAccess values = EffortStorageHelper.getInstance();
				for (AbstractProjectElement elt : theElements) {
					values.recalculateCachedValues(elt);
				}
				// Reset before commit so a later command does not recalculate again.
				TLContext.getContext().reset(PROPERTY_TIME_CHANGED);
				super.commit(secondTx, model);
			}
		}
	}

	/**
	 * {@inheritDoc} Stores the selection in the tree.
	 * 
	 * @see com.cyrarix.layout.form.component.AbstractApplyCommandHandler#updateComponent(com.cyrarix.mig.html.layout.LayoutComponent,
	 *      com.cyrarix.layout.form.model.FormContext, java.lang.Object)
	 */
	@Override
	protected void updateComponent(LayoutComponent component, FormContext formContext, Object model) {
		super.updateComponent(component, formContext, model);
		if (component instanceof ProjectStructureEditComponent) {
			((ProjectStructureEditComponent) component).storeTreeSelection();
		}
		if (component instanceof FormComponent) {
			// Destroy FormContext
			((FormComponent) component).removeFormContext();
		}
		component.invalidate();
	}

	/**
	 * Retrieve all elements of the subtree with projectElement as root in list.
	 * 
	 * @param projectElement
	 *        root element
	 * @param theElements
	 *        result list
	 */
	public static void getAllChilds(AbstractProjectElement projectElement, List<AbstractProjectElement> theElements) {
		// Pre-order: the root comes first, then each subtree; non-project children and their
		// subtrees are skipped.
		theElements.add(projectElement);
		List<? extends StructuredElement> theChildren = projectElement.getChildren();
		for (StructuredElement child : theChildren) {
			if (child instanceof AbstractProjectElement) {
				getAllChilds((AbstractProjectElement) child, theElements);
			}
		}
	}

}
