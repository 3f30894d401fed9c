// Stand-in for the host framework: a node for an object under check, collecting the messages of the check.
package com.cyrarix.base.merge;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.util.ResKey;

public class MergeTreeNode {

	/** Messages of this level or above are errors. */
	public static final int ERROR = 3;

	private final Object _source;

	private final List<MergeMessage> _messages = new ArrayList<>();

	public MergeTreeNode(Object source) {
		_source = source;
	}

	/** The object under check. */
	public Object getSource() {
		return _source;
	}

	public void addMessage(int level, ResKey message) {
		_messages.add(new MergeMessage(level, message));
	}

	/** The messages that are errors (level {@link #ERROR} or above). */
	public List<MergeMessage> getErrorList() {
		List<MergeMessage> result = new ArrayList<>();
		for (MergeMessage message : _messages) {
			if (message.getLevel() >= ERROR) {
				result.add(message);
			}
		}
		return result;
	}

	public boolean hasErrors() {
		return !getErrorList().isEmpty();
	}

}
