// Stand-in for the host framework: a unit of measure kept in the knowledge base.
package com.cyrarix.knowledge.wrap.unit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelUtil;

public class UnitWrapper extends AbstractWrapper implements Unit {

	/** The table of the units. */
	public static final String TABLE = "Unit";

	/** The attribute holding the position of a unit in lists. */
	public static final String SORT_ORDER = "sortOrder";

	public UnitWrapper(KnowledgeObject ko) {
		super(ko);
	}

	/** Creates a unit of the given name at the given position in lists (may be <code>null</code>). */
	public static synchronized UnitWrapper createUnit(KnowledgeBase kb, String name, Integer position) {
		TLClass type = (TLClass) TLModelUtil.findType(TABLE, TABLE);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(UnitWrapper.class);
		}
		KnowledgeObject ko = kb.createKnowledgeObject(TABLE, type);
		ko.setAttributeValue("name", name);
		ko.setAttributeValue(SORT_ORDER, position);
		return (UnitWrapper) ko.getWrapper();
	}

	/** All units (currencies not included), by their position. */
	public static List<Unit> getAllUnits() {
		List<Unit> result = new ArrayList<>();
		for (KnowledgeObject ko : PersistencyLayer.getKnowledgeBase().getAllKnowledgeObjects(TABLE)) {
			result.add((Unit) ko.getWrapper());
		}
		result.sort(Comparator.comparingInt(UnitWrapper::position));
		return result;
	}

	private static int position(Unit unit) {
		Object position = unit.getValue(SORT_ORDER);
		return position instanceof Number ? ((Number) position).intValue() : Integer.MAX_VALUE;
	}

}
