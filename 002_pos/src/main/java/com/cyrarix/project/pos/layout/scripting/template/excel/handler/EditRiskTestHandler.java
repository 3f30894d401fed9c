/*
 * Edits an existing risk item from a scripted test row. The row's "Parameter" section is read as a
 * RiskValueRef, and the attached formats turn its "status", "kategorie" and "art" cells into list
 * elements. editRiskItem then copies these values, the numbers and the description onto the item
 * through inherited setters, and finally applies the in-calculation flag.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.risk.base.RiskItem;

import java.util.Map;

/**
 * {@link AbstractEditRiskItemTestHandler} editing a {@link RiskItem risk}.
 */
public class EditRiskTestHandler<C extends EditRiskTestHandler.RiskConfig> extends AbstractEditRiskItemTestHandler<C> {

	/**
	 * Configuration for the {@link EditRiskTestHandler}.
	 */
	public interface RiskConfig extends AbstractEditRiskItemTestHandler.RiskItemConfig {

		/**
		 * Narrows the parameter type to RiskValueRef, which the cast in editRiskItem depends on.
		 */
		@Override
		@Name("Parameter")
		RiskValueRef getParameters();

	}

	/**
	 * Reference to the values of the risk to edit.
	 */
	public interface RiskValueRef extends RiskItemValueRef {

		/**
		 * Parsed by RiskStateFormat, so the cell must name an element of the
		 * "risk.itemstates.risk" list.
		 */
		@Name("status")
		@Format(RiskStateFormat.class)
		public FastListElement getState();

		@Format(CreateRiskTestHandler.CategoryFormat.class)
		@Name("kategorie")
		public FastListElement getCategory();

		@Format(CreateRiskTestHandler.RiskTypeFormat.class)
		@Name("art")
		public FastListElement getType();

		@Name("auswirkung")
		public Double getImpact();

		@Name("etw")
		public Double getProbability();

	}

	/**
	 * Creates a {@link EditRiskTestHandler} from configuration.
	 */
	public EditRiskTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * {@link FastListElementFormat} for the state of a risk.
	 */
	public static class RiskStateFormat extends FastListElementFormat {
		/**
		 * Singleton {@link RiskStateFormat} instance.
		 */
		public static final RiskStateFormat INSTANCE = new RiskStateFormat();

		/**
		 * Creates a {@link RiskStateFormat}.
		 */
		public RiskStateFormat() {
			super("risk.itemstates.risk");
		}
	}

	@Override
	protected boolean editRiskItem(RiskItem anItem, RiskItemValueRef aValueRef, Map<String, Object> someObjects)
			throws Exception {
		// Works only because RiskConfig declares its parameters as RiskValueRef; any other value
		// object fails here with a ClassCastException.
		RiskValueRef theConfig = (RiskValueRef) aValueRef;
		// The state is applied through setItemState, not through the generic setValue used for the
		// other attributes.
		setItemState(anItem, theConfig.getState());
		setValue(anItem, "description", theConfig.getDescription());
		// The configuration names differ from the attribute names: the category is written to
		// "kindofrisk" and the type to "itemclass".
		setValue(anItem, "kindofrisk", theConfig.getCategory());
		setValue(anItem, "itemclass", theConfig.getType());
		setValue(anItem, "impact", theConfig.getImpact());
		setValue(anItem, "probability", theConfig.getProbability());
		// The milestone is resolved from the configuration together with the script's shared
		// objects, not read directly from the row.
		setValue(anItem, "milestone", getMilestone(theConfig, someObjects));
		applyToCalculation(anItem, aValueRef.getInCalculation());
		// Always reports success; any failure shows up as an exception thrown by the calls above.
		return true;
	}

}
