// Stand-in for the host framework: one step of the path to a form member: the name of a member in its container.
package com.cyrarix.layout.scripting.recorder.ref.field;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;

public interface FieldRef extends ConfigurationItem {

	/**
	 * The name of the member in its container.
	 */
	@Name("name")
	String getName();

	/**
	 * Sets the name of the member in its container.
	 */
	void setName(String value);
}
