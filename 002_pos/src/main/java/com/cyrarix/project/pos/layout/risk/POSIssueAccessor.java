/*
 * Supplies the topIssueFor value for POS issues. It gathers the status reports that list the issue
 * as a top issue, takes each report's owner once and sorts the owners. Every other object or
 * property goes to the inherited accessor.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.layout.project.projectstructure.PSPElementIdentifierComparator;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.layout.RiskItemAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link RiskItemAccessor} that additionally provides values for {@link POSIssue}s.
 * <p>
 * <i>topIssueFor</i> - the owners of all {@link StatusReport}s in which the given issue is a top
 * issue, project elements first.
 * </p>
 */
public class POSIssueAccessor extends RiskItemAccessor {

    @Override
	public Object getValue(Object object, String property) {
		if (object instanceof POSIssue && "topIssueFor".equals(property)) {
			// The set keeps each report once, even if it appears more than once in the lookup
			// result.
			Set<StatusReport> reports = new HashSet<>();
			reports.addAll(StatusReport.getTopIssueReports((POSIssue) object));
			return getReportOwners(reports);
		}
		else {
			return super.getValue(object, property);
		}
	}

	private List<Wrapper> getReportOwners(Set<StatusReport> reports) {
		// Several reports may share one owner; the set keeps that owner once.
		Set<Wrapper> set = CollectionUtil.newSet(reports.size());
		for (StatusReport report : reports) {
			set.add(report.getOwner());
		}
		List<Wrapper> result = new ArrayList<>(set);
		// Project elements come before all other owners. Two project elements are ordered by their
		// identifier comparator, two other owners by name. For example, a project element and a
		// non-project owner always sort with the project element first, whatever their names.
		Collections.sort(result, new Comparator<Wrapper>() {
			@Override
			public int compare(Wrapper o1, Wrapper o2) {
				if (o1 instanceof AbstractProjectElement && o2 instanceof AbstractProjectElement) {
					return PSPElementIdentifierComparator.INSTANCE.compare((AbstractProjectElement) o1,
						(AbstractProjectElement) o2);
				}
				else if (o1 instanceof AbstractProjectElement) {
					return -1;
				}
				else if (o2 instanceof AbstractProjectElement) {
					return 1;
				}
				return WrapperNameComparator.getInstance().compare(o1, o2);
			}
		});
		return result;

	}

}
