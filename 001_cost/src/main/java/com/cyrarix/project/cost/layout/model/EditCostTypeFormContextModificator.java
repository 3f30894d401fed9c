/*
 * Changes how options are labelled in the select fields for two attributes of the cost type edit
 * form: each option shows its own label followed by its parent's label in parentheses. It is used
 * through one shared instance and leaves every other form member untouched.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.element.layout.meta.DefaultFormContextModificator;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

/**
 * {@link DefaultFormContextModificator} labeling the cost type options of the cost type selection
 * fields together with the label of their parent
 * 
 */
public class EditCostTypeFormContextModificator extends DefaultFormContextModificator {

	/**
	 * singleton instance
	 */
	public static final EditCostTypeFormContextModificator INSTANCE = new EditCostTypeFormContextModificator();

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private EditCostTypeFormContextModificator() {
		//singleton constructor
	}

	/**
	 * @see com.cyrarix.element.layout.meta.DefaultFormContextModificator#modify(com.cyrarix.mig.html.layout.LayoutComponent,
	 *      java.lang.String, com.cyrarix.layout.form.FormMember,
	 *      com.cyrarix.model.TLStructuredTypePart, com.cyrarix.model.TLClass,
	 *      com.cyrarix.model.TLObject, com.cyrarix.element.meta.AttributeUpdate,
	 *      com.cyrarix.element.meta.form.AttributeFormContext,
	 *      com.cyrarix.layout.form.FormContainer)
	 */
	@Override
	public void modify(LayoutComponent component, String aName, FormMember aMember, TLStructuredTypePart aMA,
			TLClass type, TLObject anAttributed, AttributeUpdate anUpdate, AttributeFormContext aContext,
			FormContainer currentGroup) {
		// Only members named usedCostType or childCostTypes that are also select fields are
		// changed; any other name or member type passes through with no effect.
		if (("usedCostType".equals(aName) || "childCostTypes".equals(aName)) && aMember instanceof SelectField) {
			SelectField theField = (SelectField) aMember;
			theField.setOptionLabelProvider(new LabelProvider() {
				@Override
				public String getLabel(Object anObject) {
					// The cast expects every option to be a StructuredElement; for example an
					// option labelled Travel whose parent is labelled Staff shows as "Travel
					// (Staff)".
					StructuredElement theType = (StructuredElement) anObject;
					return MetaLabelProvider.INSTANCE.getLabel(anObject) + " ("
						+ MetaLabelProvider.INSTANCE.getLabel(theType.getParent()) + ")";
				}

			});

		}
	}
}
