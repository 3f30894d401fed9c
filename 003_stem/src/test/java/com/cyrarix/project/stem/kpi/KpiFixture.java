package com.cyrarix.project.stem.kpi;

import com.cyrarix.model.TLClass;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.util.model.ModelService;

/**
 * KPIs for the tests of the KPI jobs, made as an administrator makes them: below a category of
 * the KPI tree, with the set of goal value implementations they use.
 */
public final class KpiFixture {

	private KpiFixture() {
		// static only
	}

	/**
	 * A new KPI of the given kind with the next number below the given category (the root of the
	 * KPI tree if <code>null</code>) whose goals use the given value set of the plug-in's
	 * settings.
	 */
	public static <T extends AbstractKPIndicator> T newKPI(KPCategory aParent, Class<T> aKind, String aName,
			String aValueSet) {
		KPCategory theParent = aParent == null ? KPFactory.getRootCategory() : aParent;
		TLClass theType = (TLClass) ModelService.getApplicationModel().getModule(theParent.getStructureName())
			.getType(aKind.getSimpleName());
		String theNr = KPFactory.guessNextKPNr(theParent);
		T theKPI = aKind.cast(theParent.createChild(aName, theType));
		theKPI.setValue("kpNr", theNr);
		theKPI.setValue(AssignedGoalValueAccessor.ATTRIBUTE_VALUE_SET, aValueSet);
		return theKPI;
	}
}
