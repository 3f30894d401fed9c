// Stand-in for the host framework: maps one actor of a workflow instance to the ids of persons (its top frame; the stand-in keeps only that frame).
package com.cyrarix.extensions.ewe.actorMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractFrameBasedMappingProvider {

	private List<String> _topFrame = new ArrayList<>();

	/** The person ids of the top frame. */
	public synchronized List<String> getPersonsOfTopFrame() {
		return new ArrayList<>(_topFrame);
	}

	/** Replaces the person ids of the top frame. */
	protected synchronized void replaceTopFrame(String[] somePersonIds) {
		_topFrame = new ArrayList<>(Arrays.asList(somePersonIds));
	}
}
