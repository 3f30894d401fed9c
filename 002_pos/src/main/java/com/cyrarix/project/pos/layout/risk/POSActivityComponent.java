/*
 * Extends the activity form with a milestone field built from the activity and its version holder,
 * and keeps the milestone attribute out of the generic attribute list. Its apply handler stores
 * the milestone after the inherited changes. Creation events are also passed to the decision memo
 * handling, independently of the inherited handling.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.model.decision.DecisionUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.layout.activity.ActivityComponent;
import com.cyrarix.risk.util.RiskUtil;

import java.util.List;

public class POSActivityComponent extends ActivityComponent {

	public POSActivityComponent(InstantiationContext context, ActivityComponent.Config atts) throws ConfigurationException {
		super(context, atts);
	}

	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext context = super.createFormContext(newMode, attributed);

		// The edited object must be a RiskItem; any other wrapper fails here with a
		// ClassCastException.
		RiskItem model = (RiskItem) attributed;
		Object holder = RiskUtil.getVersionHolderParent(model);
		createMilestoneField(context, model, holder);
		return context;
	}

	/** Create a milestone field */
	protected void createMilestoneField(FormGroup context, RiskItem riskItem, Object holder) {
		POSUtil.createMilestoneField(context, riskItem, holder);
	}

	@Override
	public List<String> getExcludeList() {
		List<String> excludeList = super.getExcludeList();
		// The milestone is removed from the generic attributes because createFormContext adds its
		// own milestone field.
		excludeList.add("milestone");
		return excludeList;
	}

	@Override
	protected boolean receiveModelCreatedEvent(Object aModel, Object someChangedBy) {
		// The memo handling runs first and unconditionally. If it were written after the ||, it
		// would be skipped whenever the inherited handling returned true.
		boolean result = DecisionUtil.handleNewDecisionMemo(aModel, this);
		return super.receiveModelCreatedEvent(aModel, someChangedBy) || result;
	}

	/**
	 * ApplyHandler for {@link POSActivityComponent}.
	 */
	public static class POSApplyActivityCommandHandler extends ApplyActivityCommandHandler {

		public POSApplyActivityCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public boolean storeChanges(LayoutComponent component, FormContext context, Object model) {
			boolean result = super.storeChanges(component, context, model);
			// The non-short-circuit |= means the milestone is stored even when the inherited store
			// already reported changes. The result is true if either step changed something.
			result |= POSUtil.storeMilestoneForRiskItem(context, (RiskItem) model);
			return result;
		}
	}
}
