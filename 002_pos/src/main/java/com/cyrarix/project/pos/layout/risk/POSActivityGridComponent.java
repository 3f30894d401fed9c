package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.risk.layout.RiskItemGridComponent;

import java.lang.invoke.MethodHandles;

/**
 * Grid for displaying activities.
 */
public class POSActivityGridComponent extends RiskItemGridComponent {

	/** Type used for configuring a {@link POSActivityGridComponent}. */
	public interface Config extends RiskItemGridComponent.Config {
		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/** Removes the expand-all and collapse-all commands of the tree grid. */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			RiskItemGridComponent.Config.super.modifyIntrinsicCommands(registry);
			// Removes both tree grid commands after the inherited setup has registered them.
			registry.unregisterHandler("treeGridExpandAll");
			registry.unregisterHandler("treeGridCollapseAll");
		}
	}

	/**
	 * Creates a {@link POSActivityGridComponent} from configuration.
	 */
	public POSActivityGridComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}
}
