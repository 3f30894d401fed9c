/*
 * Adds a milestone field to the risk form. It also fills the activity selection with all
 * activities found under the risk's project element. The apply handler stores the milestone after
 * the inherited changes and refuses an activity that already belongs to a different risk, raising
 * an error that names the activity. The milestone is excluded from the generic attributes, and
 * creation events also go to the decision memo handling.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.model.decision.DecisionUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.layout.risk.RiskComponent;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extension of the {@link RiskComponent} by a milestone field.
 */
public class POSRiskComponent extends RiskComponent {

	public POSRiskComponent(InstantiationContext context, RiskComponent.Config aAtts) throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext context = super.createFormContext(newMode, attributed);
		// The cast requires the inherited form's activitytable member to be a SelectField.
		SelectField field = (SelectField) context.getMember("activitytable");
		makeConfigurable(field);

		RiskItem model = (RiskItem) attributed;
		Object holder = RiskUtil.getVersionHolderParent(model);
		// Options are replaced only when the holder is a project element; otherwise the field
		// keeps the options it already had.
		if (holder instanceof AbstractProjectElement) {
			// The lookup is recursive, so activities of nested project elements are offered too.
			Collection<RiskItem> options = RiskUtil.getRiskItemsRecursive((AbstractProjectElement) holder, "Activity");
			field.setOptions(new ArrayList<>(options));
		}

		// The filter is built from the edited risk and from the selection read after the options
		// were set.
		field.setFixedOptions(new AcitivtyFixedOptionFilter(getRiskItem(), field.getSelection()));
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
		excludeList.add("milestone");
		return excludeList;
	}

	@Override
	protected boolean receiveModelCreatedEvent(Object aModel, Object someChangedBy) {
		// The memo handling is evaluated first so that a true result from the inherited handling
		// cannot short-circuit it.
		boolean result = DecisionUtil.handleNewDecisionMemo(aModel, this);
		return super.receiveModelCreatedEvent(aModel, someChangedBy) || result;
	}

	/**
	 * ApplyHandler for {@link POSRiskComponent}.
	 */
	public static class POSApplyRiskCommandHandler extends ApplyRiskCommandHandler {

		public POSApplyRiskCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public boolean storeChanges(LayoutComponent component, FormContext context, Object model) {
			boolean result = super.storeChanges(component, context, model);
			// With |=, the milestone store always runs, and true is returned if either the
			// inherited store or the milestone store changed something.
			result |= POSUtil.storeMilestoneForRiskItem(context, (RiskItem) model);
			return result;
		}

		/** Rejects activities that already belong to another risk. */
		@Override
		protected <T extends RiskItem> boolean addRiskItem(RiskItemHolder aHolder, T anItem) {
			if (anItem instanceof Activity) {
				// The check uses the activity's risk parent, not its issue parent. An activity
				// with no risk, or already under this holder, passes; one under another risk
				// throws multipleActivityAssignment before the inherited add runs.
				Risk theParent = POSUtil.getRiskParent((Activity) anItem);
				if (theParent != null && !theParent.equals(aHolder)) {
					throw new TopLogicException(POSApplyRiskCommandHandler.class, "multipleActivityAssignment",
						new Object[] { MetaResourceProvider.INSTANCE.getLabel(anItem) });
				}
			}
			return super.addRiskItem(aHolder, anItem);
		}
	}
}
