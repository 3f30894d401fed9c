// Stand-in for the host framework: the edit component of a risk; its form edits the risk's attributes and activities.
package com.cyrarix.risk.layout.risk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;

public class RiskComponent extends EditAttributedComponent {

	/** Name of the field selecting the activities of the risk. */
	public static final String ACTIVITY_FIELD = "activitytable";

	/**
	 * Configuration of a {@link RiskComponent}.
	 */
	public interface Config extends EditAttributedComponent.Config {
		// No further properties.
	}

	/**
	 * Creates the component from its configuration.
	 */
	public RiskComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The risk item shown (the model), <code>null</code> if the model is none.
	 */
	public RiskItem getRiskItem() {
		Object theModel = getModel();
		return theModel instanceof RiskItem ? (RiskItem) theModel : null;
	}

	/**
	 * Lets the user configure the columns of the table of the given selection; there is no table
	 * display in the stand-in, so nothing is to be done.
	 */
	protected void makeConfigurable(SelectField aField) {
		// No table display.
	}

	/**
	 * Adds the field selecting the activities of the risk: its options are the activities of the
	 * holders of the risk and its own, its selection the risk's activities.
	 */
	@Override
	protected void addMoreAttributes(Object object, AttributeFormContext formContext, boolean create) {
		super.addMoreAttributes(object, formContext, create);
		List<Object> theSelection = new ArrayList<>();
		if (object instanceof ActivityHolder) {
			theSelection.addAll(((ActivityHolder) object).getActivities());
		}
		Set<Object> theOptions = new LinkedHashSet<>();
		if (object instanceof RiskItem) {
			for (RiskItemHolder theHolder : ((RiskItem) object).getHolders()) {
				theOptions.addAll(theHolder.<RiskItem> getAllRiskItems("Activity"));
			}
		}
		theOptions.addAll(theSelection);
		formContext.addMember(FormFactory.newSelectField(ACTIVITY_FIELD, new ArrayList<>(theOptions), true, theSelection, false));
	}

	/**
	 * Stores the edited attributes of a risk and adds the selected activities to it.
	 */
	public static class ApplyRiskCommandHandler extends AbstractApplyCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public ApplyRiskCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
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
			FormMember theActivities = context == null ? null : context.getMember(ACTIVITY_FIELD);
			if (model instanceof RiskItemHolder && theActivities instanceof SelectField) {
				for (Object theActivity : ((SelectField) theActivities).getSelection()) {
					if (theActivity instanceof Activity) {
						theChanged |= addRiskItem((RiskItemHolder) model, (Activity) theActivity);
					}
				}
			}
			return theChanged;
		}

		/**
		 * Adds the given item (an activity) to the given holder.
		 * 
		 * @return Whether the item was not held before.
		 */
		protected <T extends RiskItem> boolean addRiskItem(RiskItemHolder aHolder, T anItem) {
			if (aHolder instanceof ActivityHolder && anItem instanceof Activity) {
				return ((ActivityHolder) aHolder).addActivity((Activity) anItem);
			}
			return false;
		}
	}

	/**
	 * Deletes a risk: removes it from its holders and deletes it.
	 */
	public static class DeleteRiskCommandHandler extends AbstractDeleteCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public DeleteRiskCommandHandler(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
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
