// Stand-in for the host framework: how a value changed between the compared versions.
package com.cyrarix.layout.form.decorator;

public enum ChangeInfo {

	/** The value is new in the compared version. */
	CREATED,

	/** The value was removed in the compared version. */
	REMOVED,

	/** The value differs. */
	CHANGED,

	/** The value is the same. */
	NO_CHANGE;
}
