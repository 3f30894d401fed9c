/*
 * A filter that accepts an object exactly when it is a visible FormMember.
 */
package com.cyrarix.project.pos.util;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.layout.form.FormMember;

/**
 * This filter accepts all visible FormMember objects.
 * 
 */
public class VisibleFormMembersFilter implements Filter {


	public static final Filter INSTANCE = new VisibleFormMembersFilter();
	
	@Override
	public boolean accept(Object object) {
		// Any argument that is not a FormMember throws ClassCastException.
		return ((FormMember) object).isVisible();
	}

}
