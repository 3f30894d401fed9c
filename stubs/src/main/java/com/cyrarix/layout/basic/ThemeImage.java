// Stand-in for the host framework: an image of the theme, identified by its key; resolves to an image file path.
package com.cyrarix.layout.basic;

import java.io.IOException;
import java.util.Objects;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.layout.DisplayContext;

public class ThemeImage {

	private final String _key;

	ThemeImage(String key) {
		_key = key;
	}

	/**
	 * The image with the given key (or image path).
	 */
	public static ThemeImage icon(String key) {
		return new ThemeImage(key);
	}

	/**
	 * The key of this image.
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * This image resolved to its image file: the file that the theme gives the key, else the key
	 * as the file path.
	 */
	public ThemeImage resolve() {
		String path = ThemeFactory.getTheme().getIcon(_key);
		return new Img(path != null ? ThemeFactory.getTheme().getFileLink(path) : _key);
	}

	/**
	 * An image tag showing this image.
	 */
	public XMLTag toIcon() {
		return new XMLTag("img").setAttribute("src", resolveImagePath()).setAttribute("alt", "");
	}

	/**
	 * Writes this image as image tag.
	 */
	public void write(DisplayContext context, TagWriter out) throws IOException {
		toIcon().write(context, out);
	}

	private String resolveImagePath() {
		ThemeImage resolved = resolve();
		return resolved instanceof Img ? ((Img) resolved).getImagePath() : _key;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ThemeImage && Objects.equals(((ThemeImage) obj)._key, _key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_key);
	}

	@Override
	public String toString() {
		return _key;
	}

	/**
	 * A resolved image given by the path of its file.
	 */
	public static class Img extends ThemeImage {

		/**
		 * Creates the image of the file with the given path.
		 */
		public Img(String imagePath) {
			super(imagePath);
		}

		/**
		 * The path of the image file.
		 */
		public String getImagePath() {
			return getKey();
		}

		@Override
		public ThemeImage resolve() {
			return this;
		}
	}
}
