// Stand-in for the host framework: an element of a fast list, kept in the knowledge base; created on first lookup by name.
package com.cyrarix.knowledge.wrap.list;

import java.util.Iterator;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.util.TLModelUtil;

public class FastListElement extends AbstractWrapper implements TLClassifier {

	/** The table of the elements. */
	public static final String TABLE = "FastListElt";

	/** The attribute holding the description of an element. */
	public static final String DESCRIPTION = "descr";

	/** The attribute holding the color of an element. */
	public static final String COLOR = "color";

	public FastListElement(KnowledgeObject ko) {
		super(ko);
	}

	/** The model class of elements (bound to this wrapper class). */
	static TLClass type() {
		TLClass type = (TLClass) TLModelUtil.findType(FastList.TABLE, TABLE);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(FastListElement.class);
		}
		return type;
	}

	/**
	 * The element of the given name (in any list); an unknown name creates an element of that name
	 * that belongs to no list.
	 */
	public static FastListElement getElementByName(String name) {
		synchronized (FastList.class) {
			KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
			Iterator<KnowledgeObject> found = kb.getObjectsByAttribute(TABLE, "name", name);
			if (found.hasNext()) {
				return (FastListElement) found.next().getWrapper();
			}
			KnowledgeObject ko = kb.createKnowledgeObject(TABLE, type());
			ko.setAttributeValue("name", name);
			return (FastListElement) ko.getWrapper();
		}
	}

	/** The list this element belongs to; <code>null</code> if none. */
	public FastList getList() {
		return (FastList) getValue(FastList.OWNER);
	}

	/** The raw value of the given attribute of this element. */
	public Object tGetData(String attribute) {
		return getValue(attribute);
	}

	/** The position of this element in its list. */
	public int getOrder() {
		Object order = getValue(FastList.ORDER);
		return order == null ? 0 : ((Number) order).intValue();
	}

}
