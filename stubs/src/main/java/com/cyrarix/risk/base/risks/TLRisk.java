// Stand-in for the host framework: a risk whose values are the attributes of its wrapper.
package com.cyrarix.risk.base.risks;

import java.util.Date;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public class TLRisk extends AttributedWrapper implements Risk {

	/** Attribute holding the state key of the risk. */
	private static final String ATTRIBUTE_STATE = "state";

	/** Attribute holding the date the risk was closed. */
	private static final String ATTRIBUTE_DATE_CLOSED = "dateClosed";

	/** Attribute holding the dismissed flag. */
	private static final String ATTRIBUTE_DISMISSED = "dismissed";

	/** Attribute holding the flag whether the risk counts for forecasts. */
	private static final String ATTRIBUTE_SCHEDULED = "scheduledForCalculation";

	/** Attribute holding the version holder of the risk. */
	private static final String ATTRIBUTE_VERSION_HOLDER = "versionHolder";

	/** Attribute holding the risk index. */
	private static final String ATTRIBUTE_RISK_INDEX = "riskIndex";

	/** Attribute holding the risk class. */
	private static final String ATTRIBUTE_RISK_CLASS = "riskClass";

	/**
	 * Creates a risk for the given persistent object.
	 */
	public TLRisk(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public boolean isFinalState() {
		return getDateClosed() != null;
	}

	@Override
	public String getStatus() {
		Object theState = getValue(ATTRIBUTE_STATE);
		return theState == null ? null : theState.toString();
	}

	@Override
	public Date getDateClosed() {
		return (Date) getValue(ATTRIBUTE_DATE_CLOSED);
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
	public RiskItemVersionHolder getRiskItemVersionHolder() {
		return (RiskItemVersionHolder) getValue(ATTRIBUTE_VERSION_HOLDER);
	}

	@Override
	public double getRiskIndex() {
		Object theIndex = getValue(ATTRIBUTE_RISK_INDEX);
		return theIndex instanceof Number ? ((Number) theIndex).doubleValue() : 0d;
	}

	/**
	 * The risk class of the risk (e.g. 1, 2, 3), 0 when not classified.
	 */
	public int getRiskClass() {
		Object theClass = getValue(ATTRIBUTE_RISK_CLASS);
		return theClass instanceof Number ? ((Number) theClass).intValue() : 0;
	}

}
