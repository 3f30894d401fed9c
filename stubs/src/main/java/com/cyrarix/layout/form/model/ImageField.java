// Stand-in for the host framework: a form member showing an image made by an image component in a given size.
package com.cyrarix.layout.form.model;

import java.awt.Dimension;

import com.cyrarix.base.chart.ImageComponent;

public class ImageField extends AbstractFormField {

	private ImageComponent _imageComponent;

	private Dimension _dimension;

	/**
	 * Creates a field showing the images of the given component in the given size.
	 */
	public ImageField(String name, ImageComponent imageComponent, Dimension dimension) {
		super(name);
		_imageComponent = imageComponent;
		_dimension = dimension;
	}

	/**
	 * The component making the image.
	 */
	public ImageComponent getImageComponent() {
		return _imageComponent;
	}

	/**
	 * The size of the image.
	 */
	public Dimension getDimension() {
		return _dimension;
	}
}
