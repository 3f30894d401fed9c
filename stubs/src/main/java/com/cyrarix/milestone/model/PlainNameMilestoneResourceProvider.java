// Stand-in for the host framework: labels milestones by their plain name.
package com.cyrarix.milestone.model;

public class PlainNameMilestoneResourceProvider extends MilestoneResourceProvider {

	/** The single instance. */
	public static final PlainNameMilestoneResourceProvider INSTANCE = new PlainNameMilestoneResourceProvider();

	@Override
	public String getLabel(Object object) {
		if (object instanceof Milestone) {
			String name = ((Milestone) object).getName();
			return name == null ? "" : name;
		}
		return super.getLabel(object);
	}
}
