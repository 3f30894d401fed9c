package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.KPFactory;

/**
 * The KPIs that the plug-in's settings ship below the root of the KPI tree, by name.
 */
public final class ReportKpis {

	private ReportKpis() {
		// static only
	}

	/** The KPI of the overall beacon of status reports (named {@link StatusReport#BEACON_OVERALL}). */
	public static AbstractKPIndicator overall() {
		return get(StatusReport.BEACON_OVERALL);
	}

	/** The shipped KPI of the given name. */
	public static AbstractKPIndicator get(String name) {
		for (Object child : KPFactory.getRootCategory().getChildren()) {
			if (child instanceof AbstractKPIndicator && name.equals(((AbstractKPIndicator) child).getName())) {
				return (AbstractKPIndicator) child;
			}
		}
		throw new IllegalStateException("No KPI '" + name + "'.");
	}
}
