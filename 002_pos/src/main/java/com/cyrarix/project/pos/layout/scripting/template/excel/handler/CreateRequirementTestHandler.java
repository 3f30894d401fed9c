/*
 * Creates a requirement, a risk item made through the "newGoal" command handler supplied by
 * getCreateHandler. createValueMap starts from the value map built by
 * AbstractCreateRiskItemTestHandler and adds the planned date, item class, benefit and complexity
 * read from the row. The "art" column is parsed against the list "risk.itemclasses.goal".
 * "benefit" and "komplexität" use the high/low format shared with AbstractEditRiskItemTestHandler.
 * Creating the element and storing the map are left to the inherited code.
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
 * The class <code>CreateRequirementTestHandler</code>is the handler for creating a requirement with the
 * specified values.
 * 
 */
public class CreateRequirementTestHandler<C extends CreateRequirementTestHandler.ProjectConfig> extends AbstractCreateRiskItemTestHandler<C> {

	public interface ProjectConfig extends AbstractCreateRiskItemTestHandler.ProjectConfig {

		@Override
		@Name("Parameter")
		CreateRequirementRef getParameters();

	}

	/**
	 * Requirement-specific columns. Each one is parsed by its format into a Date or a list element
	 * before createValueMap runs.
	 */
	public interface CreateRequirementRef extends AbstractCreateRiskItemTestHandler.CreateRiskItemRef {

		@Format(RequirementTypeFormat.class)
		@Name("art")
		FastListElement getType();

		@Format(FlexibleDateFormat.class)
		@Name("umsetzung")
		Date getDatePlanned();

		@Format(AbstractEditRiskItemTestHandler.RiskItemHighLowFormat.class)
		@Name("benefit")
		FastListElement getBenefit();
		
		@Format(AbstractEditRiskItemTestHandler.RiskItemHighLowFormat.class)
		@Name("komplexität")
		FastListElement getComplexity();
		
	}

	/**
	 * Parses the "art" column into an element of the list "risk.itemclasses.goal".
	 */
	public static class RequirementTypeFormat extends FastListElementFormat {

		public static final RequirementTypeFormat INSTANCE = new RequirementTypeFormat();

		public RequirementTypeFormat() {
			super("risk.itemclasses.goal");
		}

	}

	/**
	 * Creates a {@link CreateRequirementTestHandler} from a {@link TypedConfiguration}.
	 */
	public CreateRequirementTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected AbstractCreateAttributedCommandHandler getCreateHandler() {

		// Supplies the command handler the inherited creation uses for requirements, so
		// requirements are created as "newGoal" items.
		return (AbstractCreateAttributedCommandHandler) this.getCommandHandler("newGoal");

	}

	@Override
	protected Map<String, Object> createValueMap(RiskItemHolder anElement, AbstractCreateRiskItemTestHandler.CreateRiskItemRef aCreateRef, Map<String, Object> someObjects)
			throws Exception {
		
		Map<String, Object>   theMap  = super.createValueMap(anElement, aCreateRef, someObjects);
		// The downcast holds for parameters of this configuration, whose getParameters is narrowed
		// to CreateRequirementRef.
		CreateRequirementRef theConfig = (CreateRequirementRef) aCreateRef;

		// The row value is stored under "itemclass", so it replaces any value the inherited map
		// holds under that key. Empty columns put null values into the map.
		theMap.put("datePlanned", theConfig.getDatePlanned());
		theMap.put("itemclass",   theConfig.getType());
		theMap.put("benefit",     theConfig.getBenefit());
		theMap.put("complexity",  theConfig.getComplexity());
		
		return (theMap);

	}

}
