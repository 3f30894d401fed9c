// Stand-in for the host framework: something whose settings are chosen in a form before it is built.
package com.cyrarix.reporting.flex.chart.config.gui;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.layout.form.FormContainer;

public interface InteractiveBuilder<B, O> {

	/**
	 * Adds the fields for the settings to the given container.
	 */
	void createUI(FormContainer container, O anObserver);

	/**
	 * Builds the result from the settings in the given container.
	 */
	B build(FormContainer container);

	/**
	 * The configuration the settings are taken from; <code>null</code> for a builder that was not
	 * created from a configuration.
	 */
	default ConfigurationItem getConfig() {
		return null;
	}

}
