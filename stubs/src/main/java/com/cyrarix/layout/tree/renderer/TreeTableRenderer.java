// Stand-in for the host framework: writes a tree as table (header row from the table declaration, rows per node).
package com.cyrarix.layout.tree.renderer;

import java.io.IOException;
import java.util.List;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.tree.NodeContext;
import com.cyrarix.util.Resources;

public abstract class TreeTableRenderer {

	private final TreeImageProvider _treeImages;

	private final TableDeclaration _tableDeclaration;

	/**
	 * Creates a renderer of the given columns using the given tree images.
	 */
	protected TreeTableRenderer(TreeImageProvider treeImages, TableDeclaration tableDeclaration) {
		_treeImages = treeImages;
		_tableDeclaration = tableDeclaration;
	}

	/**
	 * The columns of the table.
	 */
	public TableDeclaration getTableDeclaration() {
		return _tableDeclaration;
	}

	/**
	 * The names of the columns that get a header cell.
	 */
	protected List<String> getHeaderNames(TableDeclaration tableDeclaration) {
		return tableDeclaration.getColumnNames();
	}

	/**
	 * Writes the header row (if the declaration has a header).
	 */
	protected void writeHeader(DisplayContext context, TagWriter out) throws IOException {
		TableDeclaration declaration = getTableDeclaration();
		if (!declaration.hasHeader()) {
			return;
		}
		Resources resources = Resources.getInstance();
		out.beginBeginTag("tr");
		writeHeaderRowAttributes(context, out);
		out.endBeginTag();
		for (String columnName : getHeaderNames(declaration)) {
			ColumnDeclaration column = declaration.getColumnDeclaration(columnName);
			out.beginBeginTag("th");
			writeHeaderClasses(out);
			if (column != null) {
				writeStyleAttributes(out, concat(column.getWidthStyle(), column.getHeaderStyle()));
			}
			out.endBeginTag();
			if (column != null) {
				switch (column.getHeaderType()) {
					case ColumnDeclaration.HEADER_DEFAULT:
						out.writeText(resources.getString(declaration.getResourcePrefix().key(columnName)));
						break;
					case ColumnDeclaration.HEADER_KEY:
						out.writeText(resources.getString(column.getHeaderKey()));
						break;
					case ColumnDeclaration.HEADER_HTML:
						out.writeContent(resources.getString(column.getHeaderKey()));
						break;
					case ColumnDeclaration.HEADER_RENDERER:
						if (column.getHeaderRenderer() != null) {
							column.getHeaderRenderer().write(context, out, columnName);
						}
						break;
					default:
						break;
				}
			}
			out.endTag("th");
		}
		out.endTag("tr");
	}

	/**
	 * Writes the attributes of the header row.
	 */
	protected void writeHeaderRowAttributes(DisplayContext context, TagWriter out) throws IOException {
		out.writeAttribute("class", "tblHeader");
	}

	/**
	 * Writes the CSS class attribute of a header cell.
	 */
	protected void writeHeaderClasses(TagWriter out) throws IOException {
		out.writeAttribute("class", "tblHeaderCell");
	}

	/**
	 * Writes the given style as style attribute (nothing for an empty style).
	 */
	protected void writeStyleAttributes(TagWriter out, String style) throws IOException {
		if (style != null && !style.isEmpty()) {
			out.writeAttribute("style", style);
		}
	}

	/**
	 * Writes the CSS classes of the row of the current node (the content of its class attribute).
	 */
	protected void writeNodeClassesContent(TagWriter out, NodeContext nodeContext) throws IOException {
		out.append(nodeContext.isLeaf() ? "leaf " : "node ");
	}

	private static String concat(String s1, String s2) {
		if (s1 == null) {
			return s2;
		}
		if (s2 == null) {
			return s1;
		}
		return s1 + s2;
	}
}
