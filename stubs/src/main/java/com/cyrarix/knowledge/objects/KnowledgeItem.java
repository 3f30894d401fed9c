// Stand-in for the host framework: a persistent item of the knowledge base (object or association).
package com.cyrarix.knowledge.objects;

import com.cyrarix.dob.DataObject;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;

public interface KnowledgeItem extends DataObject {

	/** The table this item is kept in. */
	MOStructure tTable();

	/** The identity of this item. */
	ObjectKey tId();

	KnowledgeBase getKnowledgeBase();

	/** The wrapper of this item (created through the binding of its model type). */
	Wrapper getWrapper();

	@Override
	Object getAttributeValue(String attribute);

	@Override
	void setAttributeValue(String attribute, Object value);

	/** Whether this item is kept in the table of the given name. */
	boolean isInstanceOf(String table);

	/** Whether this item is not deleted. */
	boolean isAlive();

}
