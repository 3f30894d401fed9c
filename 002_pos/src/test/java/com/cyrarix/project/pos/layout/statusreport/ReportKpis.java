package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.model.TLClass;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPQualitative;
import com.cyrarix.util.model.ModelService;

/**
 * KPIs for the status report jobs, made as an administrator makes them: below the root of the KPI
 * tree, with the set of goal value implementations of the plug-in's settings their goals use.
 */
public final class ReportKpis {

	private ReportKpis() {
		// static only
	}

	/**
	 * The KPI of the overall beacon of status reports (a beacon KPI named
	 * {@link StatusReport#BEACON_OVERALL}), made on first use.
	 */
	public static KPQualitative overall() {
		for (Object child : KPFactory.getRootCategory().getChildren()) {
			if (child instanceof KPQualitative && StatusReport.BEACON_OVERALL.equals(((KPQualitative) child).getName())) {
				return (KPQualitative) child;
			}
		}
		return kpi(KPQualitative.class, StatusReport.BEACON_OVERALL, "beacon");
	}

	/** A new KPI of the given kind and name whose goals use the given value set. */
	public static <T extends AbstractKPIndicator> T kpi(Class<T> kind, String name, String valueSet) {
		KPCategory root = KPFactory.getRootCategory();
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(root.getStructureName())
			.getType(kind.getSimpleName());
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(kind);
		}
		String number = KPFactory.guessNextKPNr(root);
		T kpi = kind.cast(root.createChild(name, type));
		kpi.setValue("kpNr", number);
		kpi.setValue(AssignedGoalValueAccessor.ATTRIBUTE_VALUE_SET, valueSet);
		return kpi;
	}
}
