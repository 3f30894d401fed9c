package com.cyrarix.project.pos.stem.planstand;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;

import java.util.Date;

/**
 * PlanstandProject stores all information undertaken to generate the
 * current planstand. It is always tied to an original of exactly one
 * project.
 */
public class PlanstandProject extends AbstractPlanstandElement {
	
	private static final String CLONE_DATE = "cloneDate";
	
	public PlanstandProject(KnowledgeObject ko) {
		super(ko);
	}

	/** Set the original ID and the copy date.
	 */
	@Override
	public void initFromOriginal(StructuredElement anElement) {
		// Besides the original ID, the clone date is set to the time of this call. It is
		// overwritten each time initFromOriginal runs.
		super.initFromOriginal(anElement);
		
		setValue(CLONE_DATE, new Date());
	}
	
	/**  Return the clone date, that is the date of the clone operation.
	 */
	public Date getCloneDate() {
		return getDate(CLONE_DATE);
	}
}
