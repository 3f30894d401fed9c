// Stand-in for the host framework: the recorded name of a model object (a configuration item of properties).
package com.cyrarix.layout.scripting.recorder.ref;

import com.cyrarix.basic.config.ConfigurationItem;

public interface ModelName extends ConfigurationItem {
}
