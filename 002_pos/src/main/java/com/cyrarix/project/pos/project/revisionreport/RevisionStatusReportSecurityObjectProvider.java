package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.pos.layout.statusreport.StatusReportOwnerSecurityObjectProvider;
import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.simple.CommandGroupRegistry;

/**
 * Returns the security object of {@link StatusReportOwnerSecurityObjectProvider}, but for the
 * reopen command group the current version of that object.
 *
 */
public class RevisionStatusReportSecurityObjectProvider extends StatusReportOwnerSecurityObjectProvider {

	/**
	 * The reopen group is compared by reference, using the object registered under "Reopen". Any
	 * other group, or a result that is not a Wrapper, passes through unchanged.
	 */
	@Override
	public BoundObject getSecurityObject(BoundChecker aChecker, Object model, BoundCommandGroup aCommandGroup) {
		BoundObject o = super.getSecurityObject(aChecker, model, aCommandGroup);
		// This matches the reopen rule and handler, which both operate on current versions. A
		// historic security object would check rights against an outdated revision.
		if (aCommandGroup == CommandGroupRegistry.resolve("Reopen")
			&& o instanceof Wrapper) {
			// Reopening has to work for the current version of an element, independent from
			// the version shown in historic views.
			return (BoundObject) WrapperHistoryUtils.getCurrent((Wrapper) o);
		}
		return o;
	}

}
