/*
 * Accepts any object that is a Project, subclasses included, and rejects all others, null among
 * them.
 */
package com.cyrarix.project.stem.project;

import com.cyrarix.element.meta.kbbased.filtergen.ContextFreeAttributeValueFilter;

@Deprecated
public class ProjectTypeFilter extends ContextFreeAttributeValueFilter {
    public ProjectTypeFilter(){
        super();
    }

	public boolean accept(Object object) {
        return  object instanceof Project;
    }

}
