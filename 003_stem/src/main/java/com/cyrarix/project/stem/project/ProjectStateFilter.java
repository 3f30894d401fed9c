package com.cyrarix.project.stem.project;

import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.ElementStateFilter;

/**
 * This is the filter which only list {@link Project}
 * s with a {@link ElementState State} identical to one of those specified as
 * input parameter.
 */
public class ProjectStateFilter extends ElementStateFilter {
 
    public ProjectStateFilter(String aState) {
        super( aState);
    }
 
    public ProjectStateFilter(ElementState aState) {
        super( aState);
    }
  
    @Override
	public boolean accept(Object anObject) {
    	// Project elements are compared through their state. Any other object is passed to the
    	// state filter unchanged.
    	Object theObj = anObject;
        if (theObj instanceof AbstractProjectElement) {
        	theObj = ((AbstractProjectElement) anObject).getState();
        }
        return super.accept(theObj);
    }
}
