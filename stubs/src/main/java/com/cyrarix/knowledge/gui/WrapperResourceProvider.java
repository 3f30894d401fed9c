// Stand-in for the host framework: the resource provider for wrappers (label is the wrapper's name).
package com.cyrarix.knowledge.gui;

import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;

public class WrapperResourceProvider extends AbstractResourceProvider {

	@Override
	public String getLabel(Object object) {
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}
}
