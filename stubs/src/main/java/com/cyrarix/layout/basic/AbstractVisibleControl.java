// Stand-in for the host framework: base of controls that are always visible and written as a whole.
package com.cyrarix.layout.basic;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.UpdateQueue;

public abstract class AbstractVisibleControl extends AbstractControlBase {

	private boolean _invalid;

	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * The CSS class that names the type of this control.
	 */
	protected String getTypeCssClass() {
		return null;
	}

	/**
	 * Writes the common attributes of this control's outer tag (its CSS class).
	 */
	protected void writeControlAttributes(TagWriter out) throws IOException {
		String cssClass = getTypeCssClass();
		if (cssClass != null) {
			out.writeAttribute("class", cssClass);
		}
	}

	@Override
	protected void internalRevalidate(DisplayContext context, UpdateQueue actions) {
		actions.add(this);
		_invalid = false;
	}

	@Override
	protected boolean hasUpdates() {
		return _invalid;
	}
}
