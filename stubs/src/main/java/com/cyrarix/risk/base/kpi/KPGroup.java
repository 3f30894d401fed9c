// Stand-in for the host framework: a KPI that groups other KPIs (e.g. a beacon of a status report).
package com.cyrarix.risk.base.kpi;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class KPGroup extends AbstractKPIndicator {

	/**
	 * Creates a group for the given persistent object.
	 */
	public KPGroup(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isGroup() {
		return true;
	}

}
