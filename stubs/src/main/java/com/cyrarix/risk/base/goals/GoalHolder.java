// Stand-in for the host framework: an object that holds goals.
package com.cyrarix.risk.base.goals;

import com.cyrarix.risk.base.RiskItemHolder;

public interface GoalHolder extends RiskItemHolder {

}
