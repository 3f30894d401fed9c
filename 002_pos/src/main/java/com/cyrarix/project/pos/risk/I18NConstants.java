/*
 * Declares the resource keys for the risk texts of this package. These cover five impact labels
 * and five probability labels, the version lines and the unit and risk class words used in risk
 * tooltips. The tooltip key itself is not defined here; it is taken from the risk layout label
 * constants.
 */
package com.cyrarix.project.pos.risk;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKeyN;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase
{
	public static ResKey CURRENTVERSIONTEXT = legacyKey("riskItem.risk.tooltip.currentversiontext");
	public static ResKey IMPACT_HIGH = legacyKey("pos.risk.impact.high");
	public static ResKey IMPACT_NORMAL = legacyKey("pos.risk.impact.normal");
	public static ResKey IMPACT_SMALL = legacyKey("pos.risk.impact.small");
	public static ResKey IMPACT_VERY_HIGH = legacyKey("pos.risk.impact.veryHigh");
	public static ResKey IMPACT_VERY_SMALL = legacyKey("pos.risk.impact.verySmall");
	public static ResKey PROBABILITY_HIGH = legacyKey("pos.risk.probability.high");
	public static ResKey PROBABILITY_NORMAL = legacyKey("pos.risk.probability.normal");
	public static ResKey PROBABILITY_SMALL = legacyKey("pos.risk.probability.small");
	public static ResKey PROBABILITY_VERY_HIGH = legacyKey("pos.risk.probability.veryHigh");
	public static ResKey PROBABILITY_VERY_SMALL = legacyKey("pos.risk.probability.verySmall");
	public static ResKey RISKCLASS = legacyKey("risk.risks.risk.riskclass");
	/**
	 * TOOLTIP is a ResKeyN that callers fill with arguments. It is reused from the risk label
	 * constants instead of being built with legacyKey.
	 */
	public static ResKeyN TOOLTIP = com.cyrarix.risk.layout.label.I18NConstants.RISK_TOOLTIP;
	public static ResKey UNIT = legacyKey("pos.risk.unit");
	public static ResKey VERSIONTEXT = legacyKey("riskItem.risk.tooltip.versiontext");
	
	static {
		// This block must stay below the field declarations, because Java runs static initializers
		// in textual order and initConstants needs the fields already assigned.
		initConstants(I18NConstants.class);
	}
}
