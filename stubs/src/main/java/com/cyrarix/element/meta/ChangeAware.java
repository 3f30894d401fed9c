// Stand-in for the host framework: an object that wants to hear of a change of one of its attributes before it is made.
package com.cyrarix.element.meta;

public interface ChangeAware {

	/** Called before the given attribute is set to the given new value. */
	void notifyPreChange(String anAttribute, Object aNewValue);
}
