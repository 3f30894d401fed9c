package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Special table of status reports. Ignores creation events of status reports that do not belong
 * to the current model.
 * 
 */
public class StemStatusReportTableComponent extends TableComponent {

	/**
	 * Creates a {@link TableComponent} from configuration.
	 */
    public StemStatusReportTableComponent(InstantiationContext context, TableComponent.Config attr) throws ConfigurationException {
        super(context, attr);
    }

    @Override
    protected boolean receiveModelCreatedEvent(Object aModel, Object changedBy) {
        // Only reports that this table's builder would list are filtered; other created objects go
        // straight to the default handling.
        if ((aModel instanceof StatusReport) && (((ListModelBuilder) getBuilder()).supportsListElement(this, aModel))) {
            StatusReport report = (StatusReport) aModel;
            // Compares by identity: a report created for another owner is ignored, so the table
            // does not show reports of other models.
            if (report.getOwner() != getModel()) {
                return false;
            }
        }
        return super.receiveModelCreatedEvent(aModel, changedBy);
    }
    
}
