/*
 * Creates an activity below a risk item holder by reusing the creation flow of
 * AbstractCreateRiskItemTestHandler. It supplies the "newActivity" command handler and extends the
 * inherited value map with the planned date from "umsetzung" and the activity type from "art".
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.risk.base.RiskItemHolder;

import java.util.Date;
import java.util.Map;

/**
 * Special action to create an activity for a {@link RiskItemHolder}.
 * 
 */
public class CreateActivityTestHandler<C extends CreateActivityTestHandler.ProjectConfig> extends AbstractCreateRiskItemTestHandler<C> {

	public interface ProjectConfig extends AbstractCreateRiskItemTestHandler.ProjectConfig {
		@Override
		@Name("Parameter")
		CreateActivityRef getParameters();
	}
	
	/**
	 * "art" is parsed into an element of the activity list through ActivityTypeFormat, and
	 * "umsetzung" into a Date through FlexibleDateFormat.
	 */
	public interface CreateActivityRef extends CreateRiskItemRef {
		@Format(ActivityTypeFormat.class)
		@Name("art")
		FastListElement getType();

		@Name("umsetzung")
		@Format(FlexibleDateFormat.class)
		public Date getDatePlanned();

	}
	
	/**
	 * Creates a {@link CreateActivityTestHandler}.
	 *
	 * @param context
	 *        The context for instantiation.
	 * @param config
	 *        The configuration.
	 */
	public CreateActivityTestHandler(InstantiationContext context, C config) {
		super(context, config);
	}

	/**
	 * Resolves "art" text against the list "risk.itemclasses.activity". The shared INSTANCE and
	 * the public constructor both configure that same list.
	 */
	public static class ActivityTypeFormat extends FastListElementFormat {
		public static final ActivityTypeFormat INSTANCE = new ActivityTypeFormat();
		public ActivityTypeFormat() {
			super("risk.itemclasses.activity");
		}
	}

	@Override
	protected AbstractCreateAttributedCommandHandler getCreateHandler() {
		return (AbstractCreateAttributedCommandHandler) getCommandHandler("newActivity");
	}

	/**
	 * Fills the superclass map first, so the two puts below win over any "datePlanned" or
	 * "itemclass" entry the superclass may set. The casts rely on the parameters coming from
	 * ProjectConfig, whose getParameters returns CreateActivityRef.
	 */
	@Override
	protected Map<String, Object> createValueMap(RiskItemHolder anElement, CreateRiskItemRef aCreateRef, Map<String, Object> someObjects) throws Exception {
		Map<String, Object> theMap = super.createValueMap(anElement, aCreateRef, someObjects);
		theMap.put("datePlanned", ((CreateActivityRef)aCreateRef).getDatePlanned());
		theMap.put("itemclass", ((CreateActivityRef)aCreateRef).getType());
		return theMap;
	}

}
