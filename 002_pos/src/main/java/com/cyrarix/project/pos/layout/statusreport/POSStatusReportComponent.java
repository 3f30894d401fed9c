/*
 * Status report editor for non-KPI reports. It extends the inherited form with constant fields for
 * the report's owner and owner type, keeps date, range, details and sub-reports out of editing,
 * and keeps only a fixed set of detail managers. It plugs in POSCloseMessageProducer for close
 * messages and a PPT exporter for export, and drops the "createStatusReport" handler that the
 * parent configuration registers.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerBudget;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerQuality;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerRisk;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerSubReports;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerTopIssues;
import com.cyrarix.project.pos.project.revisionreport.RevisionStatusReportSubReportsDetailManager;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.AbstractCloseMessageProducer;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.layout.statusReport.provider.StatusReportDetailManagerBeaconsKpiAndFlex;
import com.cyrarix.project.stem.layout.statusReport.provider.StatusReportDetailManagerTime;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportAware;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class POSStatusReportComponent extends StatusReportComponent implements ExportAware, POSStatusReportComponentConstants {

	/**
	 * Configuration of the {@link POSStatusReportComponent}.
	 */
    public interface Config extends StatusReportComponent.Config {

    	/** Config lookup identifier cached from {@link MethodHandles#lookup()}. */
		public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

    	@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			StatusReportComponent.Config.super.modifyIntrinsicCommands(registry);
			// Unregistering after the parent call removes the handler the parent just added.
			registry.unregisterHandler("createStatusReport");
		}
    }

    public static final ComponentName COMPONENT_NAME = ComponentName.newName("editStatusReport");

    /** Owner of StatusReport field name that is a reference. */
    public static final String FIELD_OWNER = "ownerField";

    /** Owner type of StatusReport field name that is a reference. */
    public static final String FIELD_OWNER_TYPE = "ownerTypeField";

    public POSStatusReportComponent(final InstantiationContext context, final Config atts)
             throws ConfigurationException {
        super(context, atts);
    }
    
    @Override
	public FormContext createFormContext(final boolean newMode, final Wrapper attributed) {
        FormContext context = super.createFormContext(newMode, attributed);
        Object element = attributed;

        // Same owner handling and field names as CloseStatusReportComponent, so both forms show
        // the owner the same way.
        if (element instanceof StatusReport) {
            element = ((StatusReport) element).getOwner();
        }
        context.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER, element));
        String typeLabel = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(element));
        context.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER_TYPE,typeLabel));

        return context;
    }

    /**{@inheritDoc}*/
    @Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments) {
        // A new exporter is built on every export from the current report and resource prefix;
        // progress info and arguments are not used.
        return new POSStatusReportPPTExporter(this.getStatusReport(), this.getResPrefix())
                .getOfficeExportValueHolder();
    }

    @Override
    protected boolean supportsInternalModelNonNull(Object object) {
        // KPI reports are refused, so this component only ever holds non-KPI StatusReports.
        return ((object instanceof StatusReport) && (!POSUtil.isKPIReport((StatusReport) object)));
    }

    /**
     * Attributes of the {@link StatusReport} that are not edited by this component.
     */
    @Override
    public List<String> getExcludeList() {
        // Builds on the parent's list, so its exclusions stay in place.
        List<String> excludeList = super.getExcludeList();
        excludeList.add("date");
        excludeList.add("msRange");
        excludeList.add("details");
        excludeList.add("subReports");
        return excludeList;
    }
    
    /**
     * Select only those manager that show the reusable fields.
     */
	@Override
	protected List<StatusReportDetailManager> customizeDetailManagers(List<StatusReportDetailManager> someManagers) {
		// Iterator.remove lets managers be dropped during the loop without a
		// ConcurrentModificationException; the given list is changed in place and returned.
		Iterator<StatusReportDetailManager> theIt = someManagers.iterator();
        while(theIt.hasNext()) {
			StatusReportDetailManager theManager = theIt.next();
			// Works as an allow-list: any manager type not named here, including new ones, is
			// removed.
			if (theManager instanceof StatusReportDetailManagerBeaconsKpiAndFlex
					|| theManager instanceof StatusReportDetailManagerSubReports
					|| theManager instanceof RevisionStatusReportSubReportsDetailManager
					|| theManager instanceof StatusReportDetailManagerQuality
					|| theManager instanceof StatusReportDetailManagerTime
					|| theManager instanceof StatusReportDetailManagerTopIssues
					|| theManager instanceof StatusReportDetailManagerBudget
					|| theManager instanceof StatusReportDetailManagerRisk) {
				continue;
			} else {
				theIt.remove();
			}
        }
        return someManagers;
	}

	@Override
	protected AbstractCloseMessageProducer getCloseMessageProducer() {
		// A new producer is created per call; it keeps no state between calls.
		return new POSCloseMessageProducer();
	}



}
