// Stand-in for the host framework: an attribute of a model class as the host configures it.
package com.cyrarix.element.meta.kbbased;

import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;

public class ConfiguredAttributeImpl extends TLClassPart {

	public ConfiguredAttributeImpl(TLClass owner, String name) {
		super(owner, name);
	}
}
