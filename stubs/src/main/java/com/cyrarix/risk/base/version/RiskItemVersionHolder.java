// Stand-in for the host framework: a risk item holder that keeps the versions of its risk items.
package com.cyrarix.risk.base.version;

import com.cyrarix.risk.base.RiskItemHolder;

public interface RiskItemVersionHolder extends RiskItemHolder {

}
