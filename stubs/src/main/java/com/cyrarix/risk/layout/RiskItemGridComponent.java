// Stand-in for the host framework: a grid showing risk items as a tree, with the tree commands to expand and collapse all rows.
package com.cyrarix.risk.layout;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.mig.html.layout.CommandRegistry;

public class RiskItemGridComponent extends GridComponent {

	/**
	 * Configuration of a {@link RiskItemGridComponent}.
	 */
	public interface Config extends GridComponent.Config {

		/**
		 * Registers the buttons expanding and collapsing all rows of the tree.
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			GridComponent.Config.super.modifyIntrinsicCommands(registry);
			registry.registerButton("treeGridExpandAll");
			registry.registerButton("treeGridCollapseAll");
		}
	}

	/**
	 * Creates a {@link RiskItemGridComponent} from its configuration.
	 */
	public RiskItemGridComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

}
