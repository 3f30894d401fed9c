// Stand-in for the host framework: a tagged version of a scenario root that an issue refers to.
package com.cyrarix.committee.model.version;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface TaggedVersion extends Wrapper {
	// Issues list their versions; the project only passes them on.
}
