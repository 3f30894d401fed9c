/*
 * Reads the color and name columns of risk trend table rows; writing values is not supported.
 */
package com.cyrarix.project.pos.reporting.risktrend.accessor;

import com.cyrarix.layout.Accessor;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendRowObject;

/**
 * Accessor for the risk trend table.
 */
public class RiskTrendTableAccessor implements Accessor {

	@Override
	public Object getValue(Object object, String property) {
		// Every row must be a RiskTrendRowObject, or the cast throws ClassCastException.
		RiskTrendRowObject rowObject = (RiskTrendRowObject) object;
		if ("color".equals(property)) {
			return rowObject.getPaintAsColor();
		} else if ("name".equals(property)) {
			return rowObject.getLabel();
		}
		// Any other property yields an empty string rather than null.
		return "";
	}

	@Override
	public void setValue(Object object, String property, Object value) {
		throw new UnsupportedOperationException();
	}
}
