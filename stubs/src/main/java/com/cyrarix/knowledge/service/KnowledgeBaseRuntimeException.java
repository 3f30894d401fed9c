// Stand-in for the host framework: an unchecked failure of the knowledge base, wrapping its cause.
package com.cyrarix.knowledge.service;

public class KnowledgeBaseRuntimeException extends RuntimeException {

	public KnowledgeBaseRuntimeException(Throwable cause) {
		super(cause);
	}

}
