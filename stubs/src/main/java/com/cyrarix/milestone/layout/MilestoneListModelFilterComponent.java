// Stand-in for the host framework: the filter of a milestone list; the project uses its filter settings.
package com.cyrarix.milestone.layout;

import com.cyrarix.milestone.model.MilestoneHolder;

public class MilestoneListModelFilterComponent {

	/** The settings of a milestone list filter for a milestone holder. */
	public static class MilestoneFilterConfiguration extends ListModelFilterConfiguration {

		/** How many levels below the holder milestones are collected from; no limit by default. */
		public int depth = Integer.MAX_VALUE;

		/** Whether only milestones of holders assigned to the current person are shown. */
		public boolean showOwnItems;

		private boolean _deactivated;

		/** Settings for the given holder: all levels, all items, filter active. */
		public MilestoneFilterConfiguration(MilestoneHolder aHolder) {
			super(aHolder);
		}

		/** Whether the filter is switched off, so that all milestones are shown. */
		public boolean isDeactivated() {
			return _deactivated;
		}
	}
}
