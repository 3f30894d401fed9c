// Stand-in for the host framework: a currency, kept in the knowledge base; created on first lookup by name.
package com.cyrarix.knowledge.wrap.currency;

import java.util.Iterator;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelUtil;

public class Currency extends AbstractWrapper implements Unit {

	/** The table of the currencies. */
	public static final String TABLE = "Currency";

	public Currency(KnowledgeObject ko) {
		super(ko);
	}

	/** The currency of the given name; an unknown name creates a currency of that name. */
	public static synchronized Currency getCurrencyInstance(String name) {
		KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
		Iterator<KnowledgeObject> found = kb.getObjectsByAttribute(TABLE, "name", name);
		if (found.hasNext()) {
			return (Currency) found.next().getWrapper();
		}
		TLClass type = (TLClass) TLModelUtil.findType(TABLE, TABLE);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(Currency.class);
		}
		KnowledgeObject ko = kb.createKnowledgeObject(TABLE, type);
		ko.setAttributeValue("name", name);
		return (Currency) ko.getWrapper();
	}

}
