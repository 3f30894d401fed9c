// Stand-in for the host framework: the factory of the structure "RiskItems"; creates risk items that a holder takes up afterwards.
package com.cyrarix.risk.base;

import com.cyrarix.element.structured.TLStructureFactory;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;

public class RiskItemStructureFactory implements TLStructureFactory {

	/**
	 * A new open risk item of the given type ("Risk", "Issue", "Goal", "Activity"), named as the
	 * given object; adding it to the container is up to the caller.
	 */
	@Override
	public TLObject createObject(TLObject aContainer, String aTypeName, TLObject aContext) {
		TLClass type = RiskItemFactory.getInstance()
			.getMetaElement(RiskItemFactory.MODULE_NAME + "." + aTypeName.toLowerCase());
		TLObject item = PersistencyLayer.getKnowledgeBase().createKnowledgeObject(RiskItemHolderDelegator.TABLE, type)
			.getWrapper();
		item.setValue("name", aContext == null ? null : aContext.getValue("name"));
		item.setValue(AbstractRiskItem.ATTRIBUTE_STATE, RiskItem.STATE_OPENED);
		return item;
	}
}
