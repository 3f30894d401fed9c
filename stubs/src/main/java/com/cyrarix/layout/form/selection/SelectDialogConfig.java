// Stand-in for the host framework: the configuration of the dialog choosing the selection of a select field.
package com.cyrarix.layout.form.selection;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;

public interface SelectDialogConfig extends ConfigurationItem {

	/**
	 * The depth up to which the tree of options is expanded when the dialog opens.
	 */
	@Name("initialTreeExpansionDepth")
	int getInitialTreeExpansionDepth();

	/**
	 * Sets {@link #getInitialTreeExpansionDepth()}.
	 */
	void setInitialTreeExpansionDepth(int depth);
}
