// Stand-in for the host framework: a transaction on the in-memory knowledge base; commit runs at once, rollback undoes the changes made since its begin.
package com.cyrarix.knowledge.service;

import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

public class Transaction implements AutoCloseable {

	private final KnowledgeBase _kb;

	private boolean _open = true;

	public Transaction(KnowledgeBase kb) {
		_kb = kb;
	}

	/** Commits the changes; always succeeds. */
	public void commit() {
		_kb.commit();
		end();
	}

	/** Undoes the changes made since this transaction began (objects created, changed or deleted). */
	public void rollback() {
		if (_open && _kb instanceof DBKnowledgeBase) {
			((DBKnowledgeBase) _kb).undo(this);
		}
		end();
	}

	@Override
	public void close() {
		end();
	}

	private void end() {
		if (_open && _kb instanceof DBKnowledgeBase) {
			((DBKnowledgeBase) _kb).ended(this);
		}
		_open = false;
	}

}
