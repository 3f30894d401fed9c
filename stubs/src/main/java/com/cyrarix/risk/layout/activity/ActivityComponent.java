// Stand-in for the host framework: the edit component of an activity; its form edits the activity's attributes.
package com.cyrarix.risk.layout.activity;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;

public class ActivityComponent extends EditAttributedComponent {

	/**
	 * Configuration of a {@link ActivityComponent}.
	 */
	public interface Config extends EditAttributedComponent.Config {
		// No further properties.
	}

	/**
	 * Creates the component from its configuration.
	 */
	public ActivityComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Stores the edited attributes of an activity.
	 */
	public static class ApplyActivityCommandHandler extends AbstractApplyCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public ApplyActivityCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext context, Object model) {
			boolean theChanged = false;
			if (context instanceof AttributeFormContext) {
				for (Map.Entry<String, AttributeUpdate> theEntry : ((AttributeFormContext) context).getAttributeUpdates()
					.entrySet()) {
					FormField theField = context.getField(theEntry.getKey());
					AttributeUpdate theUpdate = theEntry.getValue();
					if (theField != null && theField.isChanged() && theUpdate.getAttribute() != null) {
						theUpdate.getObject().setValue(theUpdate.getAttribute().getName(), theField.getValue());
						theChanged = true;
					}
				}
			}
			return theChanged;
		}
	}

	/**
	 * Deletes an activity: removes it from its holders and deletes it.
	 */
	public static class DeleteActivityCommandHandler extends AbstractDeleteCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public DeleteActivityCommandHandler(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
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
