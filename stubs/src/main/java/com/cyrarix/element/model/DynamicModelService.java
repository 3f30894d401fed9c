// Stand-in for the host framework: holds the factory of each structure (dynamic model) by the structure's name.
package com.cyrarix.element.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.element.meta.kbbased.AbstractWrapperResolver;
import com.cyrarix.element.structured.StructuredElementFactory;

public class DynamicModelService {

	private static final Map<String, Object> FACTORIES = new ConcurrentHashMap<>();

	/**
	 * The factory of the structure of the given name, as the application configured it;
	 * <code>null</code> if none is configured.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFactoryFor(String aStructureName) {
		return (T) FACTORIES.get(aStructureName);
	}

	/**
	 * Configures the factory of the structure of the given name (the host does this from its
	 * configuration when it starts). The factory learns the name of its structure.
	 */
	public static void registerFactory(String aStructureName, Object aFactory) {
		if (aFactory instanceof AbstractWrapperResolver) {
			((AbstractWrapperResolver) aFactory).initStructureName(aStructureName);
		}
		if (aFactory instanceof StructuredElementFactory) {
			((StructuredElementFactory) aFactory).initStructureName(aStructureName);
		}
		FACTORIES.put(aStructureName, aFactory);
	}
}
