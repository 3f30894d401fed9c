/*
 * Creates a unit with a given name, position and format specification, unless a unit of that name
 * already exists. Both the lookup and the registration go through the unit map of the
 * CreateKPITestHandler.UnitFormat singleton, so later actions using that format can find a unit
 * created here by name. A new unit's translations are saved via ExcelChecker.saveI18N.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.knowledge.wrap.unit.UnitWrapper;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelChecker;

import org.apache.commons.collections4.BidiMap;

/**
 * {@link ExcelActionOp} to create a {@link UnitWrapper} in TopLogic.
 */
public class CreateUnitTestHandler<C extends CreateUnitTestHandler.CreateConfig> extends CommittingExcelActionOp<C> {

	/**
	 * TypedConfiguration parameters for {@link CreateUnitTestHandler}.
	 */
	public interface CreateConfig extends ExcelActionOp.ExcelAction {
		@Override
		UnitConfig getParameters();

	}

	/**
	 * Creates a {@link CreateUnitTestHandler}.
	 */
	public CreateUnitTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		UnitConfig theParam = getConfig().getParameters();
		String theName = theParam.getName();
		BidiMap theMap = CreateKPITestHandler.UnitFormat.INSTANCE.getUnitMap();
		Unit theResult = (Unit) theMap.get(theName);
		// An existing unit is returned as it is, and the position, format and translations in this
		// configuration are ignored. Running the action twice with the same name therefore creates
		// only one unit.
		if (theResult == null) {
			theResult = UnitWrapper.createUnit(KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase(),
				theName, theParam.getPos());
			theResult.setFormatSpec(theParam.getFormat());
			// Registering the unit in the shared map sends a second action with this name into the
			// lookup path above instead of creating a duplicate.
			theMap.put(theName, theResult);
			// The translation key is "tl.unit.name." followed by the unit name; for example, the
			// name "kg" gives "tl.unit.name.kg".
			ExcelChecker.saveI18N(ResKey.legacy("tl.unit.name." + theName), theParam);
		}
		// The action result is the unit object, whether it already existed or was just created.
		return theResult;
	}

	/**
	 * Configuration for a {@link Unit}
	 *
	 */
	public interface UnitConfig extends ExcelChecker.I18NConfig {

		/** The name of the unit */
		@Name("name")
		String getName();

		/** The position of the unit in the UnitSystem. */
		@Name("position")
		Integer getPos();

		/** The format specification of the unit. */
		@Name("format")
		String getFormat();
	}

}
