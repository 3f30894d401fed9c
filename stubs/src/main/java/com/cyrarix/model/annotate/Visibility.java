// Stand-in for the host framework: how an attribute is shown in a form.
package com.cyrarix.model.annotate;

public enum Visibility {

	EDITABLE,

	READ_ONLY,

	HIDDEN;

}
