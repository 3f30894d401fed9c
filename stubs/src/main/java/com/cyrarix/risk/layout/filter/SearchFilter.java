// Stand-in for the host framework: a filter of risk items that offers the form fields to choose what it accepts.
package com.cyrarix.risk.layout.filter;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.layout.form.FormMember;

public interface SearchFilter extends Filter<Object> {

	/**
	 * Creates the form members choosing what this filter accepts; the filter reads its choice
	 * from them.
	 */
	FormMember[] createFormMembers(Object aModel);

}
