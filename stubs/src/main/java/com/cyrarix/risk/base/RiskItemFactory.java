// Stand-in for the host framework: the factory of risk items; gives their model types and finds all items of a type.
package com.cyrarix.risk.base;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;
import com.cyrarix.risk.util.RiskUtil;

public class RiskItemFactory {

	/** The module of the model types of risk items. */
	public static final String MODULE_NAME = "riskItem";

	private static final RiskItemFactory INSTANCE = new RiskItemFactory();

	/**
	 * The factory instance.
	 */
	public static RiskItemFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The name of the module of the model types of risk items.
	 */
	public String getModuleName() {
		return MODULE_NAME;
	}

	/**
	 * The model type of the given name, e.g. "riskItem.activity".
	 */
	public TLClass getMetaElement(String aName) {
		return MetaElementFactory.getInstance().getGlobalMetaElement(aName);
	}

	/**
	 * All live risk items of the given type ("Risk", "Issue", "Goal", "Activity"; every type for
	 * <code>null</code>). With <code>withHistoric</code> the items of frozen versions are included;
	 * the stand-in keeps only current items, so the flag changes nothing.
	 */
	public List<RiskItem> getAllRiskItems(String aType, boolean withHistoric) {
		List<RiskItem> theResult = new ArrayList<>();
		for (KnowledgeObject theKO : PersistencyLayer.getKnowledgeBase()
			.getAllKnowledgeObjects(RiskItemHolderDelegator.TABLE)) {
			Object theItem = theKO.getWrapper();
			if (theItem instanceof RiskItem
				&& (aType == null || aType.equals(RiskUtil.getRiskItemType((RiskItem) theItem)))) {
				theResult.add((RiskItem) theItem);
			}
		}
		return theResult;
	}

}
