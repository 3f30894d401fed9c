package com.cyrarix.project.stem.project;

import com.cyrarix.element.ElementException;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class SubElement extends AbstractProjectElement {
    /**
     * Create a new SubElement tied to a given Object in the knowledge base.
     */
    public SubElement (KnowledgeObject ko) {
        super(ko);
    }
    
    /**
     * @return   the nearest {@link Project} among the ancestors of this element
     */
    @Override
	public Project getProject() {
        // Walks up the parents until it reaches a Project. SubProjects and other elements in
        // between are skipped.
        StructuredElement  theParent = getParent();
        while ((theParent != null) && (! (theParent instanceof Project))) {
            theParent = theParent.getParent();
        }
        if (theParent == null) {
            // A sub element must always have a Project above it. A chain that ends without one is
            // treated as an error.
            throw new ElementException("sub element has no project parent"); 
        }
        return (Project) theParent;
    }

}
