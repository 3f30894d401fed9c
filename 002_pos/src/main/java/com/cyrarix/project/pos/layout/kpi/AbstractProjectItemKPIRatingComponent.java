package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent;
import com.cyrarix.risk.layout.kpi.KPIRatingComponent;

/**
 * {@link KPIRatingComponent} rating the {@link com.cyrarix.risk.base.kpi.KPI}s of a single
 * {@link RiskItem} of a project, the model of this component.
 * 
 * <p>
 * Unlike {@link AbstractProjectKPIRatingComponent}, which rates the goals of the element of a
 * status report, the ratings handled here belong to the item itself; subclasses decide in which
 * storage they are kept.
 * </p>
 */
public abstract class AbstractProjectItemKPIRatingComponent extends KPIRatingComponent {

	/**
	 * Create a {@link AbstractProjectItemKPIRatingComponent}.
	 * 
	 * @see com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent#AbstractKPIRatingComponent(InstantiationContext, AbstractKPIRatingComponent.Config)
	 */
	public AbstractProjectItemKPIRatingComponent(InstantiationContext aContext, AbstractKPIRatingComponent.Config aConfig)
			throws ConfigurationException {
		super(aContext, aConfig);
	}

	/**
	 * Access the {@link AbstractRiskItemStorage} that keeps the ratings handled by this component.
	 * 
	 * @return The storage of the ratings handled by this component.
	 */
	@Override
	protected abstract AbstractRiskItemStorage getStorage();

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// As for the report ratings, items are accepted only while the DB storage module is
		// active.
		return DBStorageRegistry.Module.INSTANCE.isActive() && (anObject instanceof RiskItem);
	}

	@Override
	public RiskItem getRiskItem() {
		// The rated item is the model itself.
		Object theModel = getModel();
		return (theModel instanceof RiskItem) ? (RiskItem) theModel : null;
	}

}
