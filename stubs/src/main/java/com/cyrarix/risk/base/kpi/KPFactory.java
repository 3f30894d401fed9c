// Stand-in for the host framework: gives the tree of KPI categories and KPIs (its root, created on first use).
package com.cyrarix.risk.base.kpi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import com.cyrarix.basic.Configuration;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;
import com.cyrarix.util.model.ModelService;

public class KPFactory {

	/** Name of the model type of the root category. */
	private static final String ROOT_TYPE = "KPCategory";

	/** Table the nodes of the KPI tree are kept in. */
	private static final String TABLE = "StructuredElement";

	/** Name of the root category. */
	private static final String ROOT_NAME = "KPIs";

	private static KPCategory _root;

	/**
	 * The root category of the KPI tree, created on first use with the KPIs that the application
	 * ships below it ("property.com.cyrarix.risk.base.kpi.KPFactory/&lt;name&gt;=&lt;type of the
	 * KPI tree&gt;[ &lt;attribute&gt;=&lt;value&gt;...]", numbered in the order of their names).
	 */
	public static synchronized KPCategory getRootCategory() {
		if (_root == null || !_root.tValid()) {
			TLClass theType = MetaElementFactory.getInstance().getGlobalMetaElement(ROOT_TYPE);
			if (theType.getImplementationClass() == null) {
				theType.setImplementationClass(KPCategory.class);
			}
			KnowledgeObject theKO = PersistencyLayer.getKnowledgeBase().createKnowledgeObject(TABLE, theType);
			_root = new KPCategory(theKO);
			_root.setValue("name", ROOT_NAME);
			Properties theKPIs = Configuration.getConfiguration(KPFactory.class).getProperties();
			for (String theName : new TreeSet<>(theKPIs.stringPropertyNames())) {
				String[] theParts = theKPIs.getProperty(theName).trim().split("\\s+");
				String theNr = guessNextKPNr(_root);
				StructuredElement theKPI = _root.createChild(theName,
					(TLClass) ModelService.getApplicationModel().getModule(_root.getStructureName()).getType(theParts[0]));
				theKPI.setValue("kpNr", theNr);
				for (int i = 1; i < theParts.length; i++) {
					theKPI.setValue(theParts[i].substring(0, theParts[i].indexOf('=')),
						theParts[i].substring(theParts[i].indexOf('=') + 1));
				}
			}
		}
		return _root;
	}

	/**
	 * All categories and KPIs of the tree that have a number, by number.
	 */
	public static Map<String, KPCategory> getByKPNr() {
		Map<String, KPCategory> theResult = new LinkedHashMap<>();
		collect(getRootCategory(), theResult);
		return theResult;
	}

	/**
	 * A number for a new child of the given category: the category's number followed by the
	 * position of the new child (e.g. "1.2.3" for the third child of "1.2"); the position alone
	 * for a category without number.
	 */
	public static String guessNextKPNr(KPCategory aCategory) {
		String thePosition = Integer.toString(aCategory.getChildren().size() + 1);
		String theNr = aCategory.getKPNr();
		return theNr == null || theNr.isEmpty() ? thePosition : theNr + "." + thePosition;
	}

	private static void collect(StructuredElement anElement, Map<String, KPCategory> aResult) {
		if (anElement instanceof KPCategory) {
			String theNr = ((KPCategory) anElement).getKPNr();
			if (theNr != null) {
				aResult.putIfAbsent(theNr, (KPCategory) anElement);
			}
		}
		for (Object theChild : anElement.getChildren()) {
			if (theChild instanceof StructuredElement) {
				collect((StructuredElement) theChild, aResult);
			}
		}
	}

}
