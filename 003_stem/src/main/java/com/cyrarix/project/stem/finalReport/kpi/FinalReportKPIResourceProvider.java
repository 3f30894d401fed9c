/*
 * Supplies a fixed type name and the localized label for KPI objects, reading the label under the
 * KPI prefix plus the KPI's id.
 */
package com.cyrarix.project.stem.finalReport.kpi;

import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

public class FinalReportKPIResourceProvider extends AbstractResourceProvider {

    public static final ResPrefix PREFIX = I18NConstants.KPI;
    
    public static final FinalReportKPIResourceProvider INSTANCE = new FinalReportKPIResourceProvider();
    
    @Override
    public String getType(Object anObject) {
        return "FinalReportKPI";
    }

    @Override
    public String getLabel(Object anObject) {
    	// The argument must be a FinalReportKPI, otherwise the cast throws.
    	return Resources.getInstance().getString(PREFIX.key(((FinalReportKPI) anObject).getId()));
    }

}
