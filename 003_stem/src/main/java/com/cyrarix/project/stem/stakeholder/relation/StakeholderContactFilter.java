/*
 * Restricts the mandator-aware contact selection to stakeholders by overriding only the basic
 * check, which leaves the rest of the parent filter's logic in place.
 */
package com.cyrarix.project.stem.stakeholder.relation;

import com.cyrarix.contact.mandatoraware.filter.MandatorAwareContactFilter;
import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.stem.stakeholder.Stakeholder;

/**
 * This class filters stakeholder from the list of all contacts. It is used as
 * filter for the select tool to assign stakeholder to a project.
 * 
 */
@Deprecated
public class StakeholderContactFilter extends MandatorAwareContactFilter {

	/**
	 * Checks if <code>anObject</code> is a {@link Stakeholder}.
	 */
	@Override
	protected boolean checkBasics(TLObject anAttributed, EditContext editContext, Object anObject) {
		// Any object that is not a Stakeholder fails this check, and so does null.
		return anObject instanceof Stakeholder;
	}

}
