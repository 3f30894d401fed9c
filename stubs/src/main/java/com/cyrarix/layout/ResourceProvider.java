// Stand-in for the host framework: gives label, tooltip, type and image of an object.
package com.cyrarix.layout;

import com.cyrarix.layout.basic.ThemeImage;

public interface ResourceProvider extends LabelProvider {

	/**
	 * The tooltip text of the given object, or null.
	 */
	String getTooltip(Object object);

	/**
	 * The type name of the given object, or null.
	 */
	String getType(Object object);

	/**
	 * The image of the given object in the given flavor, or null.
	 */
	ThemeImage getImage(Object object, Flavor flavor);

	/**
	 * The link (a command to run) that shows the given object, or null if it has none.
	 */
	String getLink(DisplayContext context, Object object);

	/**
	 * The CSS class for the display of the given object, or null.
	 */
	String getCssClass(Object object);
}
