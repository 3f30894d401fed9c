// Stand-in for the host framework: the owner of a selection model (e.g. a table or tree component).
package com.cyrarix.mig.html;

public interface SelectionModelOwner {
	// Marker: the owner is told nothing in the stand-in.
}
