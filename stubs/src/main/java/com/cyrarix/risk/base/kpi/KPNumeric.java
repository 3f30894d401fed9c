// Stand-in for the host framework: a KPI with numeric values.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class KPNumeric extends AbstractKPIndicator {

	/** Accepts the numeric KPIs. */
	public static final Filter<Object> FILTER = new Filter<Object>() {
		@Override
		public boolean accept(Object anObject) {
			return anObject instanceof KPNumeric;
		}
	};

	/**
	 * Creates a numeric KPI for the given persistent object.
	 */
	public KPNumeric(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isQuantitative() {
		return true;
	}

}
