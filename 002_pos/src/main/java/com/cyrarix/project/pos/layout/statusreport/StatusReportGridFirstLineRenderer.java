package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.provider.MetaLabelProvider;

import java.io.IOException;

/**
 * {@link Renderer} of multi-line texts in a cell of the {@link StatusReportGridComponent}, e.g.
 * the summary of a report.
 * 
 * <p>
 * Only the first line of the text is written, followed by an ellipsis when there are more lines;
 * the whole text is the tooltip of the cell. Values of element rows
 * ({@link PSPElementValuePlaceholder}) are written as the value they wrap.
 * </p>
 */
public class StatusReportGridFirstLineRenderer implements Renderer<Object> {

	/**
	 * Shared instance; the renderer keeps no state.
	 */
	public static final StatusReportGridFirstLineRenderer DEFAULT_INSTANCE = new StatusReportGridFirstLineRenderer();

	/**
	 * Appended to the first line when the text has more lines.
	 */
	private static final String ELLIPSIS = " ...";

	@Override
	public void write(DisplayContext aContext, TagWriter anOut, Object aValue) throws IOException {
		Object theValue = aValue;
		if (theValue instanceof PSPElementValuePlaceholder) {
			theValue = ((PSPElementValuePlaceholder) theValue).getValue();
		}
		if (theValue == null) {
			return;
		}
		String theText = (theValue instanceof CharSequence) ? theValue.toString().trim()
			: MetaLabelProvider.INSTANCE.getLabel(theValue);
		if (theText == null || theText.isEmpty()) {
			return;
		}
		String theFirstLine = getFirstLine(theText);
		if (theFirstLine.length() == theText.length()) {
			anOut.writeText(theText);
		} else {
			anOut.beginBeginTag("span");
			anOut.writeAttribute("title", theText);
			anOut.endBeginTag();
			anOut.writeText(theFirstLine + ELLIPSIS);
			anOut.endTag("span");
		}
	}

	/**
	 * The given text up to its first line break (without it).
	 */
	public static String getFirstLine(String aText) {
		int theEnd = aText.length();
		int theNewLine = aText.indexOf('\n');
		if (theNewLine >= 0) {
			theEnd = theNewLine;
		}
		int theReturn = aText.indexOf('\r');
		if (theReturn >= 0 && theReturn < theEnd) {
			theEnd = theReturn;
		}
		return aText.substring(0, theEnd);
	}
}
