// Stand-in for the host framework: the size constraint of a layout area (width, height, scrolling).
package com.cyrarix.layout.structure;

import com.cyrarix.layout.DisplayDimension;
import com.cyrarix.layout.DisplayUnit;

public class DefaultLayoutData {

	/** Full width and height, scrolling as needed. */
	public static final DefaultLayoutData DEFAULT_CONSTRAINT =
		new DefaultLayoutData(DisplayDimension.dim(100, DisplayUnit.PERCENT), 100,
			DisplayDimension.dim(100, DisplayUnit.PERCENT), 100, Scrolling.AUTO);

	private final DisplayDimension _width;

	private final int _widthPercentage;

	private final DisplayDimension _height;

	private final int _heightPercentage;

	private final Scrolling _scrolling;

	/**
	 * Creates the constraint of the given sizes.
	 */
	public DefaultLayoutData(DisplayDimension width, int widthPercentage, DisplayDimension height,
			int heightPercentage, Scrolling scrolling) {
		_width = width;
		_widthPercentage = widthPercentage;
		_height = height;
		_heightPercentage = heightPercentage;
		_scrolling = scrolling;
	}

	/**
	 * Creates the constraint of the given sizes given as value and unit.
	 */
	public DefaultLayoutData(float width, DisplayUnit widthUnit, int widthPercentage, float height,
			DisplayUnit heightUnit, int heightPercentage, Scrolling scrolling) {
		this(DisplayDimension.dim(width, widthUnit), widthPercentage, DisplayDimension.dim(height, heightUnit),
			heightPercentage, scrolling);
	}

	/**
	 * A constraint of the given width and height that scrolls as needed.
	 */
	public static DefaultLayoutData newLayoutData(DisplayDimension width, DisplayDimension height) {
		return new DefaultLayoutData(width, 100, height, 100, Scrolling.AUTO);
	}

	/**
	 * The width.
	 */
	public DisplayDimension getWidthDimension() {
		return _width;
	}

	/**
	 * The height.
	 */
	public DisplayDimension getHeightDimension() {
		return _height;
	}

}
