// Stand-in for the host framework: creates links (bookmarks) that open an object in the application.
package com.cyrarix.tool.boundsec.commandhandlers;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.layout.ComponentName;

public class BookmarkFactory {

	/**
	 * An HTML link with the given text that opens the given object (in the given component, if not
	 * null) below the given application URL (relative if null).
	 */
	public static String getBookmarkLink(String applicationURL, Wrapper object, ComponentName component, String linkText) {
		StringBuilder url = new StringBuilder(applicationURL == null ? "" : applicationURL);
		url.append("?goto=").append(object == null || object.tId() == null ? "" : object.tId().toString());
		if (component != null) {
			url.append("&component=").append(component.qualifiedName());
		}
		String text = linkText == null ? "" : linkText;
		return "<a href=\"" + escape(url.toString()) + "\">" + escape(text) + "</a>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
