package com.cyrarix.project.pos.stem.planstand;

import com.cyrarix.knowledge.objects.KnowledgeObject;

/**
 * PlanstandSubElement stores all information undertaken to generate the
 * current planstand. It is always tied to an original of exactly one
 * POSTree, POSProject or POSRoot.
 */
public class PlanstandSubElement extends AbstractPlanstandElement {
	
    /**
     * All range, milestone and association behaviour is inherited from AbstractPlanstandElement.
     */
    public PlanstandSubElement(KnowledgeObject ko) {
		super(ko);
    }
}
