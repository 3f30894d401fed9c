// Stand-in for the host framework: finds the resources assigned to objects and the date range they are planned in.
package com.cyrarix.resources.model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import com.cyrarix.basic.XMLProperties;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.model.TLStructuredTypePart;

/**
 * The resources of an object are the {@link Resource}s held by its attributes: those named
 * (comma separated) by the property {@value #ATTRIBUTES} of the resolver, or all attributes of its
 * type if none are named.
 */
public class ResourceResolver {

	/** The property naming the class of the resolver (see {@link #getInstance()}). */
	private static final String CLASS_NAME = "className";

	/** The property naming the attributes that hold resources. */
	private static final String ATTRIBUTES = "attributes";

	private static ResourceResolver _instance;

	private final Properties _properties;

	public ResourceResolver(Properties someProperties) {
		_properties = someProperties == null ? new Properties() : someProperties;
	}

	/**
	 * The resolver, created on first use from the properties of this class (see
	 * {@link XMLProperties#getProperties(Class)}): the property {@value #CLASS_NAME} names its class
	 * (a subclass with a constructor taking the properties); this class if none is named.
	 */
	public static synchronized ResourceResolver getInstance() {
		if (_instance == null) {
			Properties properties = XMLProperties.getInstance().getProperties(ResourceResolver.class);
			String className = properties.getProperty(CLASS_NAME);
			if (className == null || className.trim().isEmpty()) {
				_instance = new ResourceResolver(properties);
			} else {
				try {
					Constructor<? extends ResourceResolver> constructor =
						Class.forName(className.trim()).asSubclass(ResourceResolver.class).getConstructor(Properties.class);
					_instance = constructor.newInstance(properties);
				} catch (ReflectiveOperationException | ClassCastException ex) {
					throw new ConfigurationException("Cannot create the resource resolver '" + className + "'.", ex);
				}
			}
		}
		return _instance;
	}

	/** The properties this resolver was configured with. */
	public Properties getProperties() {
		return _properties;
	}

	/**
	 * The start and end date of the given object: those of its start and end milestone for a
	 * milestone range, otherwise <code>null</code>.
	 */
	public Date[] getRange(Object anObj) {
		if (anObj instanceof MSRange) {
			MSRange range = (MSRange) anObj;
			return new Date[] { range.getStartDate(), range.getEndDate() };
		}
		return null;
	}

	/** The resources assigned to the given object itself. */
	public List<Resource> getResourcesFor(TLObject anObject) {
		Set<Resource> result = new LinkedHashSet<>();
		for (TLStructuredTypePart attribute : getAttributes(anObject)) {
			for (Object value : values(anObject.getValue(attribute.getName()))) {
				if (value instanceof Resource) {
					result.add((Resource) value);
				}
			}
		}
		return new ArrayList<>(result);
	}

	/** The resources assigned to the given object or to the elements below it. */
	public List<Resource> getAllResources(TLObject anObject) {
		Set<Resource> result = new LinkedHashSet<>();
		collectAll(anObject, result);
		return new ArrayList<>(result);
	}

	/** The persons among the resources assigned to the given object itself. */
	public List<Resource> getPersonsFor(TLObject anObject) {
		return persons(getResourcesFor(anObject));
	}

	/** The persons among the resources assigned to the given object or to the elements below it. */
	public List<Resource> getAllPersons(TLObject anObject) {
		return persons(getAllResources(anObject));
	}

	/** The attributes of the given object that hold the given resource. */
	public Set<TLStructuredTypePart> getAttributesForResource(Resource aResource, TLObject anObject) {
		Set<TLStructuredTypePart> result = new LinkedHashSet<>();
		for (TLStructuredTypePart attribute : getAttributes(anObject)) {
			if (values(anObject.getValue(attribute.getName())).contains(aResource)) {
				result.add(attribute);
			}
		}
		return result;
	}

	private void collectAll(TLObject anObject, Set<Resource> someResources) {
		someResources.addAll(getResourcesFor(anObject));
		if (anObject instanceof StructuredElement) {
			for (StructuredElement child : ((StructuredElement) anObject).getChildren()) {
				collectAll(child, someResources);
			}
		}
	}

	private List<TLStructuredTypePart> getAttributes(TLObject anObject) {
		List<TLStructuredTypePart> result = new ArrayList<>();
		TLStructuredType type = anObject == null ? null : anObject.tType();
		if (type == null) {
			return result;
		}
		String names = _properties.getProperty(ATTRIBUTES);
		if (names == null || names.trim().isEmpty()) {
			result.addAll(type.getAllParts());
		} else {
			for (String name : names.split(",")) {
				if (!name.trim().isEmpty()) {
					result.add(type.getPart(name.trim()));
				}
			}
		}
		return result;
	}

	private static List<Object> values(Object aValue) {
		List<Object> result = new ArrayList<>();
		if (aValue instanceof Collection<?>) {
			result.addAll((Collection<?>) aValue);
		} else if (aValue != null) {
			result.add(aValue);
		}
		return result;
	}

	private static List<Resource> persons(List<Resource> someResources) {
		List<Resource> result = new ArrayList<>();
		for (Resource resource : someResources) {
			if (resource instanceof PersonContact) {
				result.add(resource);
			}
		}
		return result;
	}
}
