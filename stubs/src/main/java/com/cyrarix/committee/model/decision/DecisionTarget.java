// Stand-in for the host framework: an object that committees decide about in decision memos.
package com.cyrarix.committee.model.decision;

import java.util.Collection;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface DecisionTarget extends Wrapper {

	/** All decision memos about this object. */
	Collection<DecisionMemo> getMemos();
}
