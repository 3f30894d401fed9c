// Stand-in for the host framework: the label of any object (wrappers by name, model types by the text of their key, dates formatted, else text).
package com.cyrarix.layout.provider;

import java.util.Collection;
import java.util.Date;
import java.util.StringJoiner;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.TLClass;
import com.cyrarix.util.Resources;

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
		if (object instanceof TLClass) {
			// The text of the type's key ("<module>.<type>").
			return Resources.getInstance().getString(ResKey.legacy(object.toString()));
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
