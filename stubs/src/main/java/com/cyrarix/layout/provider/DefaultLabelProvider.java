// Stand-in for the host framework: labels an object by its name (named objects) or its text.
package com.cyrarix.layout.provider;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.LabelProvider;

public class DefaultLabelProvider implements LabelProvider {

	/** The single instance. */
	public static final DefaultLabelProvider INSTANCE = new DefaultLabelProvider();

	@Override
	public String getLabel(Object object) {
		if (object == null) {
			return "";
		}
		if (object instanceof Wrapper) {
			return ((Wrapper) object).getName();
		}
		return String.valueOf(object);
	}
}
