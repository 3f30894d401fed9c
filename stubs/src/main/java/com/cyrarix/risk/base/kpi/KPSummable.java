// Stand-in for the host framework: a numeric KPI whose values add up over a structure of holders.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class KPSummable extends KPNumeric {

	/** Accepts the summable KPIs. */
	public static final Filter<Object> FILTER = new Filter<Object>() {
		@Override
		public boolean accept(Object anObject) {
			return anObject instanceof KPSummable;
		}
	};

	/**
	 * Creates a summable KPI for the given persistent object.
	 */
	public KPSummable(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isSummable() {
		return true;
	}

}
