/*
 * Connects a table to status reports: a StatusBasedMSRange business model yields its list of
 * status reports as rows, and a selected report leads back to its range as the model.
 */
package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * {@link ListModelBuilder} retrieving a list of {@link StatusReport}s of an {@link StatusBasedMSRange}.
 * 
 */
public class StatusReportListModelBuilder implements ListModelBuilder {

    /**
     * Shared instance; the constructor is protected, so only subclasses create further instances.
     */
    public static final StatusReportListModelBuilder INSTANCE = new StatusReportListModelBuilder();
    
    protected StatusReportListModelBuilder() {
        // Use INSTANCE.
    }
    
    @Override
    public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anObject) {
        // Callers must check supportsListElement first, since any object that is not a
        // StatusReport fails this cast.
        return ((StatusReport) anObject).getMSRange();
    }
    
    @Override
    public boolean supportsListElement(LayoutComponent aComponent, Object anObject) {
        return anObject instanceof StatusReport;
    }
    
    @Override
    public Object getModel(Object businessModel, LayoutComponent aComponent) {
        StatusBasedMSRange theModel = (StatusBasedMSRange) businessModel;
        // No range means no rows: a null model yields null instead of a list.
        if (theModel != null) {
			return theModel.getStatusReports();
        }
        return null;
    }
    
    @Override
    public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
        return aModel instanceof StatusBasedMSRange;
    }

}
