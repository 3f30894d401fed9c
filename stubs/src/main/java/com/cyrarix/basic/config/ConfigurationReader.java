// Stand-in for the host framework: reads a typed configuration item from an XML file.
package com.cyrarix.basic.config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.io.binary.BinaryData;

public class ConfigurationReader {

	private static final String CLASS_ATTRIBUTE = "class";

	private static final String KEY_ATTRIBUTE = "key";

	private final Map<String, ConfigurationDescriptor> _descriptors;

	private BinaryData _source;

	/**
	 * A reader of files whose root element names one of the given configuration interfaces.
	 */
	public ConfigurationReader(InstantiationContext context, Map<String, ConfigurationDescriptor> descriptors) {
		_descriptors = descriptors;
	}

	/**
	 * Sets the file to read; returns this reader.
	 */
	public ConfigurationReader setSource(BinaryData source) {
		_source = source;
		return this;
	}

	/**
	 * Reads the item of the source. Attributes of an element set the properties of the same name
	 * (parsed from their text); child elements set item-valued properties, or, with their own child
	 * elements, the entries of list-, set- and map-valued properties (map entries are keyed by
	 * their "name" or "key" attribute). A "class" attribute gives the implementation class of a
	 * polymorphic item; on an element of an instance-valued property (or an entry of a list of
	 * instances), the element configures the object that becomes the value.
	 */
	public ConfigurationItem read() throws ConfigurationException {
		if (_source == null) {
			throw new ConfigurationException("No source to read.");
		}
		Element root;
		try (InputStream in = _source.getStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception ex) {
			throw new ConfigurationException("Cannot parse '" + _source.getName() + "'.", ex);
		}
		ConfigurationDescriptor descriptor = _descriptors.get(localName(root));
		if (descriptor == null) {
			throw new ConfigurationException("Unexpected root element '" + localName(root) + "' in '"
				+ _source.getName() + "', expected one of " + _descriptors.keySet() + ".");
		}
		return readItem(root, descriptor.getConfigurationInterface());
	}

	private ConfigurationItem readItem(Element element, Class<? extends ConfigurationItem> declaredType) {
		Class<? extends ConfigurationItem> type = declaredType;
		Class<?> implementation = null;
		String className = element.getAttribute(CLASS_ATTRIBUTE);
		if (!className.isEmpty() && PolymorphicConfiguration.class.isAssignableFrom(declaredType)) {
			try {
				implementation = Class.forName(className.trim());
			} catch (ClassNotFoundException ex) {
				throw new ConfigurationException("Unknown class '" + className + "'.", ex);
			}
			type = TypedConfiguration.configurationInterface(implementation, declaredType);
		}
		ConfigurationItem item = TypedConfiguration.newConfigItem(type);
		if (implementation != null) {
			@SuppressWarnings("unchecked")
			PolymorphicConfiguration<Object> polymorphic = (PolymorphicConfiguration<Object>) item;
			polymorphic.setImplementationClass(implementation);
		}
		Map<String, PropertyDescriptor> properties = TypedConfiguration.properties(type);
		NamedNodeMap attributes = element.getAttributes();
		for (int n = 0; n < attributes.getLength(); n++) {
			Attr attribute = (Attr) attributes.item(n);
			String name = attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getName();
			if (name.equals(CLASS_ATTRIBUTE) || name.startsWith("xmlns") || attribute.getName().startsWith("xmlns")
				|| name.equals(KEY_ATTRIBUTE) && !properties.containsKey(KEY_ATTRIBUTE)) {
				// A "key" that is no property keys the item as map entry.
				continue;
			}
			PropertyDescriptor property = property(properties, name, type);
			TypedConfiguration.setProperty(item, name, TypedConfiguration.parseProperty(type, property, attribute.getValue()));
		}
		for (Element child : children(element)) {
			String name = localName(child);
			PropertyDescriptor property = property(properties, name, type);
			TypedConfiguration.setProperty(item, name, readValue(child, type, property));
		}
		return item;
	}

	private Object readValue(Element element, Class<?> owner, PropertyDescriptor property) {
		Method getter = property.getter();
		Class<?> valueType = getter.getReturnType();
		if (element.hasAttribute(CLASS_ATTRIBUTE) && !ConfigurationItem.class.isAssignableFrom(valueType)
			&& getter.getAnnotation(InstanceFormat.class) != null) {
			// The value is the object the element configures.
			PolymorphicConfiguration<?> config = (PolymorphicConfiguration<?>) readItem(element, PolymorphicConfiguration.class);
			return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		}
		if (ConfigurationItem.class.isAssignableFrom(valueType)) {
			return readItem(element, valueType.asSubclass(ConfigurationItem.class));
		}
		List<Element> entries = children(element);
		boolean collection = Collection.class.isAssignableFrom(valueType);
		boolean map = Map.class.isAssignableFrom(valueType);
		if ((collection || map) && !entries.isEmpty()) {
			Class<?> elementType = TypedConfiguration.elementType(getter);
			List<Object> values = new ArrayList<>();
			Map<String, Object> byKey = new LinkedHashMap<>();
			for (Element entry : entries) {
				Object value;
				if (ConfigurationItem.class.isAssignableFrom(elementType)) {
					value = readItem(entry, elementType.asSubclass(ConfigurationItem.class));
				} else if (entry.hasAttribute(CLASS_ATTRIBUTE) && getter.getAnnotation(InstanceFormat.class) != null) {
					// An entry of a list of instances: the object the entry configures.
					value = SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
						.getInstance((PolymorphicConfiguration<?>) readItem(entry, PolymorphicConfiguration.class));
				} else {
					String text = entry.hasAttribute("value") ? entry.getAttribute("value") : entry.getTextContent().trim();
					value = TypedConfiguration.ItemHandlerAccess.fromString(text, elementType);
				}
				values.add(value);
				String key = entry.hasAttribute(KEY_ATTRIBUTE) ? entry.getAttribute(KEY_ATTRIBUTE) : entry.getAttribute("name");
				byKey.put(key, value);
			}
			if (map) {
				return byKey;
			}
			if (Set.class.isAssignableFrom(valueType)) {
				return new LinkedHashSet<>(values);
			}
			return values;
		}
		return TypedConfiguration.parseProperty(owner, property, element.getTextContent().trim());
	}

	private static PropertyDescriptor property(Map<String, PropertyDescriptor> properties, String name, Class<?> type) {
		PropertyDescriptor result = properties.get(name);
		if (result == null) {
			throw new ConfigurationException("No property '" + name + "' in " + type.getName() + ".");
		}
		return result;
	}

	private static List<Element> children(Element element) {
		List<Element> result = new ArrayList<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				result.add((Element) child);
			}
		}
		return result;
	}

	private static String localName(Element element) {
		return element.getLocalName() != null ? element.getLocalName() : element.getTagName();
	}
}
