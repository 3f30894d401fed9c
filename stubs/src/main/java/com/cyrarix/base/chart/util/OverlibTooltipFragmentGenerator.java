// Stand-in for the host framework: writes the attributes that show a tooltip (with the overlib script) for an HTML element.
package com.cyrarix.base.chart.util;

import com.cyrarix.basic.xml.TagWriter;

public class OverlibTooltipFragmentGenerator {

	public static final OverlibTooltipFragmentGenerator INSTANCE = new OverlibTooltipFragmentGenerator();

	protected OverlibTooltipFragmentGenerator() {
	}

	/** Writes the tooltip attributes for the given tooltip text. */
	public void writeTooltipAttributes(TagWriter out, String tooltip) {
		writeTooltipAttributes(out, tooltip, null);
	}

	/** Writes the tooltip attributes for the given tooltip text and caption (may be <code>null</code>). */
	public void writeTooltipAttributes(TagWriter out, String tooltip, String caption) {
		String call = "return overlib('" + quote(tooltip) + "'"
			+ (caption == null || caption.isEmpty() ? "" : ", CAPTION, '" + quote(caption) + "'") + ");";
		out.writeAttribute("onmouseover", call);
		out.writeAttribute("onmouseout", "return nd();");
	}

	private static String quote(String text) {
		return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
	}

}
