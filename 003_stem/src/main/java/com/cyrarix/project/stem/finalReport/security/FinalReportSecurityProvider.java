/*
 * Picks the object whose rights govern a security check: for the edit final report component it is
 * the holder of the given final report, and for any other checker there is none.
 */
package com.cyrarix.project.stem.finalReport.security;

import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.component.EditFinalReportComponent;
import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.SecurityObjectProvider;

/**
 * Simple implementation of the {@link SecurityObjectProvider} interface needed for
 * <ul>
 * <li>EditFinalReportComponent</li>
 * </ul>
 */
public class FinalReportSecurityProvider implements SecurityObjectProvider {

	/**
	 * @see com.cyrarix.tool.boundsec.SecurityObjectProvider#getSecurityObject(com.cyrarix.tool.boundsec.BoundChecker,
	 *      java.lang.Object, com.cyrarix.tool.boundsec.BoundCommandGroup)
	 */
	@Override
	public BoundObject getSecurityObject(BoundChecker aSecurityChecker, Object aModel,
			BoundCommandGroup aCommandGroup) {
		if (aSecurityChecker instanceof EditFinalReportComponent) {
			// The model is cast without a check, so a model that is not a FinalReport throws here.
			FinalReport theRP = (FinalReport) aModel;
			// A null or invalid report yields null; otherwise its holder is returned, cast to
			// BoundObject.
			return (BoundObject) (theRP != null && theRP.tValid() ? theRP.getHolder() : null);
		}
		return null;
	}

}
