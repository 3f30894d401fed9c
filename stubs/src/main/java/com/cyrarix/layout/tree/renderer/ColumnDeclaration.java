// Stand-in for the host framework: how one column of a tree table is shown (styles, width, header, control).
package com.cyrarix.layout.tree.renderer;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.form.template.ControlProvider;

public interface ColumnDeclaration {

	/** Header type: no header text. */
	int HEADER_NONE = -1;

	/** Header type: the column name below the table's resource prefix. */
	int HEADER_DEFAULT = 0;

	/** Header type: the text of {@link #getHeaderKey()}. */
	int HEADER_KEY = 1;

	/** Header type: the text of {@link #getHeaderKey()} as HTML. */
	int HEADER_HTML = 2;

	/** Header type: written by {@link #getHeaderRenderer()}. */
	int HEADER_RENDERER = 4;

	/**
	 * The kind of column (0: the tree column, 1: a cell column).
	 */
	int getColumnType();

	/**
	 * The CSS style of the cells.
	 */
	String getStyle();

	/**
	 * The CSS style of the header cell.
	 */
	String getHeaderStyle();

	/**
	 * The CSS width style ("width:...;") of the column, or null.
	 */
	String getWidthStyle();

	/**
	 * How the header is written (one of the HEADER_ constants).
	 */
	int getHeaderType();

	/**
	 * The key of the header text.
	 */
	ResKey getHeaderKey();

	/**
	 * The renderer of the header.
	 */
	Renderer<Object> getHeaderRenderer();

	/**
	 * The provider of the controls of the cells.
	 */
	ControlProvider getControlProvider();

	/**
	 * Whether clicking a cell selects the row.
	 */
	boolean isSelectable();
}
