// Stand-in for the host framework: an activity whose values are the attributes of its wrapper.
package com.cyrarix.risk.base.activities;

import java.util.Date;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.risk.base.AbstractRiskItem;

public class TLActivity extends AbstractRiskItem implements Activity {

	/** Attribute holding the forecast date. */
	public static final String ATTRIBUTE_DATE_FORECAST = "dateForecast";

	/**
	 * Creates an activity for the given persistent object.
	 */
	public TLActivity(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public Date getForeCastDate() {
		return (Date) getValue(ATTRIBUTE_DATE_FORECAST);
	}

}
