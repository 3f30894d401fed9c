// Stand-in for the host framework: the state of a popup dialog held in fields.
package com.cyrarix.layout.structure;

public class DefaultPopupDialogModel implements PopupDialogModel {

	private final DefaultLayoutData _layoutData;

	private boolean _closed;

	/**
	 * Creates the model of an open popup of the given size.
	 */
	public DefaultPopupDialogModel(DefaultLayoutData layoutData) {
		_layoutData = layoutData;
	}

	@Override
	public DefaultLayoutData getLayoutData() {
		return _layoutData;
	}

	@Override
	public boolean isClosed() {
		return _closed;
	}

	@Override
	public void setClosed() {
		_closed = true;
	}
}
