/*
 * Shows the virtual resources of a project element as a table, with a person selector and a delete
 * checkbox in each row. createFormContext copies the model's VirtualResource value into a table
 * model and installs one field provider for both the person and checkbox columns. The apply
 * handler walks the rows and writes each row's selected person back to its profile. The delete
 * handler runs that apply step first and then deletes every checked profile; its executability
 * rule allows deletion only while a box is checked. Any model change drops the form context, so
 * the table is rebuilt from the current rows.
 */
package com.cyrarix.project.pos.layout.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.ResourceResolver;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@link EditComponent} that allows to assign persons to the virtual resources of a project
 * element.
 */
public class ProjectVirtualResourceAssignmentComponent extends EditComponent {

	private static final String COLUMN_CHECKBOX = "checkbox";

	private static final String COLUMN_PERSON = "person";

	private static final String COLUMN_NAME = "name";

	/**
	 * Gives the column order for ObjectTableModel. The checkbox and person names must match
	 * columns declared in the VirtualResourceTable configuration, because createFormContext looks
	 * them up there and the handlers find them by name.
	 */
	private static final String[] columnNames = new String[] {
		COLUMN_CHECKBOX,
		COLUMN_NAME,
		COLUMN_PERSON};
	
	/** Reference to table name in template */
	public static final String VIRTUAL_RESOURCE_TABLE = "VirtualResourceTable";

	/** Name of the attribute that contains a comma-separated list of attribute names. */
	public static final String ATTRIBUTE_ATTNAMES = "attributeNames";

	/**
	 * This is the fallback list of attribute names, used when the configured attributeNames string
	 * is empty.
	 */
	private static final List INCLUDE_ATTR_LIST = Arrays.asList(new String[] {
		"VirtualResource"
	});

	/**
	 * Holds the names parsed from the comma-separated attributeNames setting, or INCLUDE_ATTR_LIST
	 * when that setting is empty.
	 */
	private List attNameList;

	/**
	 * Configuration interface for {@link ProjectVirtualResourceAssignmentComponent}.
	 */
	public interface Config extends EditComponent.Config {
		/**
		 * String containing comma-separated list of attribute names to be included in the tabular form.
		 */
		@Name(ATTRIBUTE_ATTNAMES)
		String getAttributeNames();
		
		/**
		 * The apply and delete commands default to the nested handlers below, so this component
		 * uses them unless configuration names others.
		 */
		@StringDefault(ApplyVirtualResourceAssignmentCommandHandler.COMMAND_ID)
		@Override
		String getApplyCommand();

		@Override
		@StringDefault(DeleteVirtualResourcesCommandHandler.COMMAND_ID)
		String getDeleteCommand();
	}

	/**
	 * Create a new {@link ProjectVirtualResourceAssignmentComponent} from a {@link Config}.
	 * 
	 * @param context
	 *        The context in which the object should be created.
	 * @param someAttrs
	 *        Config values.
	 * @throws ConfigurationException
	 *         if config values are invalid.
	 */
	public ProjectVirtualResourceAssignmentComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
		// nonEmpty and isEmpty together send a null or empty setting to the default list. For
		// example, "a,b" is split at the comma into the list a, b.
		String theAttNames = StringServices.nonEmpty(someAttrs.getAttributeNames());
		if (!StringServices.isEmpty(theAttNames)) {
			this.attNameList = StringServices.toList(theAttNames, ',');
		}
		else {
			this.attNameList = INCLUDE_ATTR_LIST;
		}
	}

	/**
	 * @see com.cyrarix.layout.form.component.EditComponent#createFormContext()
	 */
	@Override
	public FormContext createFormContext() {
		// The context is always returned; it stays empty when the model is not an
		// AbstractProjectElement, and then the handlers find no table.
		FormContext context = new FormContext(this);
		Object model = getModel();
		if (model instanceof AbstractProjectElement) {
			// One provider instance serves both the person and the checkbox column, and chooses
			// the field to build from the property name.
			VirtualResourceTableFieldProvider virtualTableFieldProvider = new VirtualResourceTableFieldProvider((AbstractProjectElement) model, this);

			TableConfiguration tableConfig = getTableConfiguration(VIRTUAL_RESOURCE_TABLE);
			ColumnConfiguration columnPerson = tableConfig.getDeclaredColumn(COLUMN_PERSON);
			// The provider is installed on the column configuration each time a context is built,
			// so it always refers to the current model and component.
			columnPerson.setFieldProvider(virtualTableFieldProvider);

			ColumnConfiguration columnCheckbox = tableConfig.getDeclaredColumn(COLUMN_CHECKBOX);
			columnCheckbox.setFieldProvider(virtualTableFieldProvider);

			// The value of each configured attribute must be a Collection, or the cast fails. The
			// values are copied into a new list, so the table rows are a snapshot taken when the
			// context is built.
			List virtualResources = new ArrayList<>();
			for (Object attName : attNameList) {
				virtualResources.addAll((Collection) ((AbstractProjectElement) model).getValue((String) attName));
			}
			ObjectTableModel editableTableModel = new ObjectTableModel(columnNames, tableConfig, virtualResources);
			
			FormGroup virtualResourceFieldGroup = new FormGroup("virtualResourceFieldGroup", this.getResPrefix());
			// The form table model receives the field group, and the group is added to the context
			// next to the table field.
			FormTableModel formTable = new FormTableModel(editableTableModel, virtualResourceFieldGroup);
			TableField tableField = FormFactory.newTableField(VIRTUAL_RESOURCE_TABLE, formTable);
			// The table field itself is marked immutable; input happens in the per-row fields the
			// provider creates.
			tableField.setImmutable(true);

			context.addMember(virtualResourceFieldGroup);
			
			context.addMember(tableField);
		}
		return context;
	}

	@Override
	protected boolean receiveModelChangedEvent(Object aModel, Object changedBy) {
		boolean result = super.receiveModelChangedEvent(aModel, changedBy);

		// Remove the existing FormContext as otherwise the newly created one will not be
		// synchronized with the found rows.
		removeFormContext();
		// invalidate requests a redraw, and the redraw builds a fresh context through
		// createFormContext for the new model.
		invalidate();
		return result;
	}
	
	/**
	 * @see com.cyrarix.mig.html.layout.LayoutComponent#supportsInternalModel(java.lang.Object)
	 */
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Only POS projects and POS sub-elements are accepted as models. createFormContext builds
		// the table only when the accepted model is also an AbstractProjectElement.
		return ((anObject instanceof POSProject) || (anObject instanceof POSSubElement));
	}

	/**
	 * The class {@link ApplyVirtualResourceAssignmentCommandHandler} is an extension of the {@link AbstractApplyCommandHandler}
	 * that writes the selected persons in the table also into the used skill profiles.
	 */
	public static class ApplyVirtualResourceAssignmentCommandHandler extends AbstractApplyCommandHandler {

		/**
		 * ID of the {@link ApplyVirtualResourceAssignmentCommandHandler}.
		 */
		public static final String COMMAND_ID = "applyVirtualResourceAssignment";

		/**
		 * Create a new {@link ApplyVirtualResourceAssignmentCommandHandler} from configuration.
		 * 
		 * @param context
		 *        The context in which the object should be created.
		 * @param config
		 *        Configuration values.
		 */
		public ApplyVirtualResourceAssignmentCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		/**
		 * The function writes back the persons selected in the table also into the
		 * {@link UsedSkillProfile} for each row.
		 */
		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
			// This relies on createFormContext having added the table, so it only works for a
			// context built from a project element model.
			TableField table = (TableField) formContext.getMember(VIRTUAL_RESOURCE_TABLE);
			FormTableModel tableModel = (FormTableModel) table.getTableModel();
			for (int row = 0; row < tableModel.getRowCount(); row++) {
				UsedSkillProfile usedSkillProfile = (UsedSkillProfile) tableModel.getRowObject(row);
				// The person field is found by column name through getColumnIndex, not by a fixed
				// position.
				FormField theField = (FormField)tableModel.getValueAt(row, getColumnIndex(tableModel, COLUMN_PERSON));
				// The select field's value is a collection, and its single element is taken. Any
				// value that is not a PersonContact clears the profile's person, so deselecting a
				// person removes the assignment.
				Object thePerson = CollectionUtil.getSingleValueFromCollection((Collection) theField.getValue());
				if (thePerson instanceof PersonContact) {
					usedSkillProfile.setPersonContact((PersonContact)thePerson);
				} else {
					usedSkillProfile.setPersonContact(null);
				}
			}
			// This always reports a change, even when no row's person differed from before.
			return true;
		}
		
		private int getColumnIndex(FormTableModel tableModel, String columnName) {
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				if (tableModel.getColumnName(i).equals(columnName)) {
					return i;
				}
			}
			// When no column has the name, this falls back to index 0; with the order in
			// columnNames, that is the checkbox column.
			return 0;
		}
	}

	/**
	 * The class {@link DeleteVirtualResourcesCommandHandler} is an extension of the {@link AbstractDeleteCommandHandler}
	 * that deletes the selected {@link UsedSkillProfile} in the table.
	 */
	public static class DeleteVirtualResourcesCommandHandler extends AbstractDeleteCommandHandler {

		/**
		 * ID of the {@link DeleteVirtualResourcesCommandHandler}.
		 */
		public static final String COMMAND_ID = "deleteVirtualResources";


		/**
		 * Create a new {@link DeleteVirtualResourcesCommandHandler} from configuration.
		 * 
		 * @param context
		 *        The context in which the object should be created.
		 * @param config
		 *        Configuration values.
		 */
		public DeleteVirtualResourcesCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		/**
		 * Stores the persons selected in the table and deletes each {@link UsedSkillProfile}
		 * whose checkbox is selected.
		 */
		@Override
		protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
			// The apply handler is fetched from the factory by its id so the current person
			// choices are saved before rows are deleted. If the registered handler has another
			// type, that save step is skipped.
			CommandHandler applyHandler = CommandHandlerFactory.getInstance().getHandler(ApplyVirtualResourceAssignmentCommandHandler.COMMAND_ID);
			// This assumes the component is a FormHandler whose context was built by
			// createFormContext and so holds the table.
			FormContext formContext = ((FormHandler) component).getFormContext();
			
			if (applyHandler instanceof ApplyVirtualResourceAssignmentCommandHandler) {
				((ApplyVirtualResourceAssignmentCommandHandler) applyHandler).storeChanges(component, formContext, model);
			}

			TableField table = (TableField) formContext.getMember(VIRTUAL_RESOURCE_TABLE);
			FormTableModel tableModel = (FormTableModel) table.getTableModel();
			for (int row = 0; row < tableModel.getRowCount(); row++) {
				UsedSkillProfile usedSkillProfile = (UsedSkillProfile) tableModel.getRowObject(row);
				FormField theField = (FormField)tableModel.getValueAt(row, getColumnIndex(tableModel, COLUMN_CHECKBOX));
				Object checkboxValue =  theField.getValue();
				// Only a Boolean true deletes a row; any other value leaves it. The provider makes
				// the checkbox immutable for rows that had a person when the field was built.
				if (checkboxValue instanceof Boolean) {
					if ((Boolean) checkboxValue) {
						// Each checked profile is deleted on its own while the loop goes on over
						// the remaining rows of the same table model.
						UsedSkillProfile.deleteUsedSkillProfile(usedSkillProfile);
					}
				} 
			}

		}
		
		/**
		 * Same lookup as in the apply handler, including the fallback to column 0. It is static so
		 * the executability rule below can call it.
		 */
		protected static int getColumnIndex(FormTableModel tableModel, String columnName) {
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				if (tableModel.getColumnName(i).equals(columnName)) {
					return i;
				}
			}
			return 0;
		}
		
		/**
		 * A delete is only allowed if at least one resource is selected.
		 */
		public static final ExecutabilityRule EXEC_DELETE_VIRTUAL_RESOURCE_RULE = new ExecutabilityRule() {
			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
				// Deletion is enabled only when some row is checked. Otherwise it is disabled with
				// the noResourceSelectedForDeletion message under the component's resource prefix.
				if (checkIfResourceSelectedForDeletion(aComponent)) {
					return ExecutableState.EXECUTABLE;
				}
				
				return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noResourceSelectedForDeletion"));
			}

			public boolean checkIfResourceSelectedForDeletion(LayoutComponent aComponent) {
				boolean boxChecked = false;
				// Any other component type counts as nothing selected, which disables deletion.
				if (aComponent instanceof ProjectVirtualResourceAssignmentComponent) {
					FormContext context = ((ProjectVirtualResourceAssignmentComponent) aComponent).getFormContext();
					TableField table = (TableField) context.getMember(VIRTUAL_RESOURCE_TABLE);
					FormTableModel tableModel = (FormTableModel) table.getTableModel();
					for (int row = 0; row < tableModel.getRowCount(); row++) {
						FormField theField = (FormField) tableModel.getValueAt(row, getColumnIndex(tableModel, COLUMN_CHECKBOX));
						Object checkboxValue =  theField.getValue();
						if (checkboxValue instanceof Boolean) {
							if ((Boolean) checkboxValue) {
								boxChecked = true;
								// One checked row is enough to allow deletion, so the scan stops
								// there.
								break;
							}
						} 
					}
				}
				return boxChecked;
			}
		};

		@Override
		public ExecutabilityRule createExecutabilityRule() {
			// The inherited delete rule and the checkbox rule are combined into the rule this
			// handler uses.
			return CombinedExecutabilityRule.combine(super.createExecutabilityRule(), EXEC_DELETE_VIRTUAL_RESOURCE_RULE);
		}
	}
 	
	/**
	 * Class for encapsulating the displayed person and the possible choices in the table.
	 */
	public static class VirtualResourceTableFieldProvider extends AbstractFieldProvider {

		/**
		 * This is the element whose candidate persons, from ResourceResolver, fill every person
		 * select field.
		 */
		private AbstractProjectElement _currentElement;
		/**
		 * Supplies the resource prefix for the tooltip and the edit-mode flag that controls
		 * checkbox visibility.
		 */
		private EditComponent _component;

		/**
		 * Constructor also containing information about the current projectelement. Information
		 * required for the persons that can be selected.
		 * 
		 * @param element
		 *        AbstractProjectElement
		 */
		public VirtualResourceTableFieldProvider(AbstractProjectElement element, EditComponent component) {
			this._currentElement = element;
			this._component = component;
		}

		@Override
		public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
			// The person field starts with an empty option list, then gets the persons the
			// resolver returns for the current element.
			if (COLUMN_PERSON.equals(aProperty) && aModel instanceof UsedSkillProfile) {

				SelectField personSelectField = FormFactory.newSelectField(aProperty, Collections.EMPTY_LIST);
				personSelectField.setOptions(ResourceResolver.getInstance().getPersonsFor(_currentElement));
				PersonContact personContact = ((UsedSkillProfile) aModel).getPersonContact();
				if (personContact != null) {
					// The profile's current person is preselected; a profile without a person
					// starts with no selection.
					personSelectField.initializeField(Arrays.asList(personContact));
				}
				return personSelectField;
			} else if (COLUMN_CHECKBOX.equals(aProperty) && aModel instanceof UsedSkillProfile) {
				BooleanField checkboxField = FormFactory.newBooleanField(aProperty);
				// A profile that already has a person cannot be checked for deletion. Its checkbox
				// is immutable, and the tooltip uses the notDeleteable key.
				if (((UsedSkillProfile) aModel).getPersonContact() != null) {
					checkboxField.setImmutable(true);
					checkboxField.setTooltip(Resources.getInstance()
							.getString(_component.getResPrefix().key("notDeleteable")));
				}
				// Outside edit mode the checkbox is hidden, so rows cannot be marked then.
				if (!_component.isInEditMode()) {
					checkboxField.setVisible(false);
				}
				return checkboxField;
			} else {
				// Other columns, such as name, and rows that are not UsedSkillProfile objects get
				// no field from this provider.
				return null;
			}
		}
	}
}
