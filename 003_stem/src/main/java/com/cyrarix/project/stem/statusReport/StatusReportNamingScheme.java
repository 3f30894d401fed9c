package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.layout.scripting.recorder.ref.AbstractModelNamingScheme;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.layout.scripting.runtime.ActionContext;

import java.util.Collection;
import java.util.Date;

/**
 * {@link AbstractModelNamingScheme} for {@link StatusReport}s.
 * 
 * <p>
 * Note: The time of a status report is disregarded in its name. This implies, that two finished
 * status reports of the same owner, taken on the same day, have equal names and cannot be
 * resolved.
 * </p>
 */
public class StatusReportNamingScheme
		extends AbstractModelNamingScheme<StatusReport, StatusReportNamingScheme.StatusReportName> {

	public interface StatusReportName extends ModelName {

		Date getDate();

		void setDate(Date aDate);

		ModelName getOwner();

		void setOwner(ModelName aOwner);

	}

	@Override
	public Class<StatusReportName> getNameClass() {
		return StatusReportName.class;
	}

	@Override
	public Class<StatusReport> getModelClass() {
		return StatusReport.class;
	}

	@Override
	public StatusReport locateModel(ActionContext context, StatusReportName name) {
		// The owner is resolved first; the report is then found among its reports by date.
		StatusBasedMSRange owner = (StatusBasedMSRange) ModelResolver.locateModel(context, name.getOwner());
		Date reportDate = name.getDate();

		return getStatusReportByDate(owner, reportDate);
	}

	/**
	 * Determine {@link StatusReport} of {@link StatusBasedMSRange} by its {@link Date}.
	 * 
	 * @param owner
	 *        The {@link StatusBasedMSRange} the status report was taken for.
	 * @param reportDate
	 *        The {@link Date} the report was taken.
	 * 
	 * @return The {@link StatusReport} of the {@link StatusBasedMSRange} taken at the given time.
	 */
	private StatusReport getStatusReportByDate(StatusBasedMSRange owner, Date reportDate) {
		// A null date stands for the wip report, matching initName which stores no date for it.
		if (reportDate == null) {
			return owner.getStatusReportInProgress();
		} else {
			StatusReport report = null;

			Collection<StatusReport> reports = owner.getStatusReports();
			for (StatusReport currentReport : reports) {
				// Only the day is compared, so two closed reports of one owner on the same day
				// cannot be told apart and raise an error.
				boolean reportMatches = !currentReport.isWorkInProgress()
						&& (DateUtil.compareDatesByDay(reportDate, currentReport.getDate()) == 0);
				if (reportMatches) {
					if (report == null) {
						report = currentReport;
					} else {
						throw new RuntimeException("Multiple reports on same day found: " + reportDate);
					}
				}
			}
			return report;
		}
	}

	@Override
	protected void initName(StatusReportName name, StatusReport model) {
		// The wip report gets no date, so its name stays valid as it changes and is resolved as
		// the current wip report.
		name.setDate(model.isWorkInProgress() ? null : model.getDate());
		name.setOwner(ModelResolver.buildModelName(model.getOwner()));
	}

}
