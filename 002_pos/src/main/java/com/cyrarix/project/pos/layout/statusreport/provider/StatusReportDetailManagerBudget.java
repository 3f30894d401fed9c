/*
 * Adds the budget figures of a status report to a form as read-only fields. Four figures are
 * shown: planned, planned up to the report date, actual and forecast, each as internal, external
 * and sum. addFields hands the report to addBudgetFields. That method picks one format through
 * getBudgetFormat, computes each internal and external pair with EarnedValueUtils, and passes
 * every value to addField, which wraps it in a form field.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponentConstants;
import com.cyrarix.project.pos.layout.statusreport.StatusReportFormats;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.text.Format;

/**
 * {@link StatusReportDetailManager} displaying the budget figures of a {@link StatusReport}: the
 * planned, the planned up to the report date, the actual and the forecast budget, each internal,
 * external and summed up.
 */
public class StatusReportDetailManagerBudget extends StatusReportDetailManager.AbstractStatusReportDetailManager implements POSStatusReportComponentConstants {

    /** 
     * Default Constructor for class {@link StatusReportDetailManagerBudget}.
     */
    public StatusReportDetailManagerBudget(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
    }

    /**
     * The format of budget values: TEUR or EUR, as configured for the project elements.
     * 
     * @see AbstractProjectElement#getConfiguredCurrencyFormat()
     */
    public static Format getBudgetFormat() {
        StatusReportFormats theFormats = new StatusReportFormats();
        // The constant is the receiver of equals, so a null configured format does not throw and
        // simply falls through to EUR. Only an exact match with CURRENCY_FORMAT_TEUR selects TEUR.
        if (AbstractProjectElement.CURRENCY_FORMAT_TEUR.equals(AbstractProjectElement.getConfiguredCurrencyFormat())) {
            return theFormats.getTEURFormat();
        }
        return theFormats.getEURFormat();
    }

    /**
     * {@inheritDoc}
     */
    public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
        // The component argument is not needed here; all fields depend only on the report and the
        // target context.
        addBudgetFields(aReport, aContext);
    }

    /**
     * Adds the (immutable) budget fields of the given report to the given context.
     */
    protected void addBudgetFields(StatusReport aReport, FormContext aContext) {
        // The format is fetched once, so all twelve fields in this method display in the same
        // currency unit.
        Format theFormat = getBudgetFormat();

        double thePlanInternal = EarnedValueUtils.computePlanInternal(aReport);
        double thePlanExternal = EarnedValueUtils.computePlanExternal(aReport);
        addField(BUDGET_PLAN_INTERNAL, thePlanInternal, theFormat, aContext);
        addField(BUDGET_PLAN_EXTERNAL, thePlanExternal, theFormat, aContext);
        // The plan sum is added directly, for example 1000 internal plus 250 external gives 1250.
        // The other three sums are derived through their EarnedValueUtils helpers instead.
        addField(BUDGET_PLAN_SUM, thePlanInternal + thePlanExternal, theFormat, aContext);

        double thePlanDateInternal = EarnedValueUtils.computePlanToDateInternal(aReport);
        double thePlanDateExternal = EarnedValueUtils.computePlanToDateExternal(aReport);
        addField(BUDGET_PLAN_DATE_INTERNAL, thePlanDateInternal, theFormat, aContext);
        addField(BUDGET_PLAN_DATE_EXTERNAL, thePlanDateExternal, theFormat, aContext);
        // Each internal and external value is computed only once and reused for its sum, so the
        // sum matches the two fields shown beside it.
        addField(BUDGET_PLAN_DATE_SUM, EarnedValueUtils.computePlanToDate(thePlanDateInternal, thePlanDateExternal),
            theFormat, aContext);

        double theActualInternal = EarnedValueUtils.computeActualInternal(aReport);
        double theActualExternal = EarnedValueUtils.computeActualExternal(aReport);
        addField(BUDGET_ACTUAL_INTERNAL, theActualInternal, theFormat, aContext);
        addField(BUDGET_ACTUAL_EXTERNAL, theActualExternal, theFormat, aContext);
        addField(BUDGET_ACTUAL_SUM, EarnedValueUtils.computeBudgetActual(theActualInternal, theActualExternal),
            theFormat, aContext);

        double theForecastInternal = EarnedValueUtils.computeExpectedInternal(aReport);
        double theForecastExternal = EarnedValueUtils.computeExpectedExternal(aReport);
        addField(BUDGET_FORECAST_INTERNAL, theForecastInternal, theFormat, aContext);
        addField(BUDGET_FORECAST_EXTERNAL, theForecastExternal, theFormat, aContext);
        addField(BUDGET_FORECAST_SUM, EarnedValueUtils.computeBudgetForecast(theForecastInternal, theForecastExternal),
            theFormat, aContext);
    }

    private void addField(String aName, double aValue, Format aFormat, FormContext aContext) {
        // The primitive value is boxed to a Double so the Format can render it; the field name is
        // the constant passed in by the caller.
        ComplexField theField = FormFactory.newComplexField(aName, aFormat, Double.valueOf(aValue), true);
        aContext.addMember(theField);
    }

}
