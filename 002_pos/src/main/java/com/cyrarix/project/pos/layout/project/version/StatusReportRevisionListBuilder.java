/*
 * Builds the revision list a selector offers for a project element or a program. The list starts
 * with the current revision, followed by the revisions of the holder's finished reports.
 * supportsModel accepts only a holder in its current revision. retrieveModelFromListElement maps
 * an element of any revision back to its current version. Any other object yields no reports, so
 * its list holds only the current revision.
 */
package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.TaggedReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link ListModelBuilder} for the revision list of a project element (or program): the current
 * revision and the revisions of its finished status reports (program reports).
 * 
 * @see com.cyrarix.project.pos.layout.orgUnit.version.OrgUnitRevisionListBuilder
 */
public class StatusReportRevisionListBuilder implements ListModelBuilder {

	@Override
	public Object getModel(Object aBusinessObject, LayoutComponent aContextComponent) {
		// A LinkedHashSet keeps insertion order and drops duplicates, so CURRENT stays first and a
		// revision shared by several reports appears once.
		Set<Revision> revisions = new LinkedHashSet<>();
		revisions.add(Revision.CURRENT);
		for (Object report : getFinishedReports(aBusinessObject)) {
			Revision revision = ((TaggedReport) report).getReportRevision();
			// A report with no revision, or with the current one, adds nothing, because CURRENT is
			// already in the list.
			if (revision != null && !revision.isCurrent()) {
				revisions.add(revision);
			}
		}
		return new ArrayList<>(revisions);
	}

	private Collection<?> getFinishedReports(Object aBusinessObject) {
		if (aBusinessObject instanceof AbstractProjectElement) {
			List<StatusReport> finished = new ArrayList<>();
			for (StatusReport report : ((AbstractProjectElement) aBusinessObject).getStatusReports()) {
				// Reports still in progress are skipped; only finished reports contribute
				// revisions.
				if (!report.isWorkInProgress()) {
					finished.add(report);
				}
			}
			return finished;
		}
		if (aBusinessObject instanceof ProjectProgram) {
			return ((ProjectProgram) aBusinessObject).getFinishedReports();
		}
		return new ArrayList<>();
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aContextComponent) {
		// A historic version of a holder is rejected; only its current revision can be the model.
		return isReportHolder(aModel) && WrapperHistoryUtils.isCurrent((Wrapper) aModel);
	}

	@Override
	public boolean supportsListElement(LayoutComponent aContextComponent, Object aListElement) {
		return isReportHolder(aListElement) && retrieveModelFromListElement(aContextComponent, aListElement) != null;
	}

	@Override
	public Object retrieveModelFromListElement(LayoutComponent aContextComponent, Object aListElement) {
		// The list may be given the element in any revision; the model is its current version.
		return WrapperHistoryUtils.getCurrent((Wrapper) aListElement);
	}

	private static boolean isReportHolder(Object anObject) {
		return anObject instanceof AbstractProjectElement || anObject instanceof ProjectProgram;
	}

}
