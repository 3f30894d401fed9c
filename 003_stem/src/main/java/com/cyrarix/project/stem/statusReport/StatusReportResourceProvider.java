/*
 * Builds the display label and tooltip for status reports. The label takes one of three forms
 * depending on the report's state, and the tooltip reuses that label alongside the object's type
 * label and a description of the report's owner.
 */
package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.util.Resources;

/**
 * Provides labels and tooltips for {@link StatusReport}
 * 
 */
public class StatusReportResourceProvider extends WrapperResourceProvider {

    /**
     * Singleton constructor.
     */
    protected StatusReportResourceProvider() {
        // Use INSTANCE for access
    }

    /**
     * Singleton instance.
     */
    public static final StatusReportResourceProvider INSTANCE = new StatusReportResourceProvider();
    
    @Override
    public String getLabel(Object anObject) {
        // A non-StatusReport argument fails the cast and, like any other exception here, is logged
        // and answered with the superclass label.
        try {
            String theResult = "";
            StatusReport statusReport = ((StatusReport) anObject);
            // Work in progress is tested first, so a report that is also final still gets the
            // current label.
            if (statusReport.isWorkInProgress()) {
                theResult = Resources.getInstance().getString(I18NConstants.CURRENT);
            }
            else if (statusReport.isFinalReport()) {
                String dateAsString = HTMLFormatter.getInstance().formatDate(statusReport.getDate());
                theResult = Resources.getInstance().getMessage(I18NConstants.FINISH, dateAsString);
            }
            else {
                theResult = HTMLFormatter.getInstance().formatDate(statusReport.getDate());
            }
            return theResult;
        }
        catch (Exception e) {
            Logger.error("Unable to produce label for status report", e, StatusReportResourceProvider.class);
            return super.getLabel(anObject);
        }
    }

    @Override
    protected ResKey getTooltipNonNull(Object object) {
        // Stays empty when the object is not a StatusReport or has no owner.
        String holderString = "";

        if (object instanceof StatusReport) {
            Wrapper holder = ((StatusReport) object).getOwner();
            if (holder != null) {
                String holderType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(holder));
                // An owner labelled "Alpha" whose type is labelled "Project" gives "Alpha
                // (Project)".
                holderString = MetaResourceProvider.INSTANCE.getLabel(holder) + " (" + holderType + ")";
            }
        }

        // Calls this.getLabel, so a subclass override also changes the tooltip text.
        return I18NConstants.TOOLTIP.fill(quote(this.getLabel(object)),
            quote(MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(object))),
            quote(holderString));
    }
}
