/*
 * Writes a fully prepared organigram matrix as one HTML table, row by row. Each cell is rendered
 * by its type. The interned String "emptyElement" and null cells become fixed-size empty cells,
 * and any other String is written as raw HTML. A BarElement becomes a bar across the whole row,
 * and a BigPSPElement writes its own cell and makes the loop skip the columns it spans. The size
 * constants describe the box and spacing dimensions of the matrix layout.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.HTMLConstants;

/**
 * This class contains the methods for export of organigram matrix (report)
 * 
 */
public class OrganigramMatrixExportUtil implements HTMLConstants {
	
	/**
	 * Static Element Width for filling the empty matrix cells
	 */
	public static final int pspElementBoxWidth = 336;
	
	/**
	 * Static Element Width for filling the empty matrix cells if no details have to be shown
	 */
	public static final int pspElementBoxWidthDisabledDetails = pspElementBoxWidth;
	
	/**
	 * Static Element Height for filling the empty matrix cells
	 */
	public static final int pspElementBoxHeight = 135;

	/**
	 * Static Element Height for filling the empty matrix cells if no details need to be shown
	 */
	public static final int pspElementBoxHeightDisabledDetails = 45;
	
	/**
	 * Height of a bar in the export
	 */
	public static final int barHeightExport = 22;
	
	/**
	 * The horizontal space between all elements
	 */
	public static final int horizontalElementSpace = 6;

	/**
	 * The vertical space between all elements
	 */
	public static final int verticalElementSpace = 2;

	/**
	 * Method that creates a big html <code>table</code> out of the given
	 * <code>pspOrganigramMatrix</code> of the given size and adds it to the given
	 * <code>tagWriter</code>. The cells should already be initialized and filled with contents
	 * prior to calling this method.
	 * 
	 * @param tagWriter
	 *            the writer where this table should be added to
	 * @param pspOrganigramMatrix
	 *            the cells of the html <code>table</code>: html <code>String</code>s,
	 *            {@link BarElement}s, {@link BigPSPElement}s or <code>null</code> for empty cells
	 * @param maxColNumber
	 *            how many columns the <code>matrix</code> has
	 * @param maxRowNumber
	 *            how many rows the <code>matrix</code> has
	 * @param info
	 *        A progress which can be cancelled by the user.
	 * @param pspFilterSettings
	 *             The settings, which filter or type should be shown on the organigram.
	 * @throws Exception
	 *             On error generating data.
	 * 
	 */
	public static void createPSPOrganigramTableForGUI(TagWriter tagWriter, Object[][] pspOrganigramMatrix,
			int maxColNumber, int maxRowNumber, DefaultProgressInfo info, PSPFilterSettings pspFilterSettings) throws Exception {
		// attach the root element
		tagWriter.beginBeginTag("table");
		// The table tag is written without attributes.
		tagWriter.endBeginTag();

		// Rows and columns are bounded by the counts passed in, so the matrix must be at least
		// maxRowNumber by maxColNumber.
		for (int i = 0; i < maxRowNumber; i++) {
			tagWriter.beginTag(TAG_TR);

			for (int j = 0; j < maxColNumber; j++) {

				if (pspOrganigramMatrix[i][j] instanceof String) {
					// Compared by reference, so only the interned literal "emptyElement" takes
					// this branch. Any other String, even one with the same characters built at
					// runtime, is written as raw HTML.
					if (pspOrganigramMatrix[i][j] == "emptyElement") {
						// write first level empty elements
						writeEmptyTD(tagWriter, pspFilterSettings);
					} else {
						// write html code for next Empty cell(s) directly
						tagWriter.writeContent((String) pspOrganigramMatrix[i][j]);
					}
				} else if (pspOrganigramMatrix[i][j] instanceof BarElement) {
					// write html code for next bar
					Object categoryType = ((BarElement) pspOrganigramMatrix[i][j]).getCategoryType();
					// The bar's own beacon value is passed as the worst beacon value and
					// autoboxed, so it is never null here and the label is always written.
					int beaconValue = ((BarElement) pspOrganigramMatrix[i][j]).getBeaconValue();
					// A bar spans all maxColNumber columns, and the break ends the row, so any
					// cells after it in that row are never written. For example, with 4 columns
					// and a bar at column 0, the row becomes a single td with colspan 4.
					tagWriter.writeContent(((BarElement) pspOrganigramMatrix[i][j]).writeBar(categoryType, maxColNumber, beaconValue));
					break;
				} else if (pspOrganigramMatrix[i][j] instanceof BigPSPElement) {
					// write html code for next PSP element
					BigPSPElement bigPSPElement = (BigPSPElement) pspOrganigramMatrix[i][j];
					// The colspan is skipped after writing. For example, a colspan of 3 at j = 1
					// sets j to 3, and the loop step makes it 4, so columns 2 and 3 are not read
					// again. Cells of any type not listed are skipped without output.
					tagWriter.writeContent(bigPSPElement.writeBigPSPElement(info));
					// move the j to the next empty space after 'colspan' cells
					j = j + bigPSPElement.getColspan() - 1;
				} else if (pspOrganigramMatrix[i][j] == null){
					// write html code for next Empty cell(s)
					writeEmptyTD(tagWriter, pspFilterSettings);
				}
			}
			
			// Each row is closed even when a bar ended it early.
			tagWriter.endTag(TAG_TR);
		}
		// close the table
		tagWriter.endTag("table");
	}

	/**
	 * 
	 * write empty TD-element in html length depending on hideDetails config
	 */
	private static void writeEmptyTD(TagWriter tagWriter, PSPFilterSettings pspFilterSettings)  {
		// Heights of 45px and 135px and a width of 336px match pspElementBoxHeightDisabledDetails,
		// pspElementBoxHeight and pspElementBoxWidth. They are written as literals, so changing
		// those constants does not change these cells.
		tagWriter.beginBeginTag(TAG_TD);
		if (pspFilterSettings.getDisableDetails()) {
			tagWriter.writeAttribute(ATTRIBUTE_STYLE, "height:45px; width:336px;");
		} else {
			tagWriter.writeAttribute(ATTRIBUTE_STYLE, "height:135px; width:336px;");
		}
		tagWriter.endBeginTag();
		// An inner div of the same size is written so the cell keeps its dimensions even though it
		// has no content.
		tagWriter.beginBeginTag(TAG_DIV);
		if (pspFilterSettings.getDisableDetails()) {
			tagWriter.writeAttribute(ATTRIBUTE_STYLE, "height:45px; width:336px;");
		} else {
			tagWriter.writeAttribute(ATTRIBUTE_STYLE, "height:135px; width:336px;");
		}
		tagWriter.endBeginTag();
		// for the div to have some width
		tagWriter.endTag(TAG_DIV);
		tagWriter.endTag(TAG_TD);
	}
	
}
