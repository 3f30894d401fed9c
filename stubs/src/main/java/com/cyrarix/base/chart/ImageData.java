// Stand-in for the host framework: an image made by an image component: its size and content.
package com.cyrarix.base.chart;

import java.awt.Dimension;

import com.cyrarix.basic.io.binary.BinaryData;

public interface ImageData {

	Dimension getDimension();

	BinaryData getData();

}
