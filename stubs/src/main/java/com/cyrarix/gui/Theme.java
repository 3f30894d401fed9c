// Stand-in for the host framework: the look of the application: images and style sheets read from the theme's folder (in the working directory or on the class path).
package com.cyrarix.gui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.cyrarix.basic.xml.TagWriter;

public class Theme {

	/** The image given for paths whose image can't be loaded. */
	private static final Image NULL_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	/** The style sheet of a theme, relative to its folder. */
	public static final String STYLE_SHEET = "/style/theme.css";

	private final String _id;

	private final Map<String, Image> _images = new ConcurrentHashMap<>();

	private final Map<String, String> _icons = new ConcurrentHashMap<>();

	public Theme(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	/** Gives the theme image with the given key ("theme:...") the image file of the given path in this theme. */
	public void setIcon(String key, String path) {
		_icons.put(key, path);
	}

	/** The path in this theme of the image file of the theme image with the given key, or null. */
	public String getIcon(String key) {
		return _icons.get(key);
	}

	/** The path of the given file of this theme (relative to the application root). */
	public String getFileLink(String path) {
		return "/themes/" + _id + (path.startsWith("/") ? path : "/" + path);
	}

	/** The image of the given path in this theme; the same placeholder image for all paths that can't be loaded. */
	public Image getImageByPath(String path) {
		return _images.computeIfAbsent(path, this::loadImage);
	}

	/** Writes the link to the style sheet of this theme below the given context path (nothing if it has none). */
	public void writeStyles(String contextPath, TagWriter out) throws IOException {
		try (InputStream in = open(getFileLink(STYLE_SHEET))) {
			if (in != null) {
				out.beginBeginTag("link");
				out.writeAttribute("rel", "stylesheet");
				out.writeAttribute("type", "text/css");
				out.writeAttribute("href", contextPath + getFileLink(STYLE_SHEET));
				out.endEmptyTag();
			}
		}
	}

	private Image loadImage(String path) {
		try (InputStream in = open(getFileLink(path))) {
			Image image = in == null ? null : ImageIO.read(in);
			return image == null ? NULL_IMAGE : image;
		} catch (IOException ex) {
			return NULL_IMAGE;
		}
	}

	private static InputStream open(String link) throws IOException {
		String relative = link.startsWith("/") ? link.substring(1) : link;
		File file = new File(relative);
		if (file.isFile()) {
			return new FileInputStream(file);
		}
		return Theme.class.getClassLoader().getResourceAsStream(relative);
	}

}
