// Stand-in for the host framework: a hook that adjusts the members of an attribute form after they were created.
package com.cyrarix.element.layout.meta;

import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

public class DefaultFormContextModificator {

	/**
	 * Creates the modificator.
	 */
	protected DefaultFormContextModificator() {
		// Subclasses give the instance.
	}

	/**
	 * Adjusts the given member created for the given attribute; by default it stays as it is.
	 *
	 * @param component
	 *        The component showing the form.
	 * @param name
	 *        The name of the member.
	 * @param member
	 *        The member created for the attribute.
	 * @param attribute
	 *        The attribute edited.
	 * @param type
	 *        The type of the object edited.
	 * @param attributed
	 *        The object edited; null when a new object is created.
	 * @param update
	 *        The planned edit of the attribute.
	 * @param context
	 *        The form the member belongs to.
	 * @param currentGroup
	 *        The container the member is added to.
	 */
	public void modify(LayoutComponent component, String name, FormMember member, TLStructuredTypePart attribute,
			TLClass type, TLObject attributed, AttributeUpdate update, AttributeFormContext context,
			FormContainer currentGroup) {
		// Nothing to adjust by default.
	}
}
