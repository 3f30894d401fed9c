// Stand-in for the host framework: the edit component of a goal; its form edits the goal's attributes.
package com.cyrarix.risk.layout.goal;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;

public class GoalComponent extends EditAttributedComponent {

	/**
	 * Configuration of a {@link GoalComponent}.
	 */
	public interface Config extends EditAttributedComponent.Config {
		// No further properties.
	}

	/**
	 * Creates the component from its configuration.
	 */
	public GoalComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Deletes a goal: removes it from its holders and deletes it.
	 */
	public static class DeleteGoalCommandHandler extends AbstractDeleteCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public DeleteGoalCommandHandler(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
			if (!(model instanceof RiskItem)) {
				throw failCannotDelete();
			}
			deleteRiskItem((RiskItem) model);
		}

		/**
		 * Removes the given item from its holders and deletes it.
		 */
		public void deleteRiskItem(RiskItem anItem) {
			for (RiskItemHolder theHolder : anItem.getHolders()) {
				new ActivityHolderDelegator(theHolder).removeItem(anItem);
			}
			anItem.tDelete();
		}
	}

}
