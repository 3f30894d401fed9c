// Stand-in for the host framework: the usual provider of the dialog choosing the selection of a select field.
package com.cyrarix.layout.form.selection;

import com.cyrarix.basic.config.InstantiationContext;

public class DefaultSelectDialogProvider implements SelectDialogProvider {

	private final SelectDialogConfig _config;

	/**
	 * Creates a provider from its configuration.
	 */
	public DefaultSelectDialogProvider(InstantiationContext context, SelectDialogConfig config) {
		_config = config;
	}

	@Override
	public SelectDialogConfig getConfig() {
		return _config;
	}
}
