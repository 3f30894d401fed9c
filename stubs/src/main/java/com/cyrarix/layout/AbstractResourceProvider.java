// Stand-in for the host framework: base of resource providers (tooltip from a key, XML quoting).
package com.cyrarix.layout;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.util.Resources;

public abstract class AbstractResourceProvider implements ResourceProvider {

	@Override
	public abstract String getLabel(Object object);

	@Override
	public String getTooltip(Object object) {
		if (object == null) {
			return null;
		}
		ResKey key = getTooltipNonNull(object);
		return key == null ? null : Resources.getInstance().getString(key);
	}

	/**
	 * The tooltip key of the given non-null object, or null for no tooltip.
	 */
	protected ResKey getTooltipNonNull(Object object) {
		return null;
	}

	@Override
	public String getType(Object object) {
		return object == null ? null : object.getClass().getSimpleName();
	}

	@Override
	public ThemeImage getImage(Object object, Flavor flavor) {
		// No images in the stand-in.
		return null;
	}

	/**
	 * The given text with the XML special characters escaped, for use as message argument.
	 */
	@Override
	public String getLink(DisplayContext context, Object object) {
		// No link by default.
		return null;
	}

	@Override
	public String getCssClass(Object object) {
		// No special CSS class by default.
		return null;
	}

	protected static String quote(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&#39;");
					break;
				default:
					result.append(c);
			}
		}
		return result.toString();
	}
}
