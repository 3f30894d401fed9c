// Stand-in for the host framework: a change that a modification listener asks to run.
package com.cyrarix.knowledge.service.event;

import com.cyrarix.dob.DataObjectException;

public interface Modification {

	/** A modification that does nothing. */
	Modification NONE = () -> {
		// Nothing to do.
	};

	void execute() throws DataObjectException;

}
