package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.LabelComparator;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.AbstractFormMember;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.form.util.FormFieldConstants;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.provider.FlexibleCellControlProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.util.EnsureStandardMilestonesBetweenStartEnd;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for the creation of form fields etc.
 * This class should be subclassed whenever one of the helper methods is to be adjusted.
 */
public class ProjectStructureEditComponentHelper implements ProjectStructureEditConstants, FormFieldConstants {

	private static final ResPrefix FORM_GROUP = I18NConstants.FORM_GROUP;

	/** Constant that refers to a milestones end date column. */
	protected static final String END = "end";

    /** Constant that refers to a milestones start date column. */
    protected static final String START = "start";

    protected static final String CONNECTOR = "connector";

    /**
     * Non-breaking spaces surround the dash, so the separator stays on one line between the two
     * date inputs.
     */
    protected static final String CONNECTOR_STRING = "\u00a0-\u00a0\t";

	protected static final int MAX_DESCRIPTION_LENGTH = 4000;

	protected static final int MAX_PROJECTNUMBER_LENGTH = 80;

	/**
	 * If no text attribute with the name <code>name</code> can be found, then this will be used as
	 * the default maximum name length.
	 */
	protected static final int MAX_DEFAULT_NAME_LENGTH = 40;

    /**
     * The cells are laid out as start, connector and end. The connector has zero width so the two
     * dates split the row evenly.
     */
    protected static final FlexibleCellControlProvider DATE_RANGE_CONTROL_PROVIDER =
        new FlexibleCellControlProvider(new String[] {
				"startDate", "50%", CONNECTOR, "0px", "endDate", "50%"});

	/** Helper object that is used to create {@link FormField} objects. */
	protected final FormFieldHelper fieldHelper;

    /** The {@link ProjectStructureEditComponent} this object creates fields for. */
    protected final ProjectStructureEditComponent editComponent;

	/**
	 * Cache for storing the length of the attribute <code>name</code>. The name of the type is the
	 * key and the value is an {@link Integer} that specifies the maximum length.
	 */
	private Map<String, Integer> nameSizeCache;

    /** Construct this object with the given edit component. */
    public ProjectStructureEditComponentHelper(ProjectStructureEditComponent editComponent) {
		// Labels resolve against the edit component's resource prefix, so the column keys must
		// exist under that prefix.
		this.fieldHelper = new FormFieldHelper();
		this.fieldHelper.setResPrefix(editComponent.getResPrefix());
        this.editComponent = editComponent;
		this.nameSizeCache = new HashMap<>();
    }

    /**
     * Creates runtime constraints to mark dates if they are outside the project/subelement range (start
     * resp. end date) of the business parent.
     * 
     * Used for subelements' start and end date field.
     * 
     * @param node
     *            The node of the element of which the fields are created for.
     * @param formMembers
     *            Map of all form members in this tree.
     */
    public void createRuntimeDependenciesToBusinessParent(DefaultMutableTLTreeNode node,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		Object businessObject = node.getBusinessObject();
		if (businessObject instanceof AbstractProjectElement) {
			StructuredElement parent = ((AbstractProjectElement) businessObject).getParent();
            if (parent instanceof AbstractProjectElement) {
                AbstractProjectElement parentElement = (AbstractProjectElement) parent;
				FormField[] parentStartEndFields =
							(FormField[]) ArrayUtil.createArray(new FormField[] {
									(FormField) ConstantFieldProvider.INSTANCE.createField("startDate",
											parentElement.getStartMilestone().getDate()),
													(FormField) ConstantFieldProvider.INSTANCE.createField(
															"endDate",
															parentElement.getEndMilestone().getDate()),
											});

				// getStartEndField iterates its argument, so this object must be present in
				// formMembers.
				FormField[] startEndFields = getStartEndField(formMembers.get(businessObject));
                if ((startEndFields != null)) {
					createRuntimeConstraints(startEndFields, parentStartEndFields);
                }
            }
        }
    }

	/**
	 * Creates constraints between the date fields of the given <code>node</code> and the date
	 * fields of its children.
	 * 
	 * @param node
	 *        The node whose date fields are checked against those of its children.
	 * @param formMembers
	 *        all formfields of all projectelements of node and its children, mapped on the
	 *        respective treenode businessobject key.
	 */
    public void createRuntimeDependenciesToChildren(DefaultMutableTLTreeNode node,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		Object parentBusinessObject = node.getBusinessObject();
		// The parent's business object must have an entry in formMembers.
		ComplexField[] parentStartEndFields = getStartEndField(formMembers.get(parentBusinessObject));

        if ((parentStartEndFields != null)) {
            for (DefaultMutableTLTreeNode childNode : node.getChildren()) {
                Object childBusinessObject = childNode.getBusinessObject();
				// Only persisted milestones get a date constraint here. Every other child gets the
				// start/end range warnings instead.
				if (childBusinessObject instanceof Milestone) {
					ComplexField milestoneDateField =
							getMilestoneDateField(formMembers.get(childBusinessObject));
					if (milestoneDateField != null) {
						createMilestoneConstraint(milestoneDateField, parentStartEndFields,
								parentBusinessObject);
					}
				} else {
					ComplexField[] childStartEndFields = getStartEndField(formMembers.get(childBusinessObject));
                    if (childStartEndFields != null) {
                        createRuntimeConstraints(childStartEndFields, parentStartEndFields);
                    }
                }
            }
        }
    }

	private void createMilestoneConstraint(FormField milestoneDateField,
			FormField[] parentStartEndFields, Object parentBusinessObject) {
		milestoneDateField.addConstraint(
				new EnsureMilestoneDateBetweenStartEnd(parentStartEndFields, parentBusinessObject));
	}

	/**
	 * Children that are no milestones will be ignored. If child milestones with a date field are
	 * found, constraints are added to the start and end date fields of the node's business object
	 * which check that these milestones lie inside its date range.
	 * 
	 * @param node
	 *        A treenode which business object & children will be checked.
	 */
	public void createStartEndMSConstraints(DefaultMutableTLTreeNode node) {
		Object parentBusinessObject = node.getBusinessObject();
		ComplexField[] parentStartEndFields =
				getStartEndField(editComponent.getFormMembers().get(parentBusinessObject));

		if (parentStartEndFields != null) {
			List<Object> childMilestones = new ArrayList<>();
			for (DefaultMutableTLTreeNode childNode : node.getChildren()) {
				Object childBusinessObject = childNode.getBusinessObject();

				// NewMilestone is included here because createRuntimeDependenciesToChildren
				// considers only persisted Milestone objects. A new milestone must also limit the
				// parent's range.
				if (childBusinessObject instanceof Milestone
						|| childBusinessObject instanceof ProjectStructureEditComponent.NewMilestone) {
					ComplexField milestoneDateField =
							getMilestoneDateField(editComponent.getFormMembers().get(childBusinessObject));
					if (milestoneDateField != null) {
						childMilestones.add(childBusinessObject);
					}
				}
			}

			if (!childMilestones.isEmpty()) {
				// One constraint goes on each field, with the start or end flag. Both read the
				// milestone dates through the shared form member map, so later edits to a
				// milestone date are seen.
				parentStartEndFields[0].addConstraint(new EnsurePSPStartEndEnclosesMilestoneDate(
						true, parentBusinessObject, childMilestones, editComponent.getFormMembers()));
				parentStartEndFields[1].addConstraint(new EnsurePSPStartEndEnclosesMilestoneDate(
						false, parentBusinessObject, childMilestones, editComponent.getFormMembers()));
			}
		}
	}

	/**
	 * Removes all constraints of a PSP's start-/end date formfield that checks the milestones that
	 * must be inside the PSP's dates, which are {@link EnsurePSPStartEndEnclosesMilestoneDate}
	 * instances. After removing, a new constraint is created containing up to date milestone
	 * instances.
	 * 
	 * @param node
	 *        The node which business object's formfield constraints needs to be updated.
	 */
	public void updateStartEndMilestoneConstraintsOf(DefaultMutableTLTreeNode node) {
		if (node != null) {
			Object parentNodeBusinessObject = node.getBusinessObject();
			ComplexField[] startEndFields =
					getStartEndField(editComponent.getFormMembers().get(parentNodeBusinessObject));
			// This assumes the node has a date group and indexes the result directly. A node
			// without start and end fields would fail here.
			this.removeMilestoneConstraints(startEndFields[0]);
			this.removeMilestoneConstraints(startEndFields[1]);

			// This rebuilds the constraints with the current child milestone list, for example
			// after a milestone was added or removed under the node.
			createStartEndMSConstraints(node);
			// The fields are checked again at once so the message reflects the changed milestone
			// set.
			startEndFields[0].check();
			startEndFields[1].check();
		}
	}

	/**
	 * Removes all {@link EnsurePSPStartEndEnclosesMilestoneDate} constraints from the given field.
	 * 
	 * @param field
	 *        From where to remove the milestone constraints.
	 */
	protected void removeMilestoneConstraints(FormField field) {
		// The list is copied first so that removing constraints does not change the collection
		// being iterated.
		List<Constraint> constraints = new ArrayList<>(field.getConstraints());
		for (int i = 0, length = constraints.size(); i < length; i++) {
			Constraint constraint = constraints.get(i);
			if (constraint instanceof EnsurePSPStartEndEnclosesMilestoneDate) {
				field.removeConstraint(constraint);
			}
		}
	}

	/**
	 * Creates runtime constraints to mark dates if they are outside the parent element range (start
	 * resp. end date). Resulting en masse check if the date range of a parent element is changed to
	 * prevents sub elements being outside the range of the parent. Used for subelements' start and
	 * end date field.
	 * 
	 * @param node
	 *        The node of the element of which the fields are created for.
	 * @param formMembers
	 *        Map of all form members in this tree.
	 */
	public void createRuntimeDependenciesToParent(DefaultMutableTLTreeNode node,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		ComplexField[] startEndFields = getStartEndField(formMembers.get(node.getBusinessObject()));
		DefaultMutableTLTreeNode parent = (DefaultMutableTLTreeNode) node.getParent();

		if (startEndFields != null && parent != null) {
			ComplexField[] parentStartEndFields =
					getStartEndField(formMembers.get(parent.getBusinessObject()));

			if ((parentStartEndFields != null)) {
				createRuntimeConstraints(startEndFields, parentStartEndFields);
			}
		}
	}

    /**
	 * Removes all constraints before adding new ones with
	 * {@link ProjectStructureEditComponentHelper#createRuntimeDependenciesToParent(DefaultMutableTLTreeNode, Map)}
	 * and {@link FormField#check() updates} the fields. Used for subelements when dropping them in
	 * the tree to another parent element.
     * 
     * @param node
     *        The node of the business object that just changed it's parent.
	 * @param formMembers
	 *        Map of all form members in this tree.
     */
	public void updateRuntimeDependenciesToParent(DefaultMutableTLTreeNode node,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		Object businessObject = node.getBusinessObject();
		ComplexField[] startEndFields = getStartEndField(formMembers.get(businessObject));

		// There is no null check here, so the node must already have a date group in formMembers.
		// The old warnings point at the previous parent's fields and must be dropped before new
		// ones are added, or both parents would be checked.
		removeRuntimeConstraints(startEndFields[0]);
		removeRuntimeConstraints(startEndFields[1]);
        this.createRuntimeDependenciesToParent(node, formMembers);

		// The check is run again at once so that markings from the old parent disappear and
		// markings for the new range show up without further user input.
		startEndFields[0].check();
		startEndFields[1].check();
    }

    /**
     * {@link FormField} instance of the given business objects formfields with name
     * <code>date</code>.
     */
    public static ComplexField getMilestoneDateField(Collection<AbstractFormMember> fields) {
		for (AbstractFormMember field : fields) {
			// On a milestone, "date" is a plain field. On a structure element, it is the group
			// searched by getStartEndField.
			if ("date".equals(field.getName()) && field instanceof ComplexField) {
				return (ComplexField) field;
            }
        }
        return null;
    }

	/**
	 * The start and end date fields of the date group within the given fields, or
	 * <code>null</code> if there are none.
	 */
	protected ComplexField[] getStartEndField(Collection<AbstractFormMember> fields) {
		ComplexField startField = null;
		ComplexField endField = null;
		for (AbstractFormMember field : fields) {
			// The first "date" group wins. The fields are cast to ComplexField, so a group with
			// differently typed start and end fields would fail here.
			if ("date".equals(field.getName()) && field instanceof FormGroup) {
				FormGroup group = (FormGroup) field;
				startField = (ComplexField) group.getField("startDate");
				endField = (ComplexField) group.getField("endDate");
				break;
            }
        }
		// A two-element array is returned only when both fields exist. Callers index it as 0 for
		// start and 1 for end.
		return (startField != null && endField != null)
				? (ComplexField[]) ArrayUtil.createArray(new ComplexField[] { startField, endField })
				: null;
	}

	/**
	 * Creates a runtime constraint to mark dates if they are outside the parent element range
	 * (start resp. end date). Used for subelements' start and end date field.
	 * 
	 * @param startEndFields
	 *        The start and end date formfields of the element to create the constraints for.
	 * @param parentStartEndFields
	 *        The start and end date formfields of the elements parent element.
	 */
	protected void createRuntimeConstraints(FormField[] startEndFields, FormField[] parentStartEndFields) {
		// These are warning constraints, so a subelement outside its parent's range is marked but
		// not blocked. Index 0 is the start field and index 1 the end field, in the order
		// getStartEndField returns them.
		startEndFields[0].addWarningConstraint(new RuntimeConstraint(parentStartEndFields[0], true));
		startEndFields[1].addWarningConstraint(new RuntimeConstraint(parentStartEndFields[1], false));
	}

	/**
	 * Removes all {@link RuntimeConstraint}s from the warning constraints of the given field.
	 * 
	 * @param field
	 *        From where to remove the runtime constraints.
	 */
	protected void removeRuntimeConstraints(FormField field) {
		// The list is copied first so that removing constraints does not change the collection
		// being iterated.
		List<Constraint> constraints = new ArrayList<>(field.getWarningConstraints());
		for (int i = 0, length = constraints.size(); i < length; i++) {
			Constraint constraint = constraints.get(i);
			if (constraint instanceof RuntimeConstraint) {
				field.removeWarningConstraint(constraint);
			}
		}
	}

	/**
	 * Calls one of the create<i>XYZ</i>FormFields methods based on the type of the given
	 * <code>businessObject</code>.
	 * 
	 * @param businessObject
	 *        For which to create fields.
	 * @param parentBusinessObject
	 *        The parents business object of businessObject.
	 * @param formMembers
	 *        The formfields will be used on the whole form.
	 * @return All formfields for the given businessObject.
	 */
    public Set<AbstractFormMember> createFormFieldsFor(Object businessObject, Object parentBusinessObject,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		Set<AbstractFormMember> formFields = new HashSet<>();
		if (businessObject instanceof POSProject) {
			createFormFieldsForProject((POSProject) businessObject, formFields);
		} else if (businessObject instanceof POSSubElement) {
			createFormFieldsForSubElement((POSSubElement) businessObject, formFields);
		} else if (businessObject instanceof Milestone) {
			createFormFieldsForMilestone((Milestone) businessObject, formFields);
        } else if (businessObject instanceof ProjectStructureEditComponent.NewObject) {
            if (businessObject instanceof ProjectStructureEditComponent.NewMilestone) {
				createMilestoneFormFields((ProjectStructureEditComponent.NewMilestone) businessObject, formFields,
						parentBusinessObject, formMembers);
			} else {
				createNewStructureElementFormFields((ProjectStructureEditComponent.NewObject) businessObject,
						formFields, parentBusinessObject, formMembers);
			}
		}
		return formFields;
	}

	/**
	 * This method calculates (and possible sets into the cache) the maximum length for the
	 * attribute <code>name</code> of the type addressed with the source
	 * <code>metaElementType</code>. If this attribute gets not found or an error during processing
	 * occurs, this returns the default value {@link #MAX_DEFAULT_NAME_LENGTH}.
	 * 
	 * @param metaElementType
	 *        The name of the type where the attribute is expected.
	 * @return The maximum length or the default value.
	 */
	private int getMaxNameLengthForMetaElementType(String metaElementType) {
		// Only successful lookups are cached. A missing type or a non-text name attribute falls
		// back to 40 on every call and repeats the lookup.
		Integer theSize = nameSizeCache.get(metaElementType);
		if (theSize == null) {
			theSize = MAX_DEFAULT_NAME_LENGTH;
			try {
				TLClass metaElement = MetaElementUtil.getMetaElement(metaElementType);
				if (metaElement != null) {
					TLStructuredTypePart metaAttribute =
							MetaElementUtil.getLocalMetaAttribute(metaElement, "name");
					if (AttributeOperations.isTextAttribute(metaAttribute)) {
						theSize = AttributeOperations.getLength(metaAttribute);
						// A text attribute without a declared length also falls back to
						// MAX_DEFAULT_NAME_LENGTH.
						if (theSize == null) {
							theSize = MAX_DEFAULT_NAME_LENGTH;
						}
						nameSizeCache.put(metaElementType, theSize);
					}
				}
			} catch (NoSuchAttributeException ex) {
				Logger.info("Could not find metaAttribute \"name\" for metaElement \""
						+ metaElementType + "\"!", ex, ProjectStructureEditComponentHelper.class);
			}
		}
		return theSize.intValue();
	}

    /**
	 * Creates form fields to enter information for a new object. The new objects type will be
	 * determined based on the <code>newObject</code>'s class name.
	 * 
	 * @param newObject
	 *        For which to create formfields.
	 * @param formFields
	 *        Set in which the new fields should be filled in.
	 * @param parentBusinessObject
	 *        The parents business object of businessObject.
	 * @param formMembers
	 *        The formfields will be used on the whole form.
	 */
	protected void createNewStructureElementFormFields(ProjectStructureEditComponent.NewObject newObject,
			Set<AbstractFormMember> formFields, Object parentBusinessObject,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		StringField descriptionField = createStringField("description", "",
                getFieldLabel("description", newObject), null,
                false, false);
		descriptionField.addConstraint(new StringLengthConstraint(-1, MAX_DESCRIPTION_LENGTH));
		formFields.add(descriptionField);

		SelectField responsibleField = createResponsibleField(newObject);
		formFields.add(responsibleField);

        SelectField secondResponsibleField = createSecondResponsibleField(newObject);
        formFields.add(secondResponsibleField);

		StringField nameField = createStringField("name", "", getFieldLabel("name", newObject),
                null, false, true);
		nameField.addConstraint(new StringLengthConstraint(-1, getMaxNameLengthForMetaElementType("projElement.All")));
		formFields.add(nameField);

		StringField typeField = createStringField("type",
				getElementType(newObject.getClass().getSimpleName()), getFieldLabel("type", newObject), null, true,
                true);
		formFields.add(typeField);

		ComplexField startDate = createComplexField("startDate", null,
				getFieldLabel("date", START, newObject), null, false, true);

		ComplexField endDate = createComplexField("endDate", null,
				getFieldLabel("date", END, newObject), null, false, true);

        if (parentBusinessObject != null) {
            boolean done = false;
			if (formMembers != null) {
				Collection<AbstractFormMember> parentFields = formMembers.get(parentBusinessObject);
                if (parentFields != null) {
					ComplexField[] dateFields = getStartEndField(parentFields);
					// If the parent's fields exist but contain no date group, dateFields is null
					// and this line fails. The live form values take precedence over the stored
					// milestones, so unsaved parent edits are inherited.
					startDate.initializeField(FormFieldHelper.getDateValue(dateFields[0]));
					endDate.initializeField(FormFieldHelper.getDateValue(dateFields[1]));
					done = true;
                }
            }

			// This falls back to the persisted milestone dates only when no parent form fields
			// were found.
			if (!done && parentBusinessObject instanceof AbstractProjectElement) {
				AbstractProjectElement parentElement = (AbstractProjectElement) parentBusinessObject;
				startDate.initializeField(parentElement.getStartMilestone().getDate());
				endDate.initializeField(parentElement.getEndMilestone().getDate());
            }
        }

		FormMember constantField =
                ConstantFieldProvider.INSTANCE.createField(CONNECTOR, CONNECTOR_STRING);

		// Formats have to be set before the fields are grouped. The date comparisons are added
		// after initialization, so start and end constrain each other.
		initFormats(startDate, endDate);
        initDependencies(startDate, endDate);

		FormGroup formGroup =
			new FormGroup("date", FORM_GROUP, new FormMember[] { startDate, constantField, endDate });
		formGroup.setControlProvider(DATE_RANGE_CONTROL_PROVIDER);
		formFields.add(formGroup);
    }

	/**
	 * Returns the list of possible contacts for select fields.
	 */
	protected List getContactsList() {
		return ContactFactory.getInstance().getAllContacts("PersonContact");
	}

    /** Creates form fields for a new, empty milestone object. */
    protected void createMilestoneFormFields(ProjectStructureEditComponent.NewMilestone milestone,
			Set<AbstractFormMember> formFields, Object parentBusinessObject,
			Map<Object, Collection<AbstractFormMember>> formMembers) {
		ComplexField dateField =
				createComplexField("date", null, getFieldLabel("date", milestone), null, false, true);
		dateField.setFormat(this.getDateFormat());
		dateField.setParser(this.getShortDateFormat());
		if (parentBusinessObject != null && (parentBusinessObject instanceof AbstractProjectElement
				|| parentBusinessObject instanceof ProjectStructureEditComponent.NewObject)) {
			Collection<AbstractFormMember> parentFields =
					editComponent.getFormMembers().get(parentBusinessObject);
			// If the parent has no date group, getStartEndField returns null. The constraint then
			// stores null and would fail on its first check.
			createMilestoneConstraint(dateField, getStartEndField(parentFields), parentBusinessObject);
		}
		formFields.add(dateField);

		StringField nameField = createStringField("name", "", getFieldLabel("name", milestone), null, false,
				true);
		nameField.addConstraint(
				new StringLengthConstraint(-1, getMaxNameLengthForMetaElementType("Milestones.all")));
		formFields.add(nameField);

		StringField typeField = createStringField("type",
				getElementType(milestone.getClass().getSimpleName()), getFieldLabel("type", milestone), null, true,
                true);
		formFields.add(typeField);
	}

	/**
	 * This method creates fields from the metaobject of the given project for each project relevant
	 * attribute.
	 * 
	 * @param posProject
	 *        for wich to create formfields.
	 * @param formFields
	 *        Set in which the new fields should be filled in.
	 */
	protected void createFormFieldsForProject(POSProject posProject, Set<AbstractFormMember> formFields) {
		StringField descriptionField = createStringField("description", posProject.getValue("description"),
				getFieldLabel("description", posProject), null, false, false);
		descriptionField.addConstraint(new StringLengthConstraint(-1, MAX_DESCRIPTION_LENGTH));
		formFields.add(descriptionField);

		SelectField responsibleField = createResponsibleField(posProject);
		formFields.add(responsibleField);

        SelectField secondResponsibleField = createSecondResponsibleField(posProject);
        formFields.add(secondResponsibleField);

		StringField nameField = createStringField("name", posProject.getName(), getFieldLabel("name", posProject), null,
				false, true);
		nameField.addConstraint(
				new StringLengthConstraint(-1, getMaxNameLengthForMetaElementType("projElement.All")));
		formFields.add(nameField);

		StringField typeField = createStringField("type", getElementType(posProject.getElementType()),
				getFieldLabel("type", posProject), null, true, true);
		formFields.add(typeField);

		StartMilestone startMilestone = posProject.getStartMilestone();
		ComplexField startDate =
				createComplexField("startDate", startMilestone.getDate(),
						getFieldLabel("date", START, posProject), null, false, true);

		EndMilestone endMilestone = posProject.getEndMilestone();
		ComplexField endDate =
				createComplexField("endDate", endMilestone.getDate(),
						getFieldLabel("date", END, posProject), null, false, true);

		FormMember constantField =
                ConstantFieldProvider.INSTANCE.createField(CONNECTOR, CONNECTOR_STRING);

		initDateFields(posProject, startDate, endDate);
		FormGroup formGroup =
			new FormGroup("date", FORM_GROUP, new FormMember[] { startDate, constantField, endDate });
		formGroup.setControlProvider(DATE_RANGE_CONTROL_PROVIDER);
		formFields.add(formGroup);

		formFields.add(createDetailOpener(posProject));
    }

    /**
	 * Creates a field with the responsible of either the given object or the given AbstractProjectElement instance.
     * 
	 * @param pspElt
	 *        which responsible is to create a field for.
     */
	protected SelectField createResponsibleField(Object pspElt) {
		Object responsible;
		if (pspElt instanceof AbstractProjectElement) {
			responsible = ((AbstractProjectElement) pspElt).getResponsible();
		} else {
			responsible = null;
		}
		return createSingleSelectField("responsible", getContactsList(), responsible,
				getFieldLabel("responsible", pspElt), null, false, false);
    }

    /**
	 * Creates a field with the second responsible of either the given object or the given AbstractProjectElement instance.
     * 
	 * @param pspElt
	 *        which second responsible is to create a field for.
     */
    protected SelectField createSecondResponsibleField(Object pspElt) {
        Object scdResponsible;
        if (pspElt instanceof AbstractProjectElement) {
			scdResponsible = ((AbstractProjectElement) pspElt).getValue("secondResponsible");
        } else {
            scdResponsible = null;
        }
		return createSingleSelectField("secondResponsible", getContactsList(), scdResponsible,
				getFieldLabel("secondResponsible", pspElt), null, false, false);
    }
    
	/**
	 * Convenience function to avoid full qualification each time a SelectField is needed.
	 */
	protected SelectField createSingleSelectField(String aName, List aOptionList, Object aValue,
			String aLabel, FormContainer aContext, boolean isImmutable, boolean isMandatory) {
		SelectField singleSelectField = fieldHelper.createSingleSelectField(aName, aOptionList, aValue,
				aLabel, aContext, isImmutable, isMandatory);
		// This sorts the options by label and caches up to 1000 labels, so large contact lists are
		// not labelled over and over.
		singleSelectField.setOptionComparator(LabelComparator.newCachingInstance(1000));
		return singleSelectField;
	}

	/**
	 * Convenience function to avoid full qualification each time a StringField is needed.
	 */
	protected StringField createStringField(String aName, Object aValue, String aLabel,
			FormContainer aContext, boolean isImmutable, boolean isMandatory) {
		return fieldHelper.createStringField(aName, aValue, aLabel, aContext, isImmutable, isMandatory);
	}

	/**
	 * Convenience method to avoid full qualification each time a ComplexField is needed.
	 */
	protected ComplexField createComplexField(String aName, Object aValue, String aLabel,
			FormContainer aContext, boolean isImmutable, boolean isMandatory) {
		return fieldHelper.createComplexField(aName, aValue, aLabel, aContext, isImmutable,
				isMandatory);
	}

	/**
	 * This method creates a field for each of the given subelements attributes that is relevant for
	 * project planning.
	 * 
	 * @param posSubElement
	 *        for which to create formfields.
	 * @param formFields
	 *        Set in which the new fields should be filled in.
	 */
	protected void createFormFieldsForSubElement(POSSubElement posSubElement,
			Set<AbstractFormMember> formFields) {
		StringField descriptionField = createStringField("description",
				posSubElement.getValue("description"), getFieldLabel("description", posSubElement), null, false, false);
		descriptionField.addConstraint(new StringLengthConstraint(-1, MAX_DESCRIPTION_LENGTH));
		formFields.add(descriptionField);

		SelectField responsibleField = createResponsibleField(posSubElement);
		formFields.add(responsibleField);

        SelectField secondResponsibleField = createSecondResponsibleField(posSubElement);
        formFields.add(secondResponsibleField);

		StringField nameField = createStringField("name", posSubElement.getName(), getFieldLabel("name", posSubElement),
                null, false, true);
		nameField.addConstraint(
				new StringLengthConstraint(-1, getMaxNameLengthForMetaElementType("projElement.All")));
		formFields.add(nameField);

		StringField typeField = createStringField("type", getElementType(posSubElement.getElementType()),
				getFieldLabel("type", posSubElement), null, true, true);
		formFields.add(typeField);

		StartMilestone startMilestone = posSubElement.getStartMilestone();
		ComplexField startDate =
				createComplexField("startDate", startMilestone.getDate(),
						getFieldLabel("date", START, posSubElement), null, false, true);

		EndMilestone endMilestone = posSubElement.getEndMilestone();
		ComplexField endDate =
				createComplexField("endDate", endMilestone.getDate(),
						getFieldLabel("date", END, posSubElement), null, false, true);

		FormMember constantField =
				ConstantFieldProvider.INSTANCE.createField(CONNECTOR, CONNECTOR_STRING);
		initDateFields(posSubElement, startDate, endDate);
		FormGroup formGroup =
			new FormGroup("date", FORM_GROUP, new FormMember[] { startDate, constantField, endDate });
		formGroup.setControlProvider(DATE_RANGE_CONTROL_PROVIDER);
		formFields.add(formGroup);

		formFields.add(createDetailOpener(posSubElement));
	}

	/**
	 * Adds {@link EnsureStandardMilestonesBetweenStartEnd} constraints to the given start and end
	 * date fields.
	 * 
	 * @param startDateField
	 *        Field to edit.
	 * @param startMilestone
	 *        Corresponding milestone.
	 * @param endDateField
	 *        Field to edit.
	 * @param endMilestone
	 *        Corresponding milestone.
	 */
	protected void addStartEndMilestoneConstraint(StartMilestone startMilestone, ComplexField startDateField,
			EndMilestone endMilestone, ComplexField endDateField) {
		startDateField.addConstraint(
				new EnsureStandardMilestonesBetweenStartEnd(startMilestone, startDateField, null));
		endDateField.addConstraint(
				new EnsureStandardMilestonesBetweenStartEnd(endMilestone, endDateField, null));
	}

	/**
	 * Initialize the milestone fields with the inital date of the corresponding milestones.
	 */
	protected void initDateFields(AbstractProjectElement projectElement, ComplexField startDate, ComplexField endDate) {
        // Formats are set before the values are initialized, so the initial dates are displayed
        // with the configured format.
        initFormats(startDate, endDate);
		startDate.initializeField(projectElement.getStartMilestone().getDate());
		endDate.initializeField(projectElement.getEndMilestone().getDate());
        
        initDependencies(startDate, endDate);
    }
	
	/**
	 * Creates ensure dependencies for the start / end milestone.
	 * 
	 * @see ComparisonDependency
	 */
	protected void initDependencies(ComplexField startDate, ComplexField endDate) {
		// The numbers 1 and 3 are ComparisonDependency operator codes, one for each direction of
		// the start/end relation.
		startDate.addConstraint(new ComparisonDependency(1, endDate));
		endDate.addConstraint(   new ComparisonDependency(3, startDate));
    }
	
	/**
	 * Initializes the format that should be displayed.
	 * 
	 * @param startDate
	 *        let startDate get a format to display.
	 * @param endDate
	 *        let endDate get a format to display.
	 */
	protected void initFormats(ComplexField startDate, ComplexField endDate) {
		startDate.setFormat(this.getDateFormat());
		startDate.setParser(this.getShortDateFormat());
		endDate.setFormat(this.getDateFormat());
		endDate.setParser(this.getShortDateFormat());
	}

	/**
	 * @return the short date format in the user language.
	 */
	protected DateFormat getShortDateFormat() {
		return HTMLFormatter.getInstance().getShortDateFormat();
	}

	/**
	 * @return the date format in the user language.
	 */
	protected DateFormat getDateFormat() {
		return HTMLFormatter.getInstance().getDateFormat();
	}

	/**
	 * This method creates a name and date field for the given milestone.
	 * 
	 * @param milestone
	 *        for which to create formfields.
	 * @param formFields
	 *        Set in which the new fields should be filled in.
	 */
	protected void createFormFieldsForMilestone(Milestone milestone, Set<AbstractFormMember> formFields) {
		// date
		ComplexField dateField = createComplexField("date", milestone.getDate(),
				getFieldLabel("date", milestone), null, false, true);
		formFields.add(dateField);

		// name
		StringField nameField = createStringField("name", milestone.getName(), getFieldLabel("name", milestone),
                null, false, true);
		nameField.addConstraint(
				new StringLengthConstraint(-1, getMaxNameLengthForMetaElementType("Milestones.all")));
		formFields.add(nameField);

		// type
		StringField typeField = createStringField("type", getElementType("Milestone"),
				getFieldLabel("type", milestone), null, true, true);
		formFields.add(typeField);

		formFields.add(createDetailOpener(milestone));
	}

    /**
	 * Returns the label for the field.
	 * 
	 * @param businessObject
	 *        The businessobject to create the name for.
	 * @return String the label.
	 */
	protected String getObjectLabelForField(Object businessObject) {
		if (businessObject instanceof Milestone) {
            return WrapperResourceProvider.INSTANCE.getLabel(businessObject);
		} else if (businessObject instanceof AbstractProjectElement) {
            return WrapperResourceProvider.INSTANCE.getLabel(businessObject);
    	}
        return MetaResourceProvider.INSTANCE.getLabel(businessObject);
    }

    /**
	 * This method generates a label for the given element column on the given element.
     * 
	 * @param aColumn
	 *        Name of the column.
	 * @param businessObject
	 *        The businessobject to create the label.
	 * @return String the label.
	 */
	protected String getFieldLabel(String aColumn, Object businessObject) {
		String label = fieldHelper.getResString("column." + aColumn);

		if (businessObject != null) {
			// The label reads "<column> <for> <object>". New objects contribute their own name,
			// because they have no persisted label.
			label = label + " " + fieldHelper.getResString("for") + " "
					+ (businessObject instanceof ProjectStructureEditComponent.NewObject
							? ((ProjectStructureEditComponent.NewObject) businessObject).getName()
							: getObjectLabelForField(businessObject));
        }

        return label;
    }

    /**
	 * This method generates a label for the given element column on the given element.
     * 
	 * @param aColumn
	 *        Name of the column.
	 * @param aSubType
	 *        Sub type of the column.
	 * @param businessObject
	 *        The businessobject to create the label.
	 * @return String the label.
	 */
	protected String getFieldLabel(String aColumn, String aSubType, Object businessObject) {
		String label = fieldHelper.getResString("column." + aColumn + "." + aSubType);

		if (businessObject != null) {
			label = label + " " + fieldHelper.getResString("for") + " "
					+ (businessObject instanceof ProjectStructureEditComponent.NewObject
							? ((ProjectStructureEditComponent.NewObject) businessObject).getName()
							: getObjectLabelForField(businessObject));
		}

		return label;
	}

    /**
	 * This method generates the label for a row element based on the properties elementType.
     * 
	 * @param aType
	 *        or element
	 * @return String the label.
	 */
	protected String getElementType(String aType) {
		return fieldHelper.getResString("elementType." + aType);
	}

	/**
	 * Creates a {@link FormField} for the purpose of opening the details of the represented
	 * business object.
	 */
	protected AbstractFormMember createDetailOpener(Wrapper rowObject) {
		SelectField field =
				(SelectField) ConstantFieldProvider.INSTANCE.createField("_detail", rowObject);
		field.setOptionLabelProvider(OpenDetailDialogResourceProvider.INSTANCE);
		return field;
	}

	/**
	 * {@link MetaResourceProvider} implementation that makes only sense for the PSP.
	 *
	 * @see ProjectStructureEditComponentHelper#createDetailOpener(Wrapper)
	 */
	public static class OpenDetailDialogResourceProvider extends MetaResourceProvider {
		
		public static final OpenDetailDialogResourceProvider INSTANCE =
				new OpenDetailDialogResourceProvider();

		/** No label, only the image is shown. */
		@Override
		public String getLabel(Object object) {
			return null;
		}

		@Override
		public String getTooltip(Object object) {
			boolean canShow = GotoHandler.canShow(object);

			// An empty key suffix selects the normal tooltip, and "Disabled" selects the one shown
			// when GotoHandler cannot open the object.
			return Resources.getInstance().getString(I18NConstants.OPEN_DETAIL.key(canShow ? "" : "Disabled"));
		}

		@Override
		public ThemeImage getImage(Object object, Flavor aFlavor) {
			boolean canShow = GotoHandler.canShow(object);
			return canShow ? Icons.EDIT : Icons.EDIT_DISABLED;
		}
	}

	/**
	 * A constraint, checking for the given dates to be inside the range (start and end).
	 */
	public static class RuntimeConstraint implements Constraint {

		/**
		 * Held as a one-element list so reportDependencies can hand it back unchanged; the parent
		 * field is the only dependency, so editing it re-runs this check.
		 */
		private List<FormField> parentField;

		private boolean isStartField;

		/**
		 * Creates a {@link RuntimeConstraint}.
		 * 
		 * @param parentField
		 *        The formfield used to retrieve the value from to compare with
		 *        {@link #check(Object) the date to be checked}. currently (short version): if this
		 *        parent date is changed, checks whether the start / end dates are still inside range
		 *        and markts them if not.
		 * @param isStartField
		 *        If <code>true</code> no date may be selected before {@link #parentField parents
		 *        start date}. Else no date may be selected after {@link #parentField parents end
		 *        date}.
		 */
		public RuntimeConstraint(FormField parentField, boolean isStartField) {
			this.parentField = Collections.singletonList(parentField);
			this.isStartField = isStartField;
		}

		@Override
		public boolean check(Object value) throws CheckException {
			
			// A parent date that is null or not yet parseable disables the check. A non-Date value
			// also passes, which leaves empty or invalid input to the field's own constraints.
			Date parentValue = FormFieldHelper.getDateValue(parentField);

			if (parentValue != null && value instanceof Date) {
				// Only whole days are compared. With a parent start of 10 March, any time on 10
				// March passes and 9 March fails.
				int result = DateUtil.compareDatesByDay((Date) value, parentValue);

				// The start field may not lie before the parent start, and the end field may not
				// lie after the parent end. Equal days are allowed in both cases.
				if (isStartField) {
					if (result < 0) {
						throw new CheckException(
								Resources.getInstance().getString(I18NConstants.BEFORE_START));
					}
				} else {
					if (result > 0) {
						throw new CheckException(
								Resources.getInstance().getString(I18NConstants.AFTER_END));
					}
				}

				return true;
			}

			return true;
		}

		@Override
		public Collection<FormField> reportDependencies() {
			return parentField;
		}
	}

	/**
	 * Checks the current milestones afterwards for corresponding to a PSPs dates. The constraint
	 * errors if any milestone date is before / after the PSPs start / end date. Milestones are not
	 * checked against each other, keep in mind if PSPs need their start & corresponding milestones
	 * dates adjusted.
	 */
	private static class EnsurePSPStartEndEnclosesMilestoneDate implements Constraint {

		/**
		 * Each milestone is a key into _allTreeFormMembers. Dates and names are read from the
		 * current form fields, not from the stored objects.
		 */
		private List<Object> _dependentMilestones;
		
		private List<FormField> _milestoneDateFields = new ArrayList<>();

		private boolean _isStartField;
		
		private Object _businessObject;
		
		private Map<Object, Collection<AbstractFormMember>> _allTreeFormMembers;

		/**
		 * @param isStartField
		 *        Constraint decides which strategy to use for comparing.
		 * @param businessObject
		 *        PSP or subelement instance. The dates of this objects business object (including
		 *        the constraint) will be used for comparison.
		 * @param dependentMilestones
		 *        List of milestones which should be checks against the object.
		 * @param allTreeformMembers
		 *        All formfields found in the edited tree component, mapped on their business objects.
		 */
		public EnsurePSPStartEndEnclosesMilestoneDate(boolean isStartField, Object businessObject,
				List<Object> dependentMilestones,
				Map<Object, Collection<AbstractFormMember>> allTreeformMembers) {
			_isStartField = isStartField;
			_businessObject = businessObject;
			_dependentMilestones = dependentMilestones;
			_allTreeFormMembers = allTreeformMembers;
			if (_dependentMilestones != null && _allTreeFormMembers != null) {
				for (Object milestone : _dependentMilestones) {
					// A milestone without a date field adds null here, and that null is reported
					// as a dependency.
					_milestoneDateFields
							.add(getMilestoneDateField(_allTreeFormMembers.get(milestone)));
				}
			}
		}

		@Override
		public boolean check(Object value) throws CheckException {
			if (_dependentMilestones != null && !_dependentMilestones.isEmpty()
					&& _allTreeFormMembers != null && !_allTreeFormMembers.isEmpty()
					&& value instanceof Date) {
				if (_isStartField) {
					Date pspForecastDate;
					if (_businessObject instanceof AbstractProjectElement) {
						pspForecastDate =
								((AbstractProjectElement) _businessObject).getStartMilestone().getForecastDate();
					} else {
						// For a new element there is no stored forecast date, so the entered value
						// stands in. The comparison then reduces to the value alone.
						pspForecastDate = (Date) value;
					}

					// The earlier of the entered start and the stored start forecast is used as
					// the bound. With a start of 12 May and a forecast of 5 May, a milestone on 8
					// May passes.
					Date earliestStartDate =
							(DateUtil.compareDatesByDay((Date) value, pspForecastDate) < 0)
									? (Date) value : pspForecastDate;
					List<Object> corruptedMilestones = new ArrayList<>();
					for (Object milestone : _dependentMilestones) {
						Date milestonePlanDateValue = getMilestoneDate(_allTreeFormMembers.get(milestone));
						if (milestonePlanDateValue != null) {
							// The milestone is out of range only if it falls on a day strictly
							// before the bound.
							int result = DateUtil.compareDatesByDay(earliestStartDate, milestonePlanDateValue);
							if (result > 0) {
								corruptedMilestones.add(milestone);
							}
                        }
					}

					checkForException(corruptedMilestones, true);
				} else {
					Date pspForecastDate;
					if (_businessObject instanceof AbstractProjectElement) {
						pspForecastDate =
								((AbstractProjectElement) _businessObject).getEndMilestone().getForecastDate();
					} else {
						pspForecastDate = (Date) value;
					}

					// This mirrors the start case and takes the later of the entered end and the
					// stored end forecast. With an end of 1 June and a forecast of 20 June, a
					// milestone on 15 June passes.
					Date latestEndDate = (DateUtil.compareDatesByDay((Date) value, pspForecastDate) > 0)
							? (Date) value : pspForecastDate;
					List<Object> corruptedMilestones = new ArrayList<>();
					for (Object milestone : _dependentMilestones) {
						Date milestonePlanDateValue = getMilestoneDate(_allTreeFormMembers.get(milestone));
						if (milestonePlanDateValue != null) {
							int result = DateUtil.compareDatesByDay(latestEndDate, milestonePlanDateValue);
							if (result < 0) {
								corruptedMilestones.add(milestone);
							}
                        }
					}

					checkForException(corruptedMilestones, false);
                }
				return true;
			}
			return true;
		}

		private void checkForException(List<Object> corruptedMilestones,
				boolean isStartMilestoneField) throws CheckException {
			if (!corruptedMilestones.isEmpty()) {
				// Only milestones that have a name field are listed, so the message can name fewer
				// milestones than actually failed, or none at all.
				String milestonesOutOfRange = "";
				for (Object ms : corruptedMilestones) {
					String milestoneName = getMilestoneName(_allTreeFormMembers.get(ms));
					if (milestoneName != null) {
						if (milestonesOutOfRange.length() > 0) {
							milestonesOutOfRange = milestonesOutOfRange.concat(", ");
						}
						milestonesOutOfRange = milestonesOutOfRange.concat(milestoneName);
					}
				}

				// Exactly one exception is thrown, with a message that depends on which side
				// failed.
				if (isStartMilestoneField) {
					throw new CheckException(
							Resources.getInstance().getMessage(I18NConstants.ENCLOSE_MILESTONE_DATES_MSBEFORE_START,
									milestonesOutOfRange));
				}
				throw new CheckException(Resources.getInstance().getMessage(
						I18NConstants.ENCLOSE_MILESTONE_DATES_MSAFTER_END, milestonesOutOfRange));

			}
		}

		private String getMilestoneName(Collection<AbstractFormMember> fields) {
			for (AbstractFormMember field : fields) {
				if ("name".equals(field.getName()) && field instanceof StringField) {
						return FormFieldHelper.getStringValue(field);
				}
			}
			return null;
		}

		private Date getMilestoneDate(Collection<AbstractFormMember> fields) {
			for (AbstractFormMember field : fields) {
				if ("date".equals(field.getName()) && field instanceof ComplexField) {
						return FormFieldHelper.getDateValue(field);
				}
			}
			return null;
		}

		@Override
        public Collection<FormField> reportDependencies() {
			return _milestoneDateFields;
        }
        
    }
    
	/**
	 * Ensures that a milestone date lies inside the start and end dates of its parent element.
	 */
	private static class EnsureMilestoneDateBetweenStartEnd implements Constraint {

		/** PSP's start and end field. */
		private FormField[] _parentStartEndField;
		
		private Object _parentBusinessObject;

		public EnsureMilestoneDateBetweenStartEnd(FormField[] parentStartEndField, Object parentBusinessObject) {
			_parentStartEndField = parentStartEndField;
			_parentBusinessObject = parentBusinessObject;
		}

		@Override
		public boolean check(Object value) throws CheckException {
			// The parent fields are read on every check, so the live form values are used, not the
			// values from when the constraint was built.
			Date parentStartPlanDate = FormFieldHelper.getDateValue(_parentStartEndField[0]);
			Date parentEndPlanDate = FormFieldHelper.getDateValue(_parentStartEndField[1]);
			if (!(value instanceof Date)) {
				return true;
			}
			if (parentStartPlanDate != null) {
				Date parentStartForecastDate;
				if (_parentBusinessObject instanceof AbstractProjectElement) {
					parentStartForecastDate =
							((AbstractProjectElement) _parentBusinessObject).getStartMilestone().getForecastDate();
				} else {
					// For a new parent there is no forecast, so the plan date is used again and
					// the bound is just the field value.
					parentStartForecastDate = FormFieldHelper.getDateValue(_parentStartEndField[0]);
				}
				// The bound is the earlier of the parent's planned start and its forecast start.
				// This relies on DateUtil.compareDatesByDay accepting the forecast date as given.
				Date earliestStartDate = (DateUtil.compareDatesByDay(parentStartPlanDate, parentStartForecastDate) < 0)
						? parentStartPlanDate : parentStartForecastDate;
				int result = DateUtil.compareDatesByDay(earliestStartDate, (Date) value);
				if (result > 0) {
					String earliestStartDateFormatted = HTMLFormatter.getInstance().formatDate(earliestStartDate);
					throw new CheckException(
							Resources.getInstance().getMessage(I18NConstants.MILESTONE_BEFORE_START_DATE,
									earliestStartDateFormatted));
				}
			}

			if (parentEndPlanDate != null) {
				Date parentEndForecastDate;
				if (_parentBusinessObject instanceof AbstractProjectElement) {
					parentEndForecastDate =
							((AbstractProjectElement) _parentBusinessObject).getEndMilestone().getForecastDate();
				} else {
					parentEndForecastDate = FormFieldHelper.getDateValue(_parentStartEndField[1]);
				}

				// The bound is the later of the parent's planned end and its forecast end. A
				// milestone passes up to and including that day.
				Date latestEndDate = (DateUtil.compareDatesByDay(parentEndPlanDate, parentEndForecastDate) > 0)
						? parentEndPlanDate: parentEndForecastDate;
				int result = DateUtil.compareDatesByDay(latestEndDate, (Date) value);
				if (result < 0) {
					String latestEndDateFormatted = HTMLFormatter.getInstance().formatDate(latestEndDate);
					throw new CheckException(
							Resources.getInstance().getMessage(I18NConstants.MILESTONE_AFTER_END_DATE,
									latestEndDateFormatted));
				}
			}

			return true;
		}

		@Override
		public Collection<FormField> reportDependencies() {
			// Both parent fields are reported as dependencies, so changing either parent date
			// re-checks the milestone.
			return Arrays.asList(_parentStartEndField);
		}
	}
}
