// Stand-in for the host framework: configuration of a recorded script action working on a model found by its name.
package com.cyrarix.layout.scripting.action;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.layout.scripting.runtime.action.AbstractApplicationActionOp;

public interface ModelAction extends PolymorphicConfiguration<AbstractApplicationActionOp<?>> {

	/**
	 * The name of the model the action works on.
	 */
	@Name("model-name")
	ModelName getModelName();

	/**
	 * Sets the name of the model the action works on.
	 */
	void setModelName(ModelName value);
}
