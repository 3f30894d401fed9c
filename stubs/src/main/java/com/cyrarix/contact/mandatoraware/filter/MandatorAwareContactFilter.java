// Stand-in for the host framework: accepts contacts as values of an attribute of the edited object.
package com.cyrarix.contact.mandatoraware.filter;

import com.cyrarix.contact.business.AbstractContact;
import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;
import com.cyrarix.model.TLObject;

public class MandatorAwareContactFilter extends AbstractAttributedValueFilter {

	@Override
	public boolean accept(Object anObject, EditContext anEditContext) {
		TLObject attributed = anEditContext == null ? null : anEditContext.getObject();
		return checkBasics(attributed, anEditContext, anObject);
	}

	/** Whether the given object is a contact that may be a value of the attribute of the given object. */
	protected boolean checkBasics(TLObject anAttributed, EditContext anEditContext, Object anObject) {
		return anObject instanceof AbstractContact;
	}
}
