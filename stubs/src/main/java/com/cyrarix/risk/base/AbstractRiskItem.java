// Stand-in for the host framework: the base of risk items; state, dates, responsible and holders are attribute values.
package com.cyrarix.risk.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public abstract class AbstractRiskItem extends AttributedWrapper implements RiskItem {

	/** Attribute holding the state (a list element or its name). */
	public static final String ATTRIBUTE_STATE = "state";

	/** Attribute holding the date the item was closed. */
	public static final String ATTRIBUTE_DATE_CLOSED = "dateClosed";

	/** Attribute holding the date the values of the item were calculated. */
	public static final String ATTRIBUTE_CALCULATION_DATE = "calculationDate";

	/** Attribute holding the dismissed flag. */
	public static final String ATTRIBUTE_DISMISSED = "dismissed";

	/** Attribute holding the flag whether the item counts for forecasts. */
	public static final String ATTRIBUTE_SCHEDULED = "scheduledForCalculation";

	/** Attribute holding the responsible person. */
	public static final String ATTRIBUTE_RESPONSIBLE = "responsible";

	/** Attribute holding the holders of the item. */
	public static final String ATTRIBUTE_HOLDERS = "holders";

	/** Attribute holding the version holder of the item. */
	public static final String ATTRIBUTE_VERSION_HOLDER = "versionHolder";

	/** Attribute holding the description. */
	public static final String ATTRIBUTE_DESCRIPTION = "description";

	/** Attribute holding the planned date. */
	public static final String ATTRIBUTE_DATE_PLANNED = "datePlanned";

	/**
	 * Creates an item for the given persistent object.
	 */
	public AbstractRiskItem(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isFinalState() {
		return getDateClosed() != null || getStateClosed().equals(getStatus());
	}

	@Override
	public String getStatus() {
		Object theState = getValue(ATTRIBUTE_STATE);
		if (theState instanceof FastListElement) {
			return ((FastListElement) theState).getName();
		}
		return theState == null ? null : theState.toString();
	}

	@Override
	public FastListElement getState() {
		Object theState = getValue(ATTRIBUTE_STATE);
		if (theState instanceof FastListElement) {
			return (FastListElement) theState;
		}
		return theState == null ? null : FastListElement.getElementByName(theState.toString());
	}

	@Override
	public String getStateOpened() {
		return STATE_OPENED;
	}

	@Override
	public String getStateClosed() {
		return STATE_CLOSED;
	}

	@Override
	public Date getDateClosed() {
		return (Date) getValue(ATTRIBUTE_DATE_CLOSED);
	}

	@Override
	public Date getCalculationDate() {
		return (Date) getValue(ATTRIBUTE_CALCULATION_DATE);
	}

	@Override
	public boolean isDismissed() {
		return Boolean.TRUE.equals(getValue(ATTRIBUTE_DISMISSED));
	}

	@Override
	public boolean isScheduledForCalculation() {
		return Boolean.TRUE.equals(getValue(ATTRIBUTE_SCHEDULED));
	}

	@Override
	public PersonContact getResponsible() {
		return (PersonContact) getValue(ATTRIBUTE_RESPONSIBLE);
	}

	@Override
	public Collection<RiskItemHolder> getHolders() {
		List<RiskItemHolder> theHolders = new ArrayList<>();
		Object theValue = getValue(ATTRIBUTE_HOLDERS);
		if (theValue instanceof Collection<?>) {
			for (Object theHolder : (Collection<?>) theValue) {
				if (theHolder instanceof RiskItemHolder) {
					theHolders.add((RiskItemHolder) theHolder);
				}
			}
		}
		return theHolders;
	}

	@Override
	public RiskItemVersionHolder getRiskItemVersionHolder() {
		return (RiskItemVersionHolder) getValue(ATTRIBUTE_VERSION_HOLDER);
	}

	/**
	 * The description of the item.
	 */
	public String getDescription() {
		Object theDescription = getValue(ATTRIBUTE_DESCRIPTION);
		return theDescription == null ? null : theDescription.toString();
	}

	/**
	 * The date the item is planned for, may be <code>null</code>.
	 */
	public Date getPlannedDate() {
		return (Date) getValue(ATTRIBUTE_DATE_PLANNED);
	}

	/**
	 * Sets the date the item is planned for.
	 */
	public void setPlannedDate(Date aDate) {
		setValue(ATTRIBUTE_DATE_PLANNED, aDate);
	}

}
