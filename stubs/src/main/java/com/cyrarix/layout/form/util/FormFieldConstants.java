// Stand-in for the host framework: the common names of form fields (the project uses none of its constants, only the interface).
package com.cyrarix.layout.form.util;

public interface FormFieldConstants {
	// No constants are used by the project.
}
