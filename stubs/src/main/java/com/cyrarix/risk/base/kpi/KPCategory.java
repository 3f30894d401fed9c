// Stand-in for the host framework: a node of the KPI tree (a category, or a KPI itself) with a number.
package com.cyrarix.risk.base.kpi;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class KPCategory extends AttributedStructuredElementWrapper {

	/** Attribute holding the number of the node, e.g. "1.2". */
	private static final String ATTRIBUTE_KP_NR = "kpNr";

	/**
	 * Creates a node for the given persistent object.
	 */
	public KPCategory(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * The number of this node in the KPI tree, e.g. "1.2".
	 */
	public String getKPNr() {
		Object theNr = getValue(ATTRIBUTE_KP_NR);
		return theNr == null ? null : theNr.toString();
	}

	/**
	 * The groups in the tree below this node (this node too, if it is one), depth first.
	 */
	public List<KPGroup> getAllGroups() {
		List<KPGroup> theResult = new ArrayList<>();
		collectGroups(this, theResult);
		return theResult;
	}

	private static void collectGroups(StructuredElement aNode, List<KPGroup> someGroups) {
		if (aNode instanceof KPGroup) {
			someGroups.add((KPGroup) aNode);
		}
		for (StructuredElement theChild : aNode.getChildren()) {
			collectGroups(theChild, someGroups);
		}
	}

}
