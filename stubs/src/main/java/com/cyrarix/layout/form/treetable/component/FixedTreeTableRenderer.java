// Stand-in for the host framework: renders a tree table whose first columns stay in place when the table scrolls.
package com.cyrarix.layout.form.treetable.component;

import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.layout.tree.renderer.TreeImageProvider;
import com.cyrarix.layout.tree.renderer.TreeTableRenderer;

public class FixedTreeTableRenderer extends TreeTableRenderer {

	private final int _fixedColumns;

	/**
	 * Creates a renderer for the given declaration whose first columns (the given number) are
	 * fixed.
	 */
	public FixedTreeTableRenderer(TreeImageProvider treeImages, TableDeclaration tableDeclaration, int fixedColumns) {
		super(treeImages, tableDeclaration);
		_fixedColumns = fixedColumns;
	}
}
