package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.treetable.component.FixedTreeTableRenderer;
import com.cyrarix.layout.tree.NodeContext;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.renderer.ColumnDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.layout.tree.renderer.TreeImageProvider;
import com.cyrarix.mig.html.HTMLUtil;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.util.List;

/**
 * Extension of FixedTreeTableRenderer for Resource Management. The renderer can generate a
 * multi-level table header if showComplexHeader is set.
 *
 * @deprecated Remove this class if it is no more needed.
 */
@Deprecated
public class ResourcePlanningTreeTableRenderer extends FixedTreeTableRenderer implements ResourcePlanningConstants {

    private boolean _showComplexHeader = false;

    
    /** 
     * Creates a ResourcePlanningTableRenderer
     *
     * @param    treeImages           An image provider.     Must not be <code>null</code>.
     * @param    tableDeclaration     The description of the table to render.    Must not be  <code>null</code>.
     * @param    showComplexHeader    Indicates whether a multi-level table header is displayed.
     */
    public ResourcePlanningTreeTableRenderer(TreeImageProvider  treeImages, TableDeclaration tableDeclaration, boolean showComplexHeader) {
        // The fixed-column argument is 1, so one column is fixed.
        super(treeImages, tableDeclaration, 1);
        _showComplexHeader = showComplexHeader;
    }

    
    @Override
	protected void writeNodeClassesContent(TagWriter out, NodeContext nodeContext) throws IOException {
        super.writeNodeClassesContent(out, nodeContext);
        Object userObject = ((DefaultMutableTLTreeNode) nodeContext.currentNode()).getBusinessObject();
        // The check is by reference, so it matches only the identical "sum_node" string instance
        // and not just an equal one.
        if ("sum_node" == userObject) {
            out.append("bold");
        }
    }


    /**
     * Writes the header row of the tree table.
     * 
     * @param    context    The context to render in.     Must not be <code>null</code>.
     * @param    out        The output to write to.        Must not be <code>null</code>.
     */
    @Override
	protected void writeHeader(DisplayContext context, TagWriter out) throws IOException {
            
        if (_showComplexHeader) {
            TableDeclaration tableDeclaration = getTableDeclaration();
            List<String> columnNames = getHeaderNames(tableDeclaration);
            Resources res = Resources.getInstance();
            
            // 1. Hauptkopfzeile
            writeUpperHeader(context, out, tableDeclaration, columnNames, res);

            // 2. Detailkopfzeile
            writeLowerHeader(context, out, tableDeclaration, columnNames, res);
        }
        else {
            super.writeHeader(context, out);
        }
    }

	private void writeUpperHeader(DisplayContext context, TagWriter out,
			TableDeclaration tableDeclaration, List<String> columnNames,
			Resources res) throws IOException {
		out.beginBeginTag("tr");
            writeHeaderRowAttributes(context, out);
		out.endBeginTag();

            int colspan = 0;
        int numberColumns = columnNames.size();
            // colspan counts the columns still covered by the last PERSON_SUM header. Covered
            // columns write no cell; other columns get an empty th.
            for (int n = 0, cnt = numberColumns; n < cnt; n++) {
                String columnName = columnNames.get(n);
                ColumnDeclaration columnDeclaration = tableDeclaration.getColumnDeclaration(columnName);
        
                // columnName indicates PERSON_SUM or USER
			if (columnName.startsWith("PERSON_SUM")) {
                    // A column name such as "PERSON_SUM3|Title" gives colspan 3 and the title
                    // "Title". The name must contain "|", or substring fails.
                    colspan = Integer.valueOf(columnName.substring("PERSON_SUM".length(), columnName.indexOf("|"))).intValue();
                    String theStyle = columnDeclaration.getHeaderStyle();
                    theStyle = HTMLUtil.appendStyle(theStyle, "text-align: center; width: " + computeWidthOfTH(columnNames, n, colspan, tableDeclaration) + "px");
                    out.beginBeginTag("th");
                    writeHeaderClasses(out);
                    out.writeAttribute("colspan", colspan);
                    writeStyleAttributes(out, theStyle);
                    out.endBeginTag();
                    // write the title in the first row
				writeContentDivs(context, out, tableDeclaration, res, columnName.substring(columnName.indexOf("|") + 1), columnDeclaration, theStyle);
                    out.endTag("th");
                    // One is taken off because this header cell itself fills the first spanned
                    // column.
                    colspan--;
                }  
                else {
                    if (colspan == 0) { 
                        out.beginTag("th");
                        out.endTag("th");
                    }
                    else {
                        colspan--;
                    }
                }
            }
        out.endTag("tr");
	}

    // Sums up the configured pixel widths of the spanned columns.
    private Integer computeWidthOfTH(List<String> columnNames, int currentColIndex, int colSpan, TableDeclaration tableDeclaration) {
        int widthOfTH = 0;
        for (int i = currentColIndex; i < currentColIndex + colSpan; i++) {
            String columnName = columnNames.get(i);
            ColumnDeclaration columnDeclaration = tableDeclaration.getColumnDeclaration(columnName);
            String widthStyle = columnDeclaration.getWidthStyle();
            // Width styles must have the form "...:NNpx". Example: "width:40px" and "width:60px"
            // add up to 100. A span that runs past the last column throws.
            widthOfTH = widthOfTH + Integer.valueOf(widthStyle.substring(widthStyle.indexOf(":") + 1, widthStyle.indexOf("px"))).intValue();
        }
        return widthOfTH;
    }

	private void writeLowerHeader(DisplayContext context, TagWriter out,
			TableDeclaration tableDeclaration, List<String> columnNames,
			Resources res) throws IOException {
		out.beginBeginTag("tr");
            writeHeaderRowAttributes(context, out);
		out.endBeginTag();
    
        int numberColumns = columnNames.size();
        for (int n = 0, cnt = numberColumns; n < cnt; n++) {
            String columnName = columnNames.get(n);
            ColumnDeclaration column = tableDeclaration.getColumnDeclaration(columnName);
             
            // In the lower header each column keeps its own width and header style.
            String theStyle = StringServices.concatenate(column.getWidthStyle(), column.getHeaderStyle());
    
            out.beginBeginTag("th");
            writeHeaderClasses(out);
            writeStyleAttributes(out, theStyle);
            out.endBeginTag();
            
		writeContentDivs(context, out, tableDeclaration, res, columnName,
				column, theStyle);
                
            out.endTag("th");
        }
        out.endTag("tr");
	}

	/**
     * Common logic for displaying the contents of the cell.
     * 
     * Opens the containing Div elements, writes the header content and closes the elements.
     * 
     * @param context      The display context to use.    Valid but usually irrelevant.    Must not be  <code>null</code>.
     * @param out          Where to write the HTML-description.    Must not be <code>null</code>.
     */
	private void writeContentDivs(DisplayContext context, TagWriter out,
			TableDeclaration tableDeclaration, Resources res,
			String columnName, ColumnDeclaration column, String theStyle)
			throws IOException {
		out.beginBeginTag("div");
		out.writeAttribute("class", "tblCellAdjustment");
        writeStyleAttributes(out, theStyle);
		out.endBeginTag();
    
		out.beginBeginTag("div");
		out.writeAttribute("class", "tblCellInnerSpacer");
		out.endBeginTag();
    
        // Header types: -1 writes nothing, 0 uses the table prefix key, 1 writes the header key
        // text escaped, 2 writes it unescaped, and 4 uses the column renderer. Other values throw.
        switch (column.getHeaderType()) {
            case -1 :
                break;
        
            case 0 :
                out.writeText(res.getString(tableDeclaration.getResourcePrefix().key(columnName)));
                break;
        
            case 1 :
                out.writeText(res.getString(column.getHeaderKey()));
                break;

			case 2 :
				out.writeContent(res.getString(column.getHeaderKey()));
                break;
        
            case 4 :
                column.getHeaderRenderer().write(context, out, columnName);
                break;
        
            default :
                throw new UnsupportedOperationException("Header type " + column.getHeaderType() + " not supported.");
        }
		out.endTag("div");
		out.endTag("div");
        }

}
