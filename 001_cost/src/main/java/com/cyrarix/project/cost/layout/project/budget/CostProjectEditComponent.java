/*
 * Edits POSProject models that are also CostUnitAware and, unlike the inherited project editor,
 * shows their cost units. The "costUnits" attribute is taken out of the inherited exclude list, so
 * the form gets a field for it. The table display of that field is adapted after the form context
 * is built. Only superusers may edit the attribute, while other users see it read-only.
 */
package com.cyrarix.project.cost.layout.project.budget;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.annotate.Visibility;
import com.cyrarix.project.cost.layout.model.CostUnitAware;
import com.cyrarix.project.pos.layout.project.ProjectEditComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.boundsec.wrap.Group;
import com.cyrarix.util.TLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Component for managing projects that have {@link CostUnitAware cost units}.
 */
public class CostProjectEditComponent extends ProjectEditComponent {

	/**
	 * Creates a {@link ProjectEditComponent} for a POSProject.
	 */
	public CostProjectEditComponent(InstantiationContext context, ProjectEditComponent.Config someAttrs)
			throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	public List<String> getExcludeList() {
		// Copies the inherited list, so removing an entry does not change the list the superclass
		// returns; remove drops only the first occurrence and does nothing if the name is absent.
		List<String> theList = new ArrayList<>(super.getExcludeList());

		/* we want to display cost units, so remove "costUnits"
		 * from list of excluded attributes */
		theList.remove("costUnits");

		return theList;
	}

	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext theContext = super.createFormContext(newMode, attributed);

        // Assumes attributed is a POSProject, as supportsInternalModelNonNull admits only those;
        // any other type fails here with a ClassCastException.
        POSProject theModel = (POSProject) attributed;

        // The returned configuration is ignored here; only the adaptation made through it counts.
        adaptTableConfig(theContext, theModel, "costUnits");
        
		return theContext;
	}

	@Override
	protected boolean supportsInternalModelNonNull(Object anObject) {
		return anObject instanceof POSProject && (anObject instanceof CostUnitAware);
	}

	@Override
	protected Visibility getAttributeVisibility(TLStructuredTypePart attribute) {
		if ("costUnits".equals(attribute.getName())) {
			// Superuser status, not the inherited rules, decides this attribute: it is editable
			// for superusers and read-only for everyone else.
			return TLContext.isSuperUser() ? Visibility.EDITABLE : Visibility.READ_ONLY;
		}
		return super.getAttributeVisibility(attribute);
	}

	/**
	 * @param aGroup
	 *        name of group
	 * @return Whether the current user is a member of the group. If group with this name does not
	 *         exist, result is <code>false</code>.
	 */
	@SuppressWarnings("unused")
	protected boolean isGroupMember(String aGroup) {
		try {
			// A missing group yields false rather than an error; any exception during the lookup
			// or the membership check is logged and also yields false.
			Group theGroup = Group.getGroupByName(aGroup);
			if (theGroup == null) {
				return false;
			}
			Person thePerson = TLContext.getContext().getCurrentPersonWrapper();
			return theGroup.containsPerson(thePerson);
		} catch (Exception ex) {
			Logger.error("Failed to get group '" + aGroup + "'!", ex, CostProjectEditComponent.class);
			return false;
		}
	}

	/**
	 * Method to set table configuration
	 */
	protected TableConfiguration adaptTableConfig(FormContext aContext, Wrapper aModel, String aName) {

        try {
            // Looks up the field by the attribute ID the GUI helper derives from the attribute
            // name and the model, then reaches the table configuration through its table data.
            SelectField theField =
					(SelectField) aContext.getField(MetaAttributeGUIHelper.getAttributeID(aName, aModel));
			TableConfiguration theConfig = theField.getTableData().
					getTableModel().getTableConfiguration();
            adaptTableConfiguration(aName, theConfig);
            return theConfig;
        } catch (NoSuchAttributeException ex) {
            Logger.error("Failed to adapt table configurations", ex, CostProjectEditComponent.class);
        }
        return null;

    }

}
