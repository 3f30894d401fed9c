// Stand-in for the host framework: base of performers that need no context values.
package com.cyrarix.extensions.ewe.performer;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractPerformer implements Performer {

	@Override
	public Collection getRequiredInputParameters() {
		return Collections.emptyList();
	}

	@Override
	public Collection getRequiredOutputParameters() {
		return Collections.emptyList();
	}
}
