// Stand-in for the host framework: hands out the one in-memory knowledge base.
package com.cyrarix.knowledge.service;

import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

public class KnowledgeBaseFactory {

	private static final KnowledgeBaseFactory INSTANCE = new KnowledgeBaseFactory();

	private final DBKnowledgeBase _defaultKnowledgeBase = new DBKnowledgeBase();

	public static KnowledgeBaseFactory getInstance() {
		return INSTANCE;
	}

	public KnowledgeBase getDefaultKnowledgeBase() {
		return _defaultKnowledgeBase;
	}

}
