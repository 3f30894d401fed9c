// Stand-in for the host framework: the end of a reference at the referenced objects (whether they are parts of the referring object).
package com.cyrarix.model;

public class TLAssociationEnd {

	private final boolean _composite;

	public TLAssociationEnd(boolean composite) {
		_composite = composite;
	}

	/** Whether the referenced objects are parts of the referring one (deleted and copied with it). */
	public boolean isComposite() {
		return _composite;
	}

}
