// Stand-in for the host framework: the label of a fast list (or of one of its elements) is the text of its I18N key.
package com.cyrarix.knowledge.gui.layout.list;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.model.TLNamed;
import com.cyrarix.util.Resources;

public class FastListElementLabelProvider implements LabelProvider {

	public static final FastListElementLabelProvider INSTANCE = new FastListElementLabelProvider();

	/** The I18N key of the label of the given list or element (its name). */
	public static ResKey labelKey(TLNamed listOrElement) {
		return ResKey.legacy(listOrElement.getName());
	}

	@Override
	public String getLabel(Object object) {
		if (object == null) {
			return "";
		}
		if (object instanceof TLNamed) {
			return Resources.getInstance().getString(labelKey((TLNamed) object));
		}
		return object.toString();
	}

}
