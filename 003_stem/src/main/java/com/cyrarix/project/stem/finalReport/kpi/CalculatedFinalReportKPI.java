package com.cyrarix.project.stem.finalReport.kpi;

import com.cyrarix.project.stem.finalReport.FinalReport;

/**
 * {@link FinalReportKPI} whose value has to be calculated on base of a given
 * {@link FinalReport}.
 */
public abstract class CalculatedFinalReportKPI extends DefaultFinalReportKPI {

    /**
     * Creates a {@link CalculatedFinalReportKPI} with the given id, unit and order number.
     */
    public CalculatedFinalReportKPI(String anID, String aUnit, int aOrderNumber) {
        super(anID, aUnit, aOrderNumber);
    }

    /**
     * Subclasses derive the value from the given report; it is not stored on the KPI.
     */
    public abstract Number getValue(FinalReport aFinalReport);
}
