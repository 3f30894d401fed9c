// Stand-in for the host framework: the message keys of the form components.
package com.cyrarix.layout.form.component;

import com.cyrarix.basic.util.ResKey;

public class I18NConstants {

	/** Message: the changes could not be committed. */
	public static final ResKey ERROR_COMMIT_FAILED = ResKey.legacy(I18NConstants.class.getName() + ".ERROR_COMMIT_FAILED");
}
