// Stand-in for the host framework: gives the images of the tree lines and expansion buttons of a tree.
package com.cyrarix.layout.tree.renderer;

import com.cyrarix.layout.basic.ThemeImage;

public interface TreeImageProvider {

	/**
	 * The image shown before a node with the given state.
	 */
	ThemeImage getPrefixImage(boolean isLeaf, boolean isExpanded, boolean isLastChild);
}
