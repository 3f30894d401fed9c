/*
 * Stateless control that writes a fixed number of non-breaking spaces as a separator. It has no
 * model, is always visible and never reports updates, so it is rendered once and not revalidated.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.UpdateQueue;
import com.cyrarix.layout.basic.AbstractControlBase;

import java.io.IOException;

/**
 * {@link Control} rendering a number of white space entities
 */
public class SeparatorSpaceControl extends AbstractControlBase {

	/**
	 * Set once by the constructor; zero or a negative value renders nothing.
	 */
	private int _numberOfWhiteSpaces;

	/** Default construction rendering only a single white space */
	public SeparatorSpaceControl() {
		this(1);
	}

	/**
	 * Construction rendering a given number of white space entities
	 * @param numberOfWhitespaces
	 *        the number of white space entities to render
	 */
	public SeparatorSpaceControl(int numberOfWhitespaces) {
		this._numberOfWhiteSpaces = numberOfWhitespaces;
	}

	@Override
	public Object getModel() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	protected void internalWrite(DisplayContext context, TagWriter out) throws IOException {
		for (int i = 0; i < this._numberOfWhiteSpaces; i++) {
			// Writes U+00A0, the non-breaking space, so the browser does not collapse the
			// separator the way it would plain blanks.
			out.writeText("\u00A0");
		}
	}

	@Override
	protected void internalRevalidate(DisplayContext context, UpdateQueue actions) {
		// Static content, nothing to revalidate.
	}

	@Override
	protected boolean hasUpdates() {
		return false;
	}
}
