package com.cyrarix.project.pos.reporting.riskanalysis;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.filter.util.RiskItemCollector;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.risk.base.filter.ComponentModelTransformer;
import com.cyrarix.risk.base.version.VersionDescriptor;

import java.util.Collections;
import java.util.Iterator;

/**
 * Transforms a version context into a collection of risk items.
 * 
 */
public class RiskModelToRiskAnalysisModelTransformer implements ComponentModelTransformer {

	/** Singleton instance of {@link RiskModelToRiskAnalysisModelTransformer}. */
	public static final RiskModelToRiskAnalysisModelTransformer INSTANCE = new RiskModelToRiskAnalysisModelTransformer();
	
	/**
	 * Creates a new {@link RiskModelToRiskAnalysisModelTransformer}.
	 */
	protected RiskModelToRiskAnalysisModelTransformer() {
	}

	/**
	 * The name of the object type to collect instances for.
	 */
	public String getRiskItemType() {
		// Subclasses can override this to collect instances of another object type.
		return "Risk";
	}

	/**
	 * Calculates the risk items of the business objects of the given
	 * {@link BusinessObjectAndVersionModel} in its version. Any other model results in an empty
	 * list.
	 */
	@Override
	public Object transformModel(LayoutComponent component, Object model) {
		// Any model that is not a business object and version model gives an empty list and no
		// error.
		if (model instanceof BusinessObjectAndVersionModel) {
			BusinessObjectAndVersionModel businessModel = (BusinessObjectAndVersionModel) model;
			VersionDescriptor version = businessModel.getVersion();
			String riskItemType = getRiskItemType();
			// A fresh collector per call keeps risk items from earlier calls out of this result.
			RiskItemCollector collector = getCollector();
			Iterator iterator = businessModel.getBusinessObjects().iterator();
			while (iterator.hasNext()) {
				Object aBusinessObject = iterator.next();
				// All business objects feed one collector, so the result is the combined
				// collection for the whole model in the given version.
				collector.collectRiskItems(aBusinessObject, version, riskItemType);
			}
			return collector.getCollectedRiskItems();
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Creates the {@link RiskItemCollector}.
	 */
	protected RiskItemCollector getCollector() {
		return new RiskItemCollector();
	}
}
