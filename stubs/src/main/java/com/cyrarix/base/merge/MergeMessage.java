// Stand-in for the host framework: a message (with a level) recorded on a merge tree node.
package com.cyrarix.base.merge;

import com.cyrarix.basic.util.ResKey;

public class MergeMessage {

	private final int _level;

	private final ResKey _message;

	public MergeMessage(int level, ResKey message) {
		_level = level;
		_message = message;
	}

	/** The level; from {@link MergeTreeNode#ERROR} on the message is an error. */
	public int getLevel() {
		return _level;
	}

	public ResKey getMessage() {
		return _message;
	}

	@Override
	public String toString() {
		return _level + ": " + _message;
	}

}
