// Stand-in for the host framework: raised when the knowledge base can't do a change.
package com.cyrarix.knowledge.service;

public class KnowledgeBaseException extends RuntimeException {

	public KnowledgeBaseException() {
		super();
	}

	public KnowledgeBaseException(String message) {
		super(message);
	}

	public KnowledgeBaseException(String message, Throwable cause) {
		super(message, cause);
	}

}
