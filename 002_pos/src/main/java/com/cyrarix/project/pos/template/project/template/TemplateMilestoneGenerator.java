package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.ListGeneratorAdaptor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.model.TLObject;

import java.util.List;

/**
 * {@link ListGenerator} to generate the list of milestones in the structure context of the parent
 * of the edited object.
 */
public class TemplateMilestoneGenerator extends ListGeneratorAdaptor {

	/**
	 * Only children whose element type is exactly "Milestone" pass; subtypes with another element
	 * type name are not matched.
	 */
	private static final TypeFilter MILESTONE_FILTER = new TypeFilter("Milestone");

	@Override
	public List<?> generateList(EditContext editContext) {
		// The edited object must be a StructuredElement with a parent, otherwise the cast or the
		// parent lookup fails.
		TLObject object = editContext.getObject();
		// Milestones are looked up from the structure context of the parent, so siblings and other
		// branches in that context are included.
		return ((StructuredElement)object).getParent().getStructureContext()
			.getChildren(MILESTONE_FILTER);
	}

}
