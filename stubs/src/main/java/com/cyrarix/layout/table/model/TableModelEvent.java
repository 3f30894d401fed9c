// Stand-in for the host framework: a change of a table model, identified by its type number.
package com.cyrarix.layout.table.model;

public class TableModelEvent {

	private final int _type;

	/**
	 * Creates an event of the given type.
	 */
	public TableModelEvent(int type) {
		_type = type;
	}

	/**
	 * The type of the change.
	 */
	public int getType() {
		return _type;
	}
}
