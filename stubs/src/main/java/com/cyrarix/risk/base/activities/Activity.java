// Stand-in for the host framework: an activity (a measure) of risk management.
package com.cyrarix.risk.base.activities;

import com.cyrarix.risk.base.RiskItem;

public interface Activity extends RiskItem {

}
