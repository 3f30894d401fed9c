// Stand-in for the host framework: a transaction on the in-memory knowledge base; begin and commit run at once.
package com.cyrarix.knowledge.service;

public class Transaction implements AutoCloseable {

	private final KnowledgeBase _kb;

	private boolean _open = true;

	public Transaction(KnowledgeBase kb) {
		_kb = kb;
	}

	/** Commits the changes; always succeeds. */
	public void commit() {
		_kb.commit();
		_open = false;
	}

	/** Changes are kept in memory at once, so there is nothing to undo. */
	public void rollback() {
		_open = false;
	}

	@Override
	public void close() {
		_open = false;
	}

}
