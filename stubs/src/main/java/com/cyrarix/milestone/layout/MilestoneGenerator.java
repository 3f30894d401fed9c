// Stand-in for the host framework: offers the other milestones of the holder of an edited milestone as options.
package com.cyrarix.milestone.layout;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.ListGeneratorAdaptor;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.model.TLObject;

public class MilestoneGenerator extends ListGeneratorAdaptor {

	/** The milestones that {@link #addAllMilestones(List, MilestoneHolder)} finds, without the edited one. */
	@Override
	public List<?> generateList(EditContext anEditContext) {
		List<Milestone> result = new ArrayList<>();
		TLObject object = anEditContext.getObject();
		if (object instanceof Milestone) {
			MilestoneHolder holder = ((Milestone) object).getHolder();
			if (holder != null) {
				addAllMilestones(result, holder);
			}
			result.remove(object);
		}
		return result;
	}

	/** Adds the milestones of the given holder to the given list. */
	protected void addAllMilestones(List<Milestone> aResult, MilestoneHolder aHolder) {
		aResult.addAll(aHolder.getMilestones());
	}
}
