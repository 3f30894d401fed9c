// Stand-in for the host framework: an image of a given size and content.
package com.cyrarix.base.chart;

import java.awt.Dimension;

import com.cyrarix.basic.io.binary.BinaryData;

public class DefaultImageData implements ImageData {

	private final Dimension _dimension;

	private final BinaryData _data;

	public DefaultImageData(Dimension dimension, BinaryData data) {
		_dimension = dimension;
		_data = data;
	}

	@Override
	public Dimension getDimension() {
		return _dimension;
	}

	@Override
	public BinaryData getData() {
		return _data;
	}

}
