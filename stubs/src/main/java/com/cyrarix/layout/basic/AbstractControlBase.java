// Stand-in for the host framework: base of controls; writes the control if it is visible.
package com.cyrarix.layout.basic;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.UpdateQueue;

public abstract class AbstractControlBase implements Control {

	/**
	 * The model displayed by this control.
	 */
	public abstract Object getModel();

	/**
	 * Whether this control is displayed.
	 */
	public abstract boolean isVisible();

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		if (isVisible()) {
			internalWrite(context, out);
		}
	}

	/**
	 * Writes the display of this control.
	 */
	protected abstract void internalWrite(DisplayContext context, TagWriter out) throws IOException;

	/**
	 * Brings the display up to date by adding updates to the given queue.
	 */
	public void revalidate(DisplayContext context, UpdateQueue actions) {
		if (hasUpdates()) {
			internalRevalidate(context, actions);
		}
	}

	/**
	 * Adds the updates of this control to the given queue.
	 */
	protected abstract void internalRevalidate(DisplayContext context, UpdateQueue actions);

	/**
	 * Whether this control has updates for the display.
	 */
	protected abstract boolean hasUpdates();
}
