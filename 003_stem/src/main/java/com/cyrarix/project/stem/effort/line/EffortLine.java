package com.cyrarix.project.stem.effort.line;

import com.cyrarix.tool.execution.ExecutableState;

/**
 * Wrapper interface for objects of the type <code>EffortLineType</code>.
 * 
 */
public interface EffortLine extends EffortLineBase{
	
	/**
	 * Whether this effort line may be deleted.
	 */
	ExecutableState isDeletable ();

}
