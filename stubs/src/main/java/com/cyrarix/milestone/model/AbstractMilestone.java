// Stand-in for the host framework: a milestone whose date, forecast date and reached flag are wrapper attributes.
package com.cyrarix.milestone.model;

import java.util.Date;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public abstract class AbstractMilestone extends AttributedWrapper implements Milestone {

	public AbstractMilestone(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public Date getDate() {
		return (Date) getValue(DATE);
	}

	/** Sets the planned date. */
	public void setDate(Date aDate) {
		setValue(DATE, aDate);
	}

	@Override
	public Date getForecastDate() {
		return (Date) getValue(FORECAST_DATE);
	}

	/** Sets the forecast date. */
	public void setForecastDate(Date aDate) {
		setValue(FORECAST_DATE, aDate);
	}

	@Override
	public Date getEstimatedDate() {
		Date forecast = getForecastDate();
		return forecast != null ? forecast : getDate();
	}

	@Override
	public boolean isReached() {
		return Boolean.TRUE.equals(getValue(REACHED));
	}

	@Override
	public void setReached(boolean reached) {
		setValue(REACHED, Boolean.valueOf(reached));
	}
}
