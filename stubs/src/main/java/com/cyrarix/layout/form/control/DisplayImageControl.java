// Stand-in for the host framework: shows binary data (an uploaded picture) as an image of a given size.
package com.cyrarix.layout.form.control;

import java.awt.Dimension;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.Control;

public class DisplayImageControl implements Control {

	private final BinaryData _data;

	private final Dimension _dimension;

	/**
	 * Creates a control showing the given data in the given size.
	 */
	public DisplayImageControl(BinaryData data, Dimension dimension) {
		_data = data;
		_dimension = dimension;
	}

	/**
	 * The data shown.
	 */
	public BinaryData getData() {
		return _data;
	}

	/**
	 * The size of the image.
	 */
	public Dimension getDimension() {
		return _dimension;
	}
}
