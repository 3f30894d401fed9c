package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.TypedRuntimeModule;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.TLObject;

/**
 * Hilfsklasse zum Vergleich von StatusReports, bzw. deren Vorgängerversionen
 */
public class StatusReportHistoryHelper extends ManagedClass {

	/** 
	 * Creates a {@link StatusReportHistoryHelper} from configuration.
	 */
	public StatusReportHistoryHelper(InstantiationContext context,
			ManagedClass.ServiceConfiguration<? extends StatusReportHistoryHelper> config) {
		super(context, config);
	}

	public static StatusReportHistoryHelper getInstance() {
		return Module.INSTANCE.getImplementationInstance();
	}

	/**
	 * Dependency injection {@link Module} for {@link StatusReportHistoryHelper}.
	 */
	public static final class Module extends TypedRuntimeModule<StatusReportHistoryHelper> {

		/** Singleton {@link StatusReportHistoryHelper.Module} instance. */
		public static final StatusReportHistoryHelper.Module INSTANCE = new StatusReportHistoryHelper.Module();

		@Override
		public Class<StatusReportHistoryHelper> getImplementation() {
			return StatusReportHistoryHelper.class;
		}

	}

	/**
	 * Only closed reports carry a finish tag; wip reports always yield null.
	 */
	protected Tag getFinishTag(StatusReport aReport) {
		if (!aReport.isWorkInProgress()) {
			return (Tag) aReport.getValue("tlTag");
		}
		return null;
	}

	/**
	 * A wip report is read in the current revision, a closed one in the revision of its tag, else
	 * of its last update.
	 */
	protected Revision getReportRevision(StatusReport aReport) {
		/* The revision of an report is be calculated in the following way.
		 * If the reports in progress, its used the actual revision.
		 * If the report is finished, its used the create revision of the finish tag.
		 * If a finished report has no tag, its used the revision of the last update of the report.
		 */
		if (aReport.isWorkInProgress()) {
			// report has no version -> actual version of report
			return WrapperHistoryUtils.getRevision(aReport);
		}
		else {
			Tag myTag = (Tag)aReport.getValue("tlTag");
			if (myTag != null) {
				return WrapperHistoryUtils.getCreateRevision(myTag);
			}
			else {
				return WrapperHistoryUtils.getLastUpdate(aReport);
			}
		}
	}

	protected TLObject getObjectInReportVersion(StatusReport aReport, TLObject aWrapper) {
		Revision theRevision = getReportRevision(aReport);

		// Without a revision or object, null is returned; lookup failures are logged and also
		// yield null.
		if (theRevision != null && aWrapper != null) {
			try {
				return WrapperHistoryUtils.getWrapper(theRevision, aWrapper);
			}
			catch (Exception ex) {
				Logger.error("Unable to get object in statusreport revision", ex, this);
			}
		}

		return null;
	}

}
