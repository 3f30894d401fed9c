// Stand-in for the host framework: access to the default knowledge base.
package com.cyrarix.knowledge.service;

public class PersistencyLayer {

	public static KnowledgeBase getKnowledgeBase() {
		return KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
	}

}
