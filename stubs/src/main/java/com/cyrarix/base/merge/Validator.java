// Stand-in for the host framework: checks a merge tree node and records its problems as messages on it.
package com.cyrarix.base.merge;

public interface Validator {

	/** Whether the node is valid; problems are added to the node as messages. */
	boolean validate(MergeTreeNode node);

}
