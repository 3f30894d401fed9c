// Stand-in for the host framework: a milestone whose date, forecast date and reached flag are wrapper attributes.
package com.cyrarix.milestone.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;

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

	@Override
	public void setName(String aName) {
		setValue("name", aName);
	}

	@Override
	public MilestoneHolder getHolder() {
		return (MilestoneHolder) getValue(MSRangeManager.MS_RANGE);
	}

	@Override
	public Collection<Milestone> getSuccessors() {
		List<Milestone> result = new ArrayList<>();
		Object value = getValue(SUCCESSORS);
		if (value instanceof Collection<?>) {
			for (Object successor : (Collection<?>) value) {
				if (successor instanceof Milestone && ((Milestone) successor).tValid()) {
					result.add((Milestone) successor);
				}
			}
		}
		return result;
	}

	@Override
	public Collection<Milestone> getPredecessors() {
		List<Milestone> result = new ArrayList<>();
		TLClass type = tType();
		if (type == null) {
			return result;
		}
		for (TLObject referer : AttributeOperations.getReferers(this, type.getPart(SUCCESSORS))) {
			if (referer instanceof Milestone) {
				result.add((Milestone) referer);
			}
		}
		return result;
	}
}
