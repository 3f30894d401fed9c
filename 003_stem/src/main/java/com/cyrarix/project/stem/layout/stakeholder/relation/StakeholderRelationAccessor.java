/*
 * Supplies the table cells of the stakeholder relation editor. For a Stakeholder row and the
 * properties "description", "stakeType" or "weighting", getValue looks up that stakeholder's
 * member in the component's form context and returns an editing control for it, built at most once
 * per control ID. New controls are registered with the form component and also kept in a local
 * cache, which getControl consults when the component no longer holds the control. Every other
 * object or property, and any failure, falls back to the wrapped object's plain value.
 */
package com.cyrarix.project.stem.layout.stakeholder.relation;

import com.cyrarix.basic.Logger;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.control.ColoredSelectControl;
import com.cyrarix.layout.form.control.ExpandableTextInputControl;
import com.cyrarix.layout.form.control.FractionSelectControl;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.project.stem.stakeholder.Stakeholder;

import java.util.HashMap;
import java.util.Map;

/**
 * Accessor for editable stakeholder relations.
 */
public class StakeholderRelationAccessor extends ReadOnlyAccessor<Object> {

	/**
	 * private attribute for the FormComponent
	 */
	private FormComponent formComponent;
	/**
	 * private attribute for the FormContext
	 */
	private FormContext formContext;

	/**
	 * private map for the constructed controls
	 */
	private Map myControls;

	/**
	 * Creates an accessor for the given component.
	 * 
	 * @param aComponent the parent aComponent
	 */
	public StakeholderRelationAccessor(FormComponent aComponent) {
		this.formComponent = aComponent;
		this.formContext = aComponent.getFormContext();
		// Raw map from control ID (the member's name relative to the form context) to the control
		// built for it; entries are never removed here.
		this.myControls = new HashMap();
	}

	/**
	 * Retrieves a Control either from the FormMember given or from the own
	 * buffered controls.
	 * 
	 * @param aField
	 *        the FormMember to check
	 * @return a control of the FormMember
	 */
	private Control getControl(FormMember aField) {
		String theFieldName = StakeholderRelationEditComponent.getControlID(aField, formContext);
		Control theResult = null;

		// The component is asked first; only on a miss is the cache read, and a cached hit is
		// registered with the component again so both agree.
		if (((theResult = formComponent.getControl(theFieldName)) == null)
				&& ((theResult = (Control) myControls.get(theFieldName)) != null)) {
			formComponent.addControl(theFieldName, theResult);
		}
		return theResult;
	}

	@Override
	public Object getValue(Object aObject, String aProperty) {
		try {

			FormMember theField = null;
			Control theControl = null;
			String theControlKey = null;
			if (aObject instanceof Stakeholder) {
				Stakeholder theStakeholder = (Stakeholder) aObject;
				if ("description".equals(aProperty)) {
					theField = formComponent.getFormContext().getMember(
						StakeholderRelationEditComponent.getAttributeID("description",
							theStakeholder));
					theControlKey = StakeholderRelationEditComponent.getControlID(theField, formContext);
					if ((theControl = getControl(theField)) != null) {
						return theControl;
					}
					// The cast holds only if the member is the expandable string field that
					// addDynamicFieldsForStakeholder created for this stakeholder.
					theControl = new ExpandableTextInputControl((StringField) theField, 40);
					((ExpandableTextInputControl) theControl).setStartCutPosition(20);
					formComponent.addControl(theControlKey, theControl);
				}
				else if ("stakeType".equals(aProperty)) {
					theField = formComponent.getFormContext().getMember(
						StakeholderRelationEditComponent.getAttributeID("stakeType",
							theStakeholder));
					theControlKey = StakeholderRelationEditComponent.getControlID(theField, formContext);
					if ((theControl = getControl(theField)) != null) {
						return theControl;
					}
					theControl = new ColoredSelectControl((SelectField) theField);
					formComponent.addControl(theControlKey, theControl);
				}
				else if ("weighting".equals(aProperty)) {
					theField = formComponent.getFormContext().getMember(
						StakeholderRelationEditComponent.getAttributeID("weighting",
							theStakeholder));
					theControlKey = StakeholderRelationEditComponent.getControlID(theField, formContext);
					if ((theControl = getControl(theField)) != null) {
						return theControl;
					}
					theControl = new FractionSelectControl((SelectField) theField);
					formComponent.addControl(theControlKey, theControl);
				}

				// Reached only when a control was built in this call; a returned cached or
				// registered control never gets here.
				if (theControl != null) {
					myControls.put(theControlKey, theControl);
					return theControl;
				}
			}

		}
		catch (Exception ex) {
			// Any exception, such as a failed cast, is logged and control falls through to the
			// plain value.
			Logger.error("Error getting control by accessor", ex, this);
		}

		// Also covers non-Stakeholder objects and other properties such as "name".
		return WrapperAccessor.INSTANCE.getValue(aObject, aProperty);
	}
}
