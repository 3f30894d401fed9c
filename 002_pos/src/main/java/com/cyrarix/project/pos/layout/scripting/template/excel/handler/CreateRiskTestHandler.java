/*
 * Creates a risk item through the "newRisk" command handler, adding four risk-specific attributes
 * to the creation flow inherited from AbstractCreateRiskItemTestHandler. The configuration adds a
 * category and a type, which are parsed from text into list elements by two FastListElementFormat
 * subclasses, plus numeric impact and probability. createValueMap merges these into the value map
 * built by the superclass.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.risk.base.RiskItemHolder;

import java.util.Map;

/**
 * {@link ExcelActionOp} to create a {@link RiskItem}.
 */
public class CreateRiskTestHandler<C extends CreateRiskTestHandler.ProjectConfig>
		extends AbstractCreateRiskItemTestHandler<C> {

	/**
	 * Configuration of the risk creation.
	 */
	public interface ProjectConfig extends AbstractCreateRiskItemTestHandler.ProjectConfig {

		@Override
		@Name("Parameter")
		CreateRiskRef getParameters();
	}

	/**
	 * Configuration attributes specific for the {@link RiskItem} to create.
	 */
	public interface CreateRiskRef extends AbstractCreateRiskItemTestHandler.CreateRiskItemRef {
		/**
		 * The kind of the risk.
		 */
		@Format(CategoryFormat.class)
		@Name("kategorie")
		FastListElement getCategory();

		/**
		 * The type of the risk.
		 */
		@Format(RiskTypeFormat.class)
		@Name("art")
		FastListElement getType();

		/**
		 * The impact of the risk.
		 */
		@Name("auswirkung")
		Double getImpact();

		/**
		 * The probability of the risk.
		 */
		@Name("etw")
		Double getProbability();

	}

	/**
	 * {@link FastListElementFormat} for formatting the category of a risk.
	 */
	public static class CategoryFormat extends FastListElementFormat {

		/** Singleton {@link CreateRiskTestHandler.CategoryFormat} instance. */
		public static final CategoryFormat INSTANCE = new CategoryFormat();

		/** Create a {@link CreateRiskTestHandler.CategoryFormat}. */
		public CategoryFormat() {
			// Passes the list name "risk.kindofrisk" to FastListElementFormat; this format parses
			// the "kategorie" parameter.
			super("risk.kindofrisk");
		}
	}

	/**
	 * {@link FastListElementFormat} for formatting the type of a risk.
	 */
	public static class RiskTypeFormat extends FastListElementFormat {

		/** Singleton {@link CreateRiskTestHandler.RiskTypeFormat} instance. */
		public static final RiskTypeFormat INSTANCE = new RiskTypeFormat();

		/** Create a {@link CreateRiskTestHandler.RiskTypeFormat}. */
		public RiskTypeFormat() {
			// Passes the list name "risk.itemclasses.risk" to FastListElementFormat; this format
			// parses the "art" parameter.
			super("risk.itemclasses.risk");
		}
	}

	/**
	 * Creates a {@link CreateRiskTestHandler}.
	 */
	public CreateRiskTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected AbstractCreateAttributedCommandHandler getCreateHandler() {
		// The cast fails with ClassCastException if the handler registered as "newRisk" is not an
		// AbstractCreateAttributedCommandHandler.
		return (AbstractCreateAttributedCommandHandler) getCommandHandler("newRisk");
	}

	@Override
	protected Map<String, Object> createValueMap(RiskItemHolder anElement, CreateRiskItemRef anItem,
			Map<String, Object> someObjects) throws Exception {
		// The map starts with the base map's entries, so these four keys replace any entries of
		// the same name from the superclass. Parameters that are not set are put as null.
		Map<String, Object> theMap = super.createValueMap(anElement, anItem, someObjects);
		// The casts hold because ProjectConfig narrows getParameters to CreateRiskRef.
		theMap.put("kindofrisk", ((CreateRiskRef) anItem).getCategory());
		theMap.put("itemclass", ((CreateRiskRef) anItem).getType());
		theMap.put("impact", ((CreateRiskRef) anItem).getImpact());
		theMap.put("probability", ((CreateRiskRef) anItem).getProbability());
		return theMap;
	}

}
