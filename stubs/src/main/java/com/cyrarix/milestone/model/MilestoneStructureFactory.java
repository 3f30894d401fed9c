// Stand-in for the host framework: the factory of the structure "Milestones"; creates the milestones of a holder.
package com.cyrarix.milestone.model;

import com.cyrarix.element.structured.TLStructureFactory;
import com.cyrarix.model.TLObject;

public class MilestoneStructureFactory implements TLStructureFactory {

	/**
	 * A new milestone of the given type ("Milestone", "StartMilestone", "EndMilestone") of the
	 * given holder, named as the given object.
	 */
	@Override
	public TLObject createObject(TLObject aContainer, String aTypeName, TLObject aContext) {
		String name = aContext == null ? null : (String) aContext.getValue("name");
		return new MSRangeManager((MilestoneHolder) aContainer).createMilestone(name, aTypeName);
	}
}
