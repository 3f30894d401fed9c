// Stand-in for the host framework: a named list of classifiers (fast list), kept in the knowledge base; created on first lookup.
package com.cyrarix.knowledge.wrap.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLEnumeration;
import com.cyrarix.model.TLModule;
import com.cyrarix.model.util.TLModelUtil;

public class FastList extends AbstractWrapper implements TLEnumeration {

	/** The table of the lists. */
	public static final String TABLE = "FastList";

	/** The attribute holding the order of an element in its list. */
	static final String ORDER = "order";

	/** The attribute holding the list of an element. */
	static final String OWNER = "owner";

	/** The attribute holding the type (classification) of a list. */
	public static final String TYPE = "classificationType";

	public FastList(KnowledgeObject ko) {
		super(ko);
	}

	/** The model class of lists (bound to this wrapper class). */
	static TLClass type() {
		TLClass type = (TLClass) TLModelUtil.findType(TABLE, TABLE);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(FastList.class);
		}
		return type;
	}

	/** The list of the given name; an unknown name creates an empty list of that name. */
	public static synchronized FastList getFastList(String name) {
		KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
		Iterator<KnowledgeObject> found = kb.getObjectsByAttribute(TABLE, "name", name);
		if (found.hasNext()) {
			return (FastList) found.next().getWrapper();
		}
		KnowledgeObject ko = kb.createKnowledgeObject(TABLE, type());
		ko.setAttributeValue("name", name);
		return (FastList) ko.getWrapper();
	}

	/** All lists, in the order they were created. */
	public static List<FastList> getAllLists() {
		List<FastList> result = new ArrayList<>();
		for (KnowledgeObject ko : PersistencyLayer.getKnowledgeBase().getAllKnowledgeObjects(TABLE)) {
			result.add((FastList) ko.getWrapper());
		}
		return result;
	}

	/** The lists of the given type. */
	public static List<FastList> getListsForType(String type) {
		List<FastList> result = new ArrayList<>();
		for (FastList list : getAllLists()) {
			if (type.equals(list.getListType())) {
				result.add(list);
			}
		}
		return result;
	}

	/** The types of all lists (each once). */
	public static Set<String> getAllListTypes() {
		Set<String> result = new LinkedHashSet<>();
		for (FastList list : getAllLists()) {
			if (list.getListType() != null) {
				result.add(list.getListType());
			}
		}
		return result;
	}

	/** The type (classification) of this list; <code>null</code> if none is set. */
	public String getListType() {
		return (String) getValue(TYPE);
	}

	public void setListType(String type) {
		setValue(TYPE, type);
	}

	/** The number of elements of this list. */
	public int size() {
		return elements().size();
	}

	/** The element of the given name in this list, or <code>null</code>. */
	public FastListElement getElementByName(String name) {
		return getElement(name);
	}

	/** The elements of this list in their order. */
	public List<FastListElement> elements() {
		List<FastListElement> result = new ArrayList<>();
		for (KnowledgeObject ko : getKnowledgeBase().getAllKnowledgeObjects(FastListElement.TABLE)) {
			FastListElement element = (FastListElement) ko.getWrapper();
			if (element.getList() == this) {
				result.add(element);
			}
		}
		result.sort(Comparator.comparingInt(FastListElement::getOrder));
		return result;
	}

	/** A new list of the elements of this list, in their order. */
	public List<FastListElement> copyElements() {
		return new ArrayList<>(elements());
	}

	/** The element of the given name in this list, or <code>null</code>. */
	public FastListElement getElement(String name) {
		for (FastListElement element : elements()) {
			if (name.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	/** Adds a new element of the given name at the end of this list. */
	public synchronized FastListElement addElement(String name) {
		List<FastListElement> elements = elements();
		KnowledgeObject ko = getKnowledgeBase().createKnowledgeObject(FastListElement.TABLE, FastListElement.type());
		ko.setAttributeValue("name", name);
		ko.setAttributeValue(OWNER, this);
		ko.setAttributeValue(ORDER, Integer.valueOf(elements.size()));
		return (FastListElement) ko.getWrapper();
	}

	/**
	 * Adds a new element with the given name, description and color at the end of this list. The
	 * knowledge base gives the element its identifier, so a given identifier is not used.
	 */
	public FastListElement addElement(TLID id, String name, String description, int color) {
		FastListElement result = addElement(name);
		result.setValue(FastListElement.DESCRIPTION, description);
		result.setValue(FastListElement.COLOR, Integer.valueOf(color));
		return result;
	}

	@Override
	public List<FastListElement> getClassifiers() {
		return elements();
	}

	/** Lists belong to no module. */
	@Override
	public TLModule getModule() {
		return null;
	}

}
