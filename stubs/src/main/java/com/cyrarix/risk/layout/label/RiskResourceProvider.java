// Stand-in for the host framework: labels risks (by their names) and formats risk indexes.
package com.cyrarix.risk.layout.label;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.AbstractResourceProvider;

public class RiskResourceProvider extends AbstractResourceProvider {

	/** The format of risk indexes. */
	public static final NumberFormat RISK_FORMAT = new DecimalFormat("#,##0.##");

	/**
	 * Creates the provider.
	 */
	public RiskResourceProvider() {
		super();
	}

	/**
	 * The name of a risk (of any wrapper); the text of another object.
	 */
	@Override
	public String getLabel(Object anObject) {
		if (anObject instanceof Wrapper) {
			return ((Wrapper) anObject).getName();
		}
		return anObject == null ? null : anObject.toString();
	}

}
