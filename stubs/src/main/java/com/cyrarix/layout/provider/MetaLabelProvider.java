// Stand-in for the host framework: the label of any object (wrappers by name, dates formatted, else text).
package com.cyrarix.layout.provider;

import java.util.Collection;
import java.util.Date;
import java.util.StringJoiner;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;

public class MetaLabelProvider implements LabelProvider {

	/** The single instance. */
	public static final MetaLabelProvider INSTANCE = new MetaLabelProvider();

	@Override
	public String getLabel(Object object) {
		if (object == null) {
			return "";
		}
		if (object instanceof String) {
			return (String) object;
		}
		if (object instanceof Wrapper) {
			return ((Wrapper) object).getName();
		}
		if (object instanceof Date) {
			return HTMLFormatter.getInstance().formatDate((Date) object);
		}
		if (object instanceof Collection) {
			StringJoiner result = new StringJoiner(", ");
			for (Object element : (Collection<?>) object) {
				result.add(getLabel(element));
			}
			return result.toString();
		}
		return String.valueOf(object);
	}
}
