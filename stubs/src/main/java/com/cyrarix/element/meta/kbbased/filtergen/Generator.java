// Stand-in for the host framework: generates the list of options offered for an attribute.
package com.cyrarix.element.meta.kbbased.filtergen;

import java.util.List;

import com.cyrarix.element.meta.form.EditContext;

public interface Generator {

	/** The options for the attribute edited in the given context. */
	List<?> generateList(EditContext anEditContext);
}
