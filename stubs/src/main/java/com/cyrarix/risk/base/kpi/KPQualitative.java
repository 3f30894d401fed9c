// Stand-in for the host framework: a KPI whose values are list elements (levels), not numbers.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class KPQualitative extends AbstractKPIndicator {

	/** Accepts the qualitative KPIs. */
	public static final Filter<Object> FILTER = new Filter<Object>() {
		@Override
		public boolean accept(Object anObject) {
			return anObject instanceof KPQualitative;
		}
	};

	/**
	 * Creates a qualitative KPI for the given persistent object.
	 */
	public KPQualitative(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isQualitative() {
		return true;
	}

}
