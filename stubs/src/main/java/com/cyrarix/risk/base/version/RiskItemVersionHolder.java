// Stand-in for the host framework: a risk item holder that holds the risk items of one version of its manager.
package com.cyrarix.risk.base.version;

import com.cyrarix.risk.base.RiskItemHolder;

public interface RiskItemVersionHolder extends RiskItemHolder {

	/**
	 * The version whose items this holder holds.
	 */
	VersionDescriptor getRiskItemVersionDescriptor();

	/**
	 * The manager of the versions this holder belongs to.
	 */
	RiskItemVersionManager getResponsibleManager();

}
