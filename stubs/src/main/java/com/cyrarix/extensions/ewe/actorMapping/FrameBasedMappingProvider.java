// Stand-in for the host framework: the actor mapping whose top frame can be set to given person ids.
package com.cyrarix.extensions.ewe.actorMapping;

public class FrameBasedMappingProvider extends AbstractFrameBasedMappingProvider {

	/** Maps the actor to the persons of the given ids (in the top frame). */
	public void setPersonsToTopFrame(String[] somePersonIds) {
		replaceTopFrame(somePersonIds);
	}
}
