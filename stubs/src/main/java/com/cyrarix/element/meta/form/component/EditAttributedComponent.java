// Stand-in for the host framework: an edit component whose form has one field per attribute of its model object.
package com.cyrarix.element.meta.form.component;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.compare.CompareAlgorithm;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

public class EditAttributedComponent extends EditComponent {

	/**
	 * Configuration of an {@link EditAttributedComponent}.
	 */
	public interface Config extends EditComponent.Config {
		// No further properties.
	}

	private CompareAlgorithm _compareAlgorithm;

	/**
	 * Creates an {@link EditAttributedComponent} from its configuration.
	 */
	public EditAttributedComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The algorithm finding the object the model is compared with, or null if compare mode is off.
	 */
	public CompareAlgorithm getCompareAlgorithm() {
		return _compareAlgorithm;
	}

	/**
	 * Sets the algorithm finding the object the model is compared with (null: compare mode off);
	 * the form is built again.
	 */
	public void setCompareAlgorithm(CompareAlgorithm compareAlgorithm) {
		_compareAlgorithm = compareAlgorithm;
		removeFormContext();
		invalidate();
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject == null || supportsInternalModelNonNull(anObject);
	}

	/**
	 * Whether the given object (not null) can be the model of this component.
	 */
	protected boolean supportsInternalModelNonNull(Object anObject) {
		return anObject instanceof TLObject;
	}

	@Override
	public FormContext createFormContext() {
		Object model = getModel();
		return createFormContext(false, model instanceof Wrapper ? (Wrapper) model : null);
	}

	/**
	 * Creates the form with a field for each attribute of the type named by
	 * {@link #getMetaElementName()} that is not excluded; read-only attributes get disabled
	 * fields.
	 */
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		AttributeFormContext formContext = new AttributeFormContext(getResPrefix());
		String typeName = getMetaElementName();
		TLClass type = typeName == null ? null : MetaElementFactory.getInstance().getGlobalMetaElement(typeName);
		if (type != null && attributed != null) {
			List<String> excluded = getExcludeList();
			List<String> readOnly = getReadOnlyList();
			for (TLClassPart part : type.getAllClassParts()) {
				String name = part.getName();
				if (excluded.contains(name)) {
					continue;
				}
				AttributeUpdate update = new AttributeUpdate(attributed, part);
				update.setValue(attributed.getValue(name));
				update.setDisabled(readOnly.contains(name));
				update = modifyUpdateForAdd(name, part, attributed, update);
				if (update == null) {
					continue;
				}
				FormField field =
					formContext.addAttributeField(MetaAttributeGUIHelper.getAttributeID(part, attributed), update);
				postProcessFormMember(name, field, part, attributed, update, formContext);
			}
		}
		postModify(this, type, attributed, formContext, formContext);
		addMoreAttributes(attributed, formContext, newMode);
		return formContext;
	}

	/**
	 * The names of the attributes that get no field; the list may be extended.
	 */
	public List<String> getExcludeList() {
		return new ArrayList<>();
	}

	/**
	 * The names of the attributes whose fields can't be edited; the list may be extended.
	 */
	public List<String> getReadOnlyList() {
		return new ArrayList<>();
	}

	/**
	 * Adapts the update of an attribute before its field is created.
	 *
	 * @return The update to create the field from, null for no field.
	 */
	protected AttributeUpdate modifyUpdateForAdd(String name, TLStructuredTypePart attribute, Wrapper attributed,
			AttributeUpdate update) {
		return update;
	}

	/**
	 * Adapts the member created for an attribute.
	 */
	protected void postProcessFormMember(String name, FormMember member, TLStructuredTypePart attribute,
			TLObject attributed, AttributeUpdate update, AttributeFormContext formContext) {
		// Nothing to adapt by default.
	}

	/**
	 * Adapts the form after the attribute fields were created.
	 */
	public void postModify(LayoutComponent component, TLClass type, TLObject attributed,
			AttributeFormContext formContext, FormContainer currentGroup) {
		// Nothing to adapt by default.
	}

	/**
	 * Adds further members to the form after the attribute fields were created.
	 */
	protected void addMoreAttributes(Object object, AttributeFormContext formContext, boolean create) {
		// Nothing to add by default.
	}

	/**
	 * The name of the field of the attribute with the given name of the model.
	 */
	public String getMetaAttributeID(String attributeName) {
		Object model = getModel();
		return MetaAttributeGUIHelper.getAttributeID(attributeName, model instanceof TLObject ? (TLObject) model : null);
	}

	/**
	 * The configuration of the table with the given name.
	 */
	public TableConfiguration getTableConfig(String tableName) {
		return getTableConfiguration(tableName);
	}

	/**
	 * The table configuration adaption declared for the table with the given name, or null.
	 */
	public TableConfigurationProvider getTableConfigProvider(String tableName) {
		return lookupTableConfigurationBuilder(tableName);
	}
}
