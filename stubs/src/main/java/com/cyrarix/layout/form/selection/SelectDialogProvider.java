// Stand-in for the host framework: provides the dialog choosing the selection of a select field (no dialog is shown in the stand-in).
package com.cyrarix.layout.form.selection;

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;

public interface SelectDialogProvider {

	/**
	 * The configuration of the dialog.
	 */
	SelectDialogConfig getConfig();

	/**
	 * A provider whose dialog shows the options in a table (the stand-in has a single kind of
	 * provider, the default one with a default configuration).
	 */
	static SelectDialogProvider newTableInstance() {
		return new DefaultSelectDialogProvider(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY,
			TypedConfiguration.newConfigItem(SelectDialogConfig.class));
	}
}
