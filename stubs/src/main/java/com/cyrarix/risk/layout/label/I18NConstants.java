// Stand-in for the host framework: resource keys of the labels of risk items.
package com.cyrarix.risk.layout.label;

import com.cyrarix.basic.util.ResKeyN;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	/** The tooltip of a risk; filled with the risk's manager, name, impact, probability, index, version, date, description and manager type. */
	public static ResKeyN RISK_TOOLTIP = ResKeyN.legacy("riskItem.risk.tooltip");

}
