package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.SecurityObjectProvider;

/**
 * {@link SecurityObjectProvider} that secures a {@link StatusReport} by its owner (the project
 * element the report is about).
 */
public class StatusReportOwnerSecurityObjectProvider implements SecurityObjectProvider {

	/**
	 * The owner of a report model, any other {@link BoundObject} model itself, else
	 * <code>null</code>.
	 */
	@Override
	public BoundObject getSecurityObject(BoundChecker aChecker, Object model, BoundCommandGroup aCommandGroup) {
		if (model instanceof StatusReport) {
			Object theOwner = ((StatusReport) model).getOwner();
			return (theOwner instanceof BoundObject) ? (BoundObject) theOwner : null;
		}
		if (model instanceof BoundObject) {
			return (BoundObject) model;
		}
		return null;
	}

}
