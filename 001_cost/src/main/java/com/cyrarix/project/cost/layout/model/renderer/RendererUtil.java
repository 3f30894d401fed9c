package com.cyrarix.project.cost.layout.model.renderer;

import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;

/**
 * Common code for the renderers of the cost table.
 */
public class RendererUtil {

	/**
	 * Returns the shared {@link WrapperResourceProvider} for use in the sum rows of the cost table.
	 */
	public static WrapperResourceProvider getSumRowResourceProvider(){
		// Returns the shared instance, so all sum rows use one provider rather than creating their
		// own.
		return WrapperResourceProvider.INSTANCE;
	}

	/**
	 * Get the {@link CostType} which is to be used for the sum rows of the cost table.
	 */
	public static CostType getSumCostType(){
		// Looks up the shared cache on every call, so the sum rows follow whatever default cost
		// type it currently holds.
		CostTypeValueCache defaultCache = CostTypeValueCache.getInstance();
		return defaultCache.getDefaultCostType();
	}

}
