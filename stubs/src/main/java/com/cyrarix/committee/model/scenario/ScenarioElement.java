// Stand-in for the host framework: an element of a scenario (e.g. a project or one of its elements) that issues touch.
package com.cyrarix.committee.model.scenario;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface ScenarioElement extends Wrapper {
	// Memos and issues refer to scenario elements; the project only passes them on.
}
