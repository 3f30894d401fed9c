/*
 * Holds a KPI's id, unit and order number, and reads its name and additional text from resources
 * by id. Order number drives sorting, while the id alone drives equality.
 */
package com.cyrarix.project.stem.finalReport.kpi;

import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.util.Resources;

public class DefaultFinalReportKPI implements FinalReportKPI, FinalReportKPIUnits  {

    private int orderNumber;

    private String unit;

    private String id;

    public DefaultFinalReportKPI(String anID, String aUnit, int aOrderNumber) {
        this.id = anID;
        this.unit = aUnit;
        this.orderNumber = aOrderNumber;
    }

    @Override
    public String getAdditionalText() {
        // The key is the KPI prefix plus the id, with ".additional" appended.
        return Resources.getInstance().getString(
                FinalReportKPIResourceProvider.PREFIX.key(getId()).suffix(".additional"));
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getUnit() {
        return this.unit;
    }

    @Override
    public String getName() {
        return MetaResourceProvider.INSTANCE.getLabel(this);
    }

    @Override
    public int getOrderNumber() {
        return this.orderNumber;
    }

    @Override
    public int compareTo(Object o) {
        // Sorts ascending by order number, e.g. 2 against 5 gives -3. The argument must be a
        // FinalReportKPI or the cast throws.
        return getOrderNumber() - ((FinalReportKPI) o).getOrderNumber();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DefaultFinalReportKPI)) {
            return false;
        }
        // Equality and hash code use only the id, so two KPIs with the same id but different units
        // or order numbers count as equal.
        return getId().equals(((FinalReportKPI) obj).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
