// Stand-in for the host framework: something that commits changes (the knowledge base).
package com.cyrarix.knowledge.service;

public interface CommitHandler {

	boolean commit();

	boolean rollback();

}
