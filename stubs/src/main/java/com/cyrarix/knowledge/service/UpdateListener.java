// Stand-in for the host framework: is told by the knowledge base about the objects changed by each commit.
package com.cyrarix.knowledge.service;

public interface UpdateListener {

	/** Called after a commit of the given knowledge base with the objects that the commit changed. */
	void notifyUpdate(KnowledgeBase sender, UpdateEvent event);

}
