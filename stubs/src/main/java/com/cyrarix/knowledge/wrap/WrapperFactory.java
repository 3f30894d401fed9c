// Stand-in for the host framework: creates the wrapper of a knowledge object through the wrapper class bound to its model type.
package com.cyrarix.knowledge.wrap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.model.TLClass;

public class WrapperFactory {

	/** The wrapper of the given item; <code>null</code> for <code>null</code>. */
	public static Wrapper getWrapper(KnowledgeItem item) {
		return item == null ? null : item.getWrapper();
	}

	/**
	 * The wrapper of the live object with the given identifier in the default knowledge base;
	 * <code>null</code> if there is none. Identifiers are unique over all tables, so the table
	 * name only names where the object is expected.
	 */
	public static Wrapper getWrapper(TLID id, String table) {
		if (id == null) {
			return null;
		}
		KnowledgeObject object = ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).resolveObjectName(id);
		return object == null ? null : object.getWrapper();
	}

	/** The wrapper of the live object with the given identifier, expected in one of the given tables. */
	public static Wrapper getWrapper(TLID id, String[] tables) {
		return getWrapper(id, tables.length == 0 ? null : tables[0]);
	}

	/** Wrappers of all live objects of the given table. */
	public static List<Wrapper> getWrappersByType(String table, KnowledgeBase kb) {
		List<Wrapper> result = new ArrayList<>();
		for (KnowledgeObject object : kb.getAllKnowledgeObjects(table)) {
			result.add(object.getWrapper());
		}
		return result;
	}

	/**
	 * Creates a new wrapper for the given object, calling the <code>(KnowledgeObject)</code>
	 * constructor of the wrapper class bound to the object's model type (or to a super type); a
	 * plain wrapper if none is bound.
	 */
	public static Wrapper createWrapper(KnowledgeObject object) {
		TLClass type = object.getType();
		Class<?> implementation = type == null ? null : type.getImplementationClass();
		if (implementation == null) {
			return new PlainWrapper(object);
		}
		try {
			Constructor<?> constructor = implementation.getDeclaredConstructor(KnowledgeObject.class);
			constructor.setAccessible(true);
			return (Wrapper) constructor.newInstance(object);
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException("Creating a " + implementation.getName() + " for " + object + " failed.",
				cause);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("The class " + implementation.getName() + " bound to type " + type
				+ " has no usable (KnowledgeObject) constructor.", ex);
		}
	}

	/** The wrapper of objects whose type has no wrapper class bound. */
	private static final class PlainWrapper extends AbstractWrapper {

		PlainWrapper(KnowledgeObject ko) {
			super(ko);
		}

	}

}
