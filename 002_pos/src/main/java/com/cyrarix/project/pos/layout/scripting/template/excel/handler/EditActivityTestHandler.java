/*
 * Writes the values of an activity to an existing risk item, as the editRiskItem step of the edit
 * flow in AbstractEditRiskItemTestHandler. The configuration adds planned, forecast and finished
 * dates parsed by FlexibleDateFormat, an activity type parsed by the activity type format from
 * CreateActivityTestHandler, and a state parsed by ActivityStateFormat. editRiskItem casts the
 * generic value reference to these activity values and writes each one through the inherited
 * setItemState, setValue and applyToCalculation helpers.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.risk.base.RiskItem;

import java.util.Date;
import java.util.Map;

/**
 * {@link ExcelActionOp} to edit an activity {@link RiskItem}.
 */
public class EditActivityTestHandler<C extends EditActivityTestHandler.ActivityConfig>
		extends AbstractEditRiskItemTestHandler<C> {

	/**
	 * Configuration for editing activities.
	 * 
	 */
	public interface ActivityConfig extends AbstractEditRiskItemTestHandler.RiskItemConfig {
		@Override
		@Name("Parameter")
		ActivityValueRef getParameters();
	}

	/**
	 * Reference to activity values.
	 * 
	 */
	public interface ActivityValueRef extends AbstractEditRiskItemTestHandler.RiskItemValueRef {

		/** The planned date of the activity. */
		@Format(FlexibleDateFormat.class)
		@Name("umsetzung")
		Date getDatePlanned();

		/** The forecasted date of the activity. */
		@Format(FlexibleDateFormat.class)
		@Name("vorhersage")
		Date getDateForecast();

		/** The finished date of the activity. */
		@Format(FlexibleDateFormat.class)
		@Name("umgesetzt")
		Date getDateFinished();

		/** The type of the activity. */
		@Format(CreateActivityTestHandler.ActivityTypeFormat.class)
		@Name("art")
		FastListElement getType();

		/** The state of the activity. */
		@Format(ActivityStateFormat.class)
		@Name("status")
		FastListElement getState();

	}

	/** {@link FastListElementFormat} for the state of an activity. */
	public static class ActivityStateFormat extends FastListElementFormat {

		/** Singleton {@link ActivityStateFormat}. */
		public static final ActivityStateFormat INSTANCE = new ActivityStateFormat();

		/** Creates a {@link ActivityStateFormat}. */
		public ActivityStateFormat() {
			// Passes the list name "risk.itemstates.activity" to FastListElementFormat; this
			// format parses the "status" parameter.
			super("risk.itemstates.activity");
		}

	}

	/**
	 * Creates a {@link EditActivityTestHandler}.
	 */
	public EditActivityTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected boolean editRiskItem(RiskItem anItem, AbstractEditRiskItemTestHandler.RiskItemValueRef aValueRef, Map<String, Object> someObjects)
			throws Exception {
		// The cast holds because ActivityConfig narrows getParameters to ActivityValueRef.
		ActivityValueRef theConfig = (ActivityValueRef) aValueRef;

		// The state goes through setItemState rather than the generic setValue, and it is applied
		// before the attribute values.
		setItemState(anItem, theConfig.getState());

		setValue(anItem, "itemclass", theConfig.getType());
		setValue(anItem, "description", theConfig.getDescription());
		setValue(anItem, "datePlanned", theConfig.getDatePlanned());
		// Attribute keys are passed as written here; the key is "dateForeCast" with a capital C,
		// unlike the getter name.
		setValue(anItem, "dateForeCast", theConfig.getDateForecast());
		setValue(anItem, "dateClosed", theConfig.getDateFinished());
		// The milestone is resolved by the inherited getMilestone from the configuration and the
		// script's variable map.
		setValue(anItem, "milestone", getMilestone(theConfig, someObjects));
		applyToCalculation(anItem, aValueRef.getInCalculation());

		// Always returns true, so any failure can only surface as an exception from the helpers
		// above.
		return true;
	}
}
