// Stand-in for the host framework: a form component that offers the goals of a holder for selection and lists its risk items with a flag whether they are used for calculation; its refresh command applies the flags.
package com.cyrarix.risk.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemProducer;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class RPMSelectComponent extends FormComponent {

	/** Id of the command that refreshes the selection. */
	private static final String UPDATE_COMMAND = "RefreshRPMSelectCommand";

	/** Name of the field holding the goal selection. */
	private static final String GOAL_SELECTION = "goalSelection";

	/** Property of the accessor telling whether an item is used. */
	private static final String PROPERTY_SELECTED = "_selected";

	/**
	 * Configuration of a {@link RPMSelectComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * Registers the command that refreshes the selection (not shown as button by default).
		 */
		default void addUpdateCommand(CommandRegistry registry) {
			registry.registerCommand(UPDATE_COMMAND);
		}

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			addUpdateCommand(registry);
		}
	}

	/**
	 * The command that applies the table of a {@link RPMSelectComponent}: its ticked items are
	 * scheduled for calculation, the others not (see {@link #scheduleForCalculation(Map)}); the
	 * change is committed and the component shows the new state.
	 */
	public static class RefreshRPMSelectCommandHandler extends AbstractCommandHandler {

		/**
		 * Creates the command from its configuration.
		 */
		public RefreshRPMSelectCommandHandler(InstantiationContext context, AbstractCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			if (component instanceof RPMSelectComponent) {
				RPMSelectComponent theComponent = (RPMSelectComponent) component;
				try (Transaction theTX = theComponent.scheduleForCalculation(theComponent.getRPMsFromTable())) {
					if (theTX != null) {
						theTX.commit();
					}
				}
				theComponent.handleEvent();
			}
			return HandlerResult.DEFAULT_RESULT;
		}
	}

	/** The rows of the item table (item to its selection value), built on first request. */
	private Map<RiskItem, Object> _rows;

	/**
	 * Creates a {@link RPMSelectComponent} from its configuration.
	 */
	public RPMSelectComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The model as goal holder, <code>null</code> if it is none.
	 */
	protected AssignedGoalHolder getBusinessModel() {
		Object theModel = getModel();
		return theModel instanceof AssignedGoalHolder ? (AssignedGoalHolder) theModel : null;
	}

	/**
	 * The goals of the given holder that can be selected (all its goals; none for
	 * <code>null</code>).
	 */
	protected List<? extends AssignedGoal> createIndicatorList(AssignedGoalHolder aHolder) {
		if (aHolder == null) {
			return Collections.emptyList();
		}
		List<? extends AssignedGoal> theGoals = aHolder.getAssignedGoals();
		return theGoals == null ? Collections.<AssignedGoal> emptyList() : new ArrayList<>(theGoals);
	}

	/**
	 * The producer of the listed risk items: the items of the model.
	 */
	protected RiskItemProducer createRiskItemProducer() {
		Object theModel = getModel();
		return new RiskItemProducer(theModel instanceof RiskItemHolder ? (RiskItemHolder) theModel : null);
	}

	/**
	 * A form context with the goal selection field; all goals are selected initially.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		List<? extends AssignedGoal> theGoals = createIndicatorList(getBusinessModel());
		theContext.addMember(
			FormFactory.newSelectField(GOAL_SELECTION, theGoals, true, new ArrayList<>(theGoals), false));
		return theContext;
	}

	@Override
	public void removeFormContext() {
		super.removeFormContext();
		_rows = null;
	}

	/**
	 * The selected goals of the given form context (none without goal selection field).
	 */
	public List<AssignedGoal> getSelectedGoals(FormContext aContext) {
		SelectField theField = aContext == null ? null : (SelectField) aContext.getField(GOAL_SELECTION);
		if (theField == null) {
			return new ArrayList<>();
		}
		List<AssignedGoal> theResult = new ArrayList<>();
		for (Object theOption : theField.getSelection()) {
			if (theOption instanceof AssignedGoal) {
				theResult.add((AssignedGoal) theOption);
			}
		}
		return theResult;
	}

	/**
	 * An accessor for the items of the model with the keys of all goals offered by the given field,
	 * of which the keys of the selected goals are selected.
	 */
	public RiskItemValueAccessor getAccessor(SelectField aKPIField) {
		List<AssignedGoal> theOptions = new ArrayList<>();
		List<AssignedGoal> theSelection = new ArrayList<>();
		if (aKPIField != null) {
			addGoals(theOptions, aKPIField.getOptions());
			addGoals(theSelection, aKPIField.getSelection());
		}
		Object theModel = getModel();
		return new RiskItemValueAccessor(theModel instanceof RiskItemHolder ? (RiskItemHolder) theModel : null,
			RiskItemValueAccessor.getKeys(theOptions), RiskItemValueAccessor.getKeys(theSelection));
	}

	private static void addGoals(List<AssignedGoal> aResult, List<?> someObjects) {
		if (someObjects == null) {
			return;
		}
		for (Object theObject : someObjects) {
			if (theObject instanceof AssignedGoal) {
				aResult.add((AssignedGoal) theObject);
			}
		}
	}

	/**
	 * The listed risk items, each with whether it is checked in the table. The rows are built on
	 * the first request (after each new form context) from the items of
	 * {@link #createRiskItemProducer()} and the <code>_selected</code> value of
	 * {@link #getAccessor(SelectField)}.
	 */
	public Map<RiskItem, Boolean> getRPMsFromTable() {
		if (_rows == null) {
			FormContext theContext = getFormContext();
			RiskItemValueAccessor theAccessor = getAccessor((SelectField) theContext.getField(GOAL_SELECTION));
			Map<RiskItem, Object> theRows = new LinkedHashMap<>();
			for (RiskItem theItem : createRiskItemProducer().getItems()) {
				theRows.put(theItem, theAccessor.getValue(theItem, PROPERTY_SELECTED));
			}
			_rows = theRows;
		}
		Map<RiskItem, Boolean> theResult = new LinkedHashMap<>();
		for (Map.Entry<RiskItem, Object> theRow : _rows.entrySet()) {
			Object theValue = theRow.getValue();
			boolean theChecked;
			if (theValue instanceof BooleanField) {
				theChecked = ((BooleanField) theValue).getAsBoolean();
			} else {
				theChecked = Boolean.TRUE.equals(theValue);
			}
			theResult.put(theRow.getKey(), Boolean.valueOf(theChecked));
		}
		return theResult;
	}

	/**
	 * Sets whether the given items are scheduled for calculation. Items in a final state and items
	 * already having the wanted flag are left alone. The changes are made in a transaction begun
	 * here, which is returned uncommitted; <code>null</code> when nothing changed.
	 */
	protected Transaction scheduleForCalculation(Map<RiskItem, Boolean> someItems) {
		Transaction theTX = null;
		for (Map.Entry<RiskItem, Boolean> theEntry : someItems.entrySet()) {
			RiskItem theItem = theEntry.getKey();
			boolean theWanted = Boolean.TRUE.equals(theEntry.getValue());
			if (theItem == null || theItem.isFinalState() || theItem.isScheduledForCalculation() == theWanted) {
				continue;
			}
			if (theTX == null) {
				KnowledgeBase theKB = theItem.getKnowledgeBase();
				if (theKB == null) {
					theKB = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
				}
				theTX = theKB.beginTransaction();
			}
			theItem.setValue(AbstractRiskItem.ATTRIBUTE_SCHEDULED, Boolean.valueOf(theWanted));
		}
		return theTX;
	}

	/**
	 * Drops the form context and lets {@link #handleEvent()} react to the new model.
	 */
	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		removeFormContext();
		handleEvent();
	}

	/**
	 * Reacts to a change of the model: marks this component for redisplay.
	 */
	protected void handleEvent() {
		invalidate();
	}

}
