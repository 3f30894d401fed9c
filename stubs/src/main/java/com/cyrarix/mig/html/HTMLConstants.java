// Stand-in for the host framework: names of HTML tags and attributes.
package com.cyrarix.mig.html;

public interface HTMLConstants {

	/** The div tag. */
	String DIV = "div";

	/** The div tag. */
	String TAG_DIV = DIV;

	/** The span tag. */
	String TAG_SPAN = "span";

	/** The bold tag. */
	String TAG_B = "b";

	/** The table row tag. */
	String TAG_TR = "tr";

	/** The table cell tag. */
	String TAG_TD = "td";

	/** The table cell tag. */
	String TD = TAG_TD;

	/** The class attribute. */
	String CLASS_ATTR = "class";

	/** The style attribute. */
	String ATTRIBUTE_STYLE = "style";

	/** The colspan attribute. */
	String ATTRIBUTE_COLSPAN = "colspan";
}
