package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponentConstants;
import com.cyrarix.project.pos.layout.statusreport.StatusReportFormats;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.Resources;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link StatusReportDetailManager} displaying the earned value and budget figures of a
 * {@link StatusReport}.
 */
public class StatusReportDetailManagerQuality extends StatusReportDetailManager.AbstractStatusReportDetailManager implements POSStatusReportComponentConstants {

    /** 
     * Default Constructor for class {@link StatusReportDetailManagerQuality}.
     *
     */
    public StatusReportDetailManagerQuality(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
    }

    /**
     * {@inheritDoc}
     */
    public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
        // The component's resource prefix is used for the tooltip keys of every quality field.
        addQualityFields(aReport, aContext, aComp.getResPrefix());
    }

    /**
     * @param aReport
     *        The current StatusReport displayed in the status report component.
     * @param context
     *        The FormContext to add fields to.
     * @param resPrefix
     *        The prefix for the tooltip resource keys.
     */
    protected void addQualityFields(StatusReport aReport, FormContext context, ResPrefix resPrefix) {
        EffortCalculation calc = EarnedValueUtils.getEffortCalculationForReport(aReport);
        Format budgetFormat = StatusReportDetailManagerBudget.getBudgetFormat();
        // The cast requires the report's owner to be an AbstractProjectElement; its first report
        // is the baseline for plan stability.
        StatusReport firstReport = ( (AbstractProjectElement) aReport.getOwner()).getStatusReportFirst();
        // Fields are added in the list order of getEffortValues, so that order is the display
        // order.
        for (EffortValue value : getEffortValues(calc, budgetFormat, firstReport)) {
            addField(value, context, resPrefix);
        }
    }

    private void addField(EffortValue value, FormContext context, ResPrefix resPrefix) {
        addField(value.getName(), value.getFormat(), value.getValue(), value.shouldCreateTooltip(), context, resPrefix);
    }

    private void addField(String name, Format format, double value, boolean addTooltip, FormContext aContext, ResPrefix resPrefix) {
        ComplexField theField =
                FormFactory.newComplexField(name, format, Double.valueOf(value), true);
        if (addTooltip) {
            // The tooltip key is derived from the field name, so each name in getEffortValues
            // needs a matching tooltip resource.
            theField.setTooltip(Resources.getInstance().getString(resPrefix.key(name).tooltip()));
        }
        aContext.addMember(theField);
    }

    /**
     * Static for getting the values
     * 
     * @param calc
     *        The EffortCalculation. Must not be <code>null</code>.
     * @param budgetFormat
     *        The format for the budget values. Must not be <code>null</code>.
     * @param firstReport
     *        The first status report of the project, base of the plan stability.
     * @return the values to display as name, format and double.
     */
    public static List<EffortValue> getEffortValues(EffortCalculation calc, Format budgetFormat, StatusReport firstReport) {
        List<EffortValue> res = new ArrayList<EffortValue>();
        // Ratios use the percentage format; money values are converted with
        // EffortConfiguration.asDisplayValue and use the budget format.
        StatusReportFormats format = new StatusReportFormats();
        add("progressExpected", format.getPercentageFormat(),
                calc.getFertigstellungsgradSoll(), res);
        add("progressActual", format.getPercentageFormat(),
                calc.getFertigstellungsgradIst(), res);
        add("earnedValueExpected", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getFertigstellungswertSoll()), res);
        add("earnedValue", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getFertigstellungswertIst()), res);
        add("spi", format.getPercentageFormat(), calc.getSPI(), res);
        add("cpi", format.getPercentageFormat(), calc.getCPI(), res);
        add("budgetPlan", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getPlanGesamt()), res);
        add("budgetDeviation", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getPlanabweichung()), res);
        add("budgetDeviationPercent", format.getPercentageFormat(),
                calc.getPlanabweichungGrad(), res);
        // Plan stability is measured against the first report; the callers' contract says it must
        // be given.
        add("planDeviation", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getPlanstabilitaet(firstReport)),
                res);
        add("planDeviationPercent", format.getPercentageFormat(),
                calc.getPlanstabilitaetGrad(firstReport), res);
        add("budgetActual", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getIstGesamt()), res);
        add("budgetRest", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getRestActual()), res);
        add("budgetExpected", budgetFormat,
                EffortConfiguration.asDisplayValue(calc.getVoraussichtlicherGesamtaufwand()),
                res);
        return res;
    }

    private static void add(String name, Format format, double value, List<EffortValue> res) {
        // Every value built here asks for a tooltip; the three-argument EffortValue constructor,
        // which asks for none, is not used here.
        res.add(new EffortValue(name, format, value, true));
    }

    /**
     * Immutable holder for one displayed figure: field name, format, numeric value and whether a
     * tooltip is shown.
     */
    static private class EffortValue {

        private final String name;

        private final Format format;

        private final double value;

        private final boolean tooltip;

        /**
         * Creates a {@link EffortValue}. Default Constructor for class {@link EffortValue}.
         */ 
        public EffortValue(String aName, Format aFormat, double aValue, boolean createTooltip) {
            name = aName;
            format = aFormat;
            value = aValue;
            tooltip = createTooltip;
        }
        
        /**
         * Creates a {@link EffortValue} without tooltip.
         * 
         * @see #EffortValue(String, Format, double, boolean)
         */
        public EffortValue(String aName, Format aFormat, double aValue) {
        	this(aName, aFormat, aValue, false);
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the format
         */
        public Format getFormat() {
            return format;
        }

        /**
         * @return the value
         */
        public double getValue() {
            return value;
        }

        /**
         * Indicates, whether an explanation text should be shown as tooltip for this value.
         */
        public boolean shouldCreateTooltip() {
            return tooltip;
        }

    }

}
