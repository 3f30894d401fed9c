// Stand-in for the host framework: a risk item rating with a list element (e.g. a level) as value.
package com.cyrarix.risk.base.risks;

import com.cyrarix.knowledge.wrap.list.FastListElement;

public interface QualitativeRiskItemRating extends RiskItemRating {

	/**
	 * The rated list element, <code>null</code> when the rating has no such value.
	 */
	FastListElement getQualitativeValue();

}
