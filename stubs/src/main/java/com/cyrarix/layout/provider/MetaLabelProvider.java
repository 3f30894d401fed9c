// Stand-in for the host framework: the label of any object (list elements by their text, wrappers by the label provider of their type or by name, model types and attributes by the text of their key, dates formatted, else text).
package com.cyrarix.layout.provider;

import java.util.Collection;
import java.util.Date;
import java.util.StringJoiner;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.model.TLStructuredTypePart;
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
		if (object instanceof FastListElement) {
			return FastListElementLabelProvider.INSTANCE.getLabel(object);
		}
		if (object instanceof Wrapper) {
			LabelProvider typeProvider = typeProvider((Wrapper) object);
			return typeProvider != null ? typeProvider.getLabel(object) : ((Wrapper) object).getName();
		}
		if (object instanceof TLClass) {
			// The text of the type's key ("<module>.<type>").
			return Resources.getInstance().getString(ResKey.legacy(object.toString()));
		}
		if (object instanceof TLStructuredTypePart) {
			// The text of the attribute's key ("<module>.<type>.<attribute>").
			TLStructuredTypePart part = (TLStructuredTypePart) object;
			return Resources.getInstance().getString(ResKey.legacy(part.getOwner() + "." + part.getName()));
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

	/**
	 * The label provider that the settings give the type of the given object
	 * ("property.com.cyrarix.layout.provider.MetaLabelProvider/&lt;module&gt;.&lt;Type&gt;=&lt;class&gt;", its
	 * INSTANCE or a new one), or null.
	 */
	private static LabelProvider typeProvider(Wrapper object) {
		TLStructuredType type = object.tType();
		String name = type == null ? null
			: Configuration.getConfiguration(MetaLabelProvider.class).getValue(type.getModule().getName() + "." + type.getName());
		if (name == null) {
			return null;
		}
		try {
			Class<?> providerClass = Class.forName(name);
			try {
				return (LabelProvider) providerClass.getField("INSTANCE").get(null);
			} catch (NoSuchFieldException ex) {
				return (LabelProvider) providerClass.getDeclaredConstructor().newInstance();
			}
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("Cannot create label provider " + name + ".", ex);
		}
	}
}
