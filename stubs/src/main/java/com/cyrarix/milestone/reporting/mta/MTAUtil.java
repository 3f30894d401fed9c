// Stand-in for the host framework: helpers of the milestone trend analysis (report objects, their dates and the milestones in them).
package com.cyrarix.milestone.reporting.mta;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.TypedRuntimeModule;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;

public class MTAUtil extends ManagedClass {

	/** The configuration of the service; its implementation class may name a subclass. */
	public interface Config extends ServiceConfiguration<MTAUtil> {
		// Only the implementation class.
	}

	public MTAUtil(InstantiationContext context, Config config) {
		super(context, config);
	}

	/** The service, as configured (see {@link Module}). */
	public static MTAUtil getInstance() {
		return Module.INSTANCE.getImplementationInstance();
	}

	/** The report objects (e.g. status reports) of the given model, ordered by date; none known here. */
	public List<? extends Wrapper> getReportObjectsFor(Object model) {
		return Collections.emptyList();
	}

	/** The date of the given report object: a date itself, or the attribute "date" of a wrapper. */
	public Date getDateForReportObject(Object aReportObject) {
		if (aReportObject instanceof Date) {
			return (Date) aReportObject;
		}
		if (aReportObject instanceof Wrapper) {
			Object date = ((Wrapper) aReportObject).getValue("date");
			return date instanceof Date ? (Date) date : null;
		}
		return null;
	}

	/** The milestones of the given holder that the analysis shows. */
	public List<Milestone> getMilestones(MilestoneHolder aHolder) {
		return aHolder.getMilestones();
	}

	/** The earliest and the latest date of the given report objects (<code>null</code>s for none). */
	public Date[] calculateStartEndFromReportObjects(List<?> someReportObjects) {
		Date[] result = new Date[2];
		for (Object reportObject : someReportObjects) {
			extend(result, getDateForReportObject(reportObject));
		}
		return result;
	}

	/** The earliest and the latest planned or forecast date of the given milestones (<code>null</code>s for none). */
	public Date[] calculateStartEndFromMilestones(List<? extends Milestone> someMilestones) {
		Date[] result = new Date[2];
		for (Milestone milestone : someMilestones) {
			extend(result, milestone.getDate());
			extend(result, milestone.getForecastDate());
		}
		return result;
	}

	/** Whether the given milestone is reached in the state of the given report object. */
	public boolean isReached(Milestone aMilestone, Object aReportObject) {
		return inRevision(aMilestone, aReportObject).isReached();
	}

	/** The expected date (forecast, else planned) of the given milestone in the state of the given report object. */
	public Date getExpectedDate(Milestone aMilestone, Object aReportObject) {
		return inRevision(aMilestone, aReportObject).getEstimatedDate();
	}

	/**
	 * The version of the given milestone as stored in the given report object; <code>null</code>
	 * if the report object keeps none (reports are unknown here).
	 */
	protected Milestone getMilestoneInRevision(Milestone aMilestone, Object aReportObject) {
		return null;
	}

	private Milestone inRevision(Milestone aMilestone, Object aReportObject) {
		Milestone version = getMilestoneInRevision(aMilestone, aReportObject);
		return version != null ? version : aMilestone;
	}

	private static void extend(Date[] aRange, Date aDate) {
		if (aDate == null) {
			return;
		}
		if (aRange[0] == null || aDate.before(aRange[0])) {
			aRange[0] = aDate;
		}
		if (aRange[1] == null || aDate.after(aRange[1])) {
			aRange[1] = aDate;
		}
	}

	/** The module of the service: creates and starts it on first use. */
	public static final class Module extends TypedRuntimeModule<MTAUtil> {

		/** The single module. */
		public static final Module INSTANCE = new Module();

		private Module() {
			// Singleton.
		}

		@Override
		public Class<MTAUtil> getImplementation() {
			return MTAUtil.class;
		}
	}
}
