package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.ReadOnlyAccessor;

/**
 * Base of the accessors for the tables in the project cockpit. The cockpit tables only show
 * values, so nothing is written.
 * 
 */
public abstract class ProjectCockpitAccessor extends ReadOnlyAccessor<Object> {

	/**
	 * Reads the given property of the given row object; subclasses compute the cockpit specific
	 * columns and fall back to this.
	 */
	@Override
	public Object getValue(Object anElement, String aKey) {
		return WrapperAccessor.INSTANCE.getValue(anElement, aKey);
	}

}
