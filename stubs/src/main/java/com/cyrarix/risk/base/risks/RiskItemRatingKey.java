// Stand-in for the host framework: the key under which risk item ratings are stored and looked up.
package com.cyrarix.risk.base.risks;

public interface RiskItemRatingKey {

}
