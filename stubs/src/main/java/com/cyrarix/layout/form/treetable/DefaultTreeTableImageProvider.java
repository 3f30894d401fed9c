// Stand-in for the host framework: the usual images of the tree lines and expansion buttons of a tree table.
package com.cyrarix.layout.form.treetable;

import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.tree.renderer.TreeImageProvider;

public class DefaultTreeTableImageProvider implements TreeImageProvider {

	/** The single instance. */
	public static final DefaultTreeTableImageProvider INSTANCE = new DefaultTreeTableImageProvider();

	private static final ThemeImage LEAF = ThemeImage.icon("theme:TREE_LEAF");

	private static final ThemeImage LAST_LEAF = ThemeImage.icon("theme:TREE_LAST_LEAF");

	private static final ThemeImage EXPANDED = ThemeImage.icon("theme:TREE_EXPANDED");

	private static final ThemeImage LAST_EXPANDED = ThemeImage.icon("theme:TREE_LAST_EXPANDED");

	private static final ThemeImage COLLAPSED = ThemeImage.icon("theme:TREE_COLLAPSED");

	private static final ThemeImage LAST_COLLAPSED = ThemeImage.icon("theme:TREE_LAST_COLLAPSED");

	private DefaultTreeTableImageProvider() {
		// Singleton.
	}

	@Override
	public ThemeImage getPrefixImage(boolean isLeaf, boolean isExpanded, boolean isLastChild) {
		if (isLeaf) {
			return isLastChild ? LAST_LEAF : LEAF;
		}
		if (isExpanded) {
			return isLastChild ? LAST_EXPANDED : EXPANDED;
		}
		return isLastChild ? LAST_COLLAPSED : COLLAPSED;
	}
}
