// Stand-in for the host framework: the resource provider for fast lists and their elements (label is the text of their I18N key).
package com.cyrarix.knowledge.gui.layout;

import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;

public class FastListElementResourceProvider extends WrapperResourceProvider {

	public static final FastListElementResourceProvider INSTANCE = new FastListElementResourceProvider();

	protected FastListElementResourceProvider() {
	}

	@Override
	public String getLabel(Object object) {
		return FastListElementLabelProvider.INSTANCE.getLabel(object);
	}

}
