package com.cyrarix.project.stem.project;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;

/**
 * Filter returning <code>true</code> for the only root of structure projElement.
 */
@Deprecated
public class ProjectRootFilter  extends AbstractAttributedValueFilter {

    /**
     * Compares by identity with the single root of the structure.
     */
    public boolean accept(Object aAnObject, EditContext aAnAttrubuteupdateContainer) {
        return (aAnObject == ProjectRoot.getInstance());
    }

}
