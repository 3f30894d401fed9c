package com.cyrarix.project.pos.layout.checklist;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Accepts only {@link AbstractProjectElement}s as model of a checklist.
 */
public class AbstractProjectElementSelector implements Filter<Object> {

	@Override
	public boolean accept(Object anObject) {
		// Null is rejected too, since instanceof is false for null.
		return anObject instanceof AbstractProjectElement;
	}

}
