// Stand-in for the host framework: helpers for office exports (text cutting, beacon values, value maps).
package com.cyrarix.tool.export;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLClassifier;

public class ExportUtil {

	/** Name prefix of the elements of the three-state beacon list. */
	private static final String BEACON_THREE = "tl.beacon.three.";

	/** The beacon colors by value: 0 none (gray), then from best to worst. */
	private static final String[] BEACON_THREE_COLORS = { "gray", "green", "yellow", "red" };

	/** The colors of the beacon images by value (see {@link #BEACON_THREE_COLORS}). */
	private static final Color[] BEACON_THREE_RGB = {
		new Color(0xA0, 0xA0, 0xA0), new Color(0x2E, 0x9E, 0x3E), new Color(0xF2, 0xC5, 0x00), new Color(0xD6, 0x2E, 0x2E) };

	/** Appended to a text that was cut. */
	private static final String ELLIPSIS = "...";

	/**
	 * The given text cut to at most the given number of characters ("..." marks a cut); empty for
	 * null.
	 */
	public static String cut(String text, int maxChars) {
		if (text == null) {
			return "";
		}
		if (text.length() <= maxChars) {
			return text;
		}
		if (maxChars <= ELLIPSIS.length()) {
			return text.substring(0, Math.max(0, maxChars));
		}
		return text.substring(0, maxChars - ELLIPSIS.length()) + ELLIPSIS;
	}

	/**
	 * The given text wrapped at word boundaries into lines of at most the given number of
	 * characters and cut after the given number of lines ("..." marks a cut); empty for null.
	 */
	public static String cutText(String text, int maxLines, int maxCharsPerLine) {
		if (text == null) {
			return "";
		}
		List<String> lines = wrap(text, maxCharsPerLine);
		if (lines.size() <= maxLines) {
			return String.join("\n", lines);
		}
		List<String> kept = new ArrayList<>(lines.subList(0, Math.max(0, maxLines)));
		if (kept.isEmpty()) {
			return "";
		}
		int last = kept.size() - 1;
		String lastLine = kept.get(last);
		if (lastLine.length() + ELLIPSIS.length() > maxCharsPerLine) {
			lastLine = lastLine.substring(0, Math.max(0, maxCharsPerLine - ELLIPSIS.length()));
		}
		kept.set(last, lastLine + ELLIPSIS);
		return String.join("\n", kept);
	}

	/**
	 * As {@link #cutText(String, int, int)}; the stand-in counts characters and does not measure
	 * them with the given font sizes.
	 */
	public static String cutText(String text, int maxLines, int maxCharsPerLine, CharSizeMap charSizes) {
		return cutText(text, maxLines, maxCharsPerLine);
	}

	private static List<String> wrap(String text, int maxCharsPerLine) {
		List<String> result = new ArrayList<>();
		int max = Math.max(1, maxCharsPerLine);
		for (String paragraph : text.split("\r?\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.trim().split("\\s+")) {
				if (word.isEmpty()) {
					continue;
				}
				while (word.length() > max) {
					if (line.length() > 0) {
						result.add(line.toString());
						line.setLength(0);
					}
					result.add(word.substring(0, max));
					word = word.substring(max);
				}
				if (line.length() == 0) {
					line.append(word);
				} else if (line.length() + 1 + word.length() <= max) {
					line.append(' ').append(word);
				} else {
					result.add(line.toString());
					line.setLength(0);
					line.append(word);
				}
			}
			result.add(line.toString());
		}
		return result;
	}

	/**
	 * Replaces the empty cells of the given table by empty texts.
	 */
	public static void cleanupTableForPOI(Object[][] table) {
		for (Object[] row : table) {
			if (row != null) {
				cleanupTableRowForPOI(row);
			}
		}
	}

	/**
	 * Replaces the empty cells of the given row by empty texts.
	 */
	public static void cleanupTableRowForPOI(Object[] row) {
		for (int i = 0; i < row.length; i++) {
			if (row[i] == null) {
				row[i] = "";
			}
		}
	}

	/**
	 * Puts the given text into the export values unchanged.
	 */
	public static void addRawString(Map<String, Object> values, String key, String text) {
		values.put(key, text);
	}

	/**
	 * Puts the given value into the export values unchanged.
	 */
	public static void addRawValue(Map<String, Object> values, String key, Object value) {
		values.put(key, value);
	}

	/**
	 * The number of the given three-state beacon element (0 for none or gray, 1 green, 2 yellow,
	 * 3 red), or null for an element that is no three-state beacon.
	 */
	public static Integer getBeaconThreeState(FastListElement element) {
		if (element == null) {
			return Integer.valueOf(0);
		}
		String name = element.getName();
		if (name == null || !name.startsWith(BEACON_THREE)) {
			return null;
		}
		String color = name.substring(BEACON_THREE.length());
		for (int i = 0; i < BEACON_THREE_COLORS.length; i++) {
			if (BEACON_THREE_COLORS[i].equals(color)) {
				return Integer.valueOf(i);
			}
		}
		return null;
	}

	/**
	 * The three-state beacon element with the given number (see
	 * {@link #getBeaconThreeState(FastListElement)}); null or an unknown number gives the gray one.
	 */
	public static TLClassifier getBeaconThreeElement(Integer value) {
		int index = value == null || value < 0 || value >= BEACON_THREE_COLORS.length ? 0 : value;
		return FastListElement.getElementByName(BEACON_THREE + BEACON_THREE_COLORS[index]);
	}

	/**
	 * A PNG image of the given three-state beacon element: a filled circle in the beacon's color
	 * (gray for none). The size variant 0 gives a diameter of 16 pixels, each further variant 8 more.
	 */
	public static BinaryData getBeaconThreeStateImage(FastListElement element, int sizeVariant) {
		Integer value = getBeaconThreeState(element);
		int index = value == null ? 0 : value.intValue();
		int diameter = 16 + 8 * Math.max(0, sizeVariant);
		BufferedImage image = new BufferedImage(diameter, diameter, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setColor(BEACON_THREE_RGB[index]);
			graphics.fillOval(0, 0, diameter - 1, diameter - 1);
		} finally {
			graphics.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return new BinaryData("beacon_" + BEACON_THREE_COLORS[index] + ".png", "image/png", out.toByteArray());
	}

	/**
	 * The given table cell text prepared for the office library: empty for null, without control
	 * characters other than line breaks and tabs.
	 */
	public static String cleanupTableValueForPOI(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c >= ' ' || c == '\n' || c == '\r' || c == '\t') {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * The content of the image file with the given path (below the web application folder), or
	 * null if there is no such file.
	 */
	public static BinaryData getImageFile(String path) {
		if (path == null) {
			return null;
		}
		try {
			return FileManager.getInstance().getDataOrNull(path);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Puts the given image into the export values (ignored for no image).
	 */
	public static void addImage(Map<String, Object> values, String key, BinaryData image) {
		if (image != null) {
			values.put(key, image);
		}
	}

	/**
	 * The color of the given three-state beacon element (gray for none or an unknown element).
	 */
	public static Color getBeaconThreeStateColor(FastListElement element) {
		Integer value = getBeaconThreeState(element);
		return BEACON_THREE_RGB[value == null ? 0 : value.intValue()];
	}
}
