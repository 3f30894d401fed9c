// Stand-in for the host framework: the KPI rating component keeping its ratings in the storage of the actual ratings.
package com.cyrarix.risk.layout.kpi;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorage;

public class KPIRatingComponent extends AbstractKPIRatingComponent {

	/**
	 * Creates a {@link KPIRatingComponent} from its configuration.
	 */
	public KPIRatingComponent(InstantiationContext aContext, AbstractKPIRatingComponent.Config aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected AbstractRiskItemStorage getStorage() {
		return RiskItemStorage.getInstance();
	}

}
