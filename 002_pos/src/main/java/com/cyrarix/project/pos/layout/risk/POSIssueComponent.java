/*
 * Adds a milestone field to the issue form. It also fills the activity selection with all
 * activities found under the issue's project element. The apply handler stores the milestone after
 * the inherited changes and refuses an activity that already has a different parent issue, raising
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
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.layout.issue.IssueComponent;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends the {@link IssueComponent} by a milestone field.
 */
public class POSIssueComponent extends IssueComponent {

	public POSIssueComponent(InstantiationContext context, IssueComponent.Config aAtts) throws ConfigurationException {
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
		// Only a project element holder replaces the options; for any other holder the field keeps
		// the options it already had.
		if (holder instanceof AbstractProjectElement) {
			// Searches the holder structure recursively, so activities of nested project elements
			// can be chosen as well.
			Collection<RiskItem> options = RiskUtil.getRiskItemsRecursive((AbstractProjectElement) holder, "Activity");
			field.setOptions(new ArrayList<>(options));
		}
		
		// The filter is built from the edited issue and from the selection as it stands after the
		// options were set.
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
		// Evaluated before the || so the memo handling always runs, even when the inherited
		// handling returns true.
		boolean result = DecisionUtil.handleNewDecisionMemo(aModel, this);
		return super.receiveModelCreatedEvent(aModel, someChangedBy) || result;
	}

	/**
	 * ApplyHandler for {@link POSIssueComponent}.
	 */
	public static class POSApplyIssueCommandHandler extends ApplyIssueCommandHandler {

		public POSApplyIssueCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public boolean storeChanges(LayoutComponent component, FormContext context, Object model) {
			boolean result = super.storeChanges(component, context, model);
			// With |=, the milestone is stored whatever the inherited store returned, and the
			// result reports a change from either step.
			result |= POSUtil.storeMilestoneForRiskItem(context, (RiskItem) model);
			return result;
		}

		/** Rejects activities that already belong to another issue. */
		@Override
		protected <T extends RiskItem> boolean addRiskItem(RiskItemHolder aHolder, T anItem) {
			if (anItem instanceof Activity) {
				// An activity with no parent issue, or whose parent is this holder, is passed on.
				// For example, re-adding an activity already under this issue is allowed, while
				// one under another issue throws multipleActivityAssignment before anything is
				// added.
				Issue theParent = POSUtil.getIssueParent((Activity) anItem);
				if (theParent != null && !theParent.equals(aHolder)) {
					throw new TopLogicException(POSApplyIssueCommandHandler.class, "multipleActivityAssignment",
						new Object[] { MetaResourceProvider.INSTANCE.getLabel(anItem) });
				}
			}
			return super.addRiskItem(aHolder, anItem);
		}
	}
}
