/*
 * Model and renderer for one grouping bar in the organigram matrix. Each bar holds its grouping
 * value, a beacon value, the resource prefix for texts and the filter settings. writeBar renders a
 * table cell that spans the given number of columns. When a worst beacon value is given, the cell
 * also holds a clipped box with a colored beacon span and a bold label. The label is either the
 * rendered grouping value or a localized "unassigned" text. Beacon colors come from the static
 * mapping getBeaconStateColorHexValue.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.mig.html.HTMLConstants;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.io.IOException;

/**
 * BarElement is the model object for the different categories of grouping (category,
 * organisationUnit, responsiblePerson, responsibleTeam, controlllingTeam, constructionProject,
 * productionProject, program)
 * 
 */
public class BarElement implements HTMLConstants {

	/**
	 * The grouping value. writeBar takes its own categoryType argument; the export util passes
	 * this field's value.
	 */
	private Object _categoryType;
	
	/**
	 * The export util passes this value to writeBar as the worst beacon value.
	 */
	private int _beaconValue;

	/**
	 * Used for the "unassigned" resource key when the grouping value cannot be rendered.
	 */
	private ResPrefix _resPrefix;
	
	/**
	 * Must be non-null for writeBar: it provides the display context for rendering the label and
	 * the disable-details flag for the width.
	 */
	private PSPFilterSettings _pspFilterSettings;

	// constants for html colors
	private static final String BLUE = "BBC2C5"; // bar background
	/**
	 * Color used for beacon value 0.
	 */
	private static final String LIGHTGREY_RGB = "D3D3D3"; // none
	private static final String RED = "E63110"; // red
	private static final String YELLOW = "FACE00"; // yellow
	private static final String GREEN = "009C0E"; // green

	/**
	 * Default constructor.
	 * 
	 * @param categoryType
	 *            attribute value (organisation unit object, projectCategory etc)
	 * @param beaconValue
	 *            the beaconvalue (red, yellow, green)
	 * @param resPrefix
	 *            the surrounding component resPrefix that should be used to unmask the resources.
	 * @param pspFilterSettings
	 *            the used pspFilterSettings
	 */
	public BarElement(Object categoryType, int beaconValue, ResPrefix resPrefix,
			PSPFilterSettings pspFilterSettings) {
		super();
		setCategoryType(categoryType);
		setBeaconValue(beaconValue);
		setResPrefix(resPrefix);
		setPspFilterSettings(pspFilterSettings);
	}

	/**
	 * @return Returns the categoryType.
	 */
	public Object getCategoryType() {
		return _categoryType;
	}

	/**
	 * @param categoryType
	 *            The categoryType to set.
	 */
	public void setCategoryType(Object categoryType) {
		_categoryType = categoryType;
	}

	/**
	 * @return Returns the beaconValue.
	 */
	public int getBeaconValue() {
		return _beaconValue;
	}

	/**
	 * @param barBeacon
	 *            The barBeacon to set.
	 */
	public void setBeaconValue(int barBeacon) {
		_beaconValue = barBeacon;
	}

	/**
	 * @return Returns the resPrefix.
	 */
	public ResPrefix getResPrefix() {
		return _resPrefix;
	}

	/**
	 * @param resPrefix
	 *            The resPrefix to set.
	 */
	public void setResPrefix(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}
	
	/**
	 * @return Returns the pspFilterSettings.
	 */
	public PSPFilterSettings getPspFilterSettings() {
		return _pspFilterSettings;
	}

	/**
	 * @param pspFilterSettings
	 *            The pspFilterSettings to set.
	 */
	public void setPspFilterSettings(PSPFilterSettings pspFilterSettings) {
		_pspFilterSettings = pspFilterSettings;
	}

	/**
	 * Creates the <code>td</code> for a filter bar. The colspan is the whole width of the
	 * matrix and the bar seems to be overlayed the last project elements. This is possible as
	 * the last PSPElements on second level are not occupied and only the first two columns are
	 * used.
	 * 
	 * This method writes
	 * <ul>
	 * <li><code>
	 * &lt;td colspan="#colspan" style="background-color:#BBC2C5;height:20px;color:black;"&gt;
	 * </code></li>
	 * <li><code>
	 * &lt;div style="overflow:hidden; white-space:normal; max-width: #MAXWIDTHpx; max-height: 16px;"&gt;
	 * </code> (for nicer, better cutting)</li>
	 * <li>{@link #writeBarBeacon(TagWriter, Integer)}</li>
	 * <li><code>
	 * &lt;b&gt; label of the CategoryType or "unassigned" text &lt;/b&gt;
	 * </code></li>
	 * <li><code>
	 * &lt;/div&gt;
	 * </code></li>
	 * <li><code>
	 * &lt;/td&gt;
	 * </code></li>
	 * </ul>
	 * 
	 * 
	 * 
	 * @param categoryType
	 *            the type of the element the bar is for
	 * @param colspan
	 *            the length of the bar in matrix elements (cols)
	 * @param worstBeaconValue
	 *            the worst beaconvalue to display
	 * @return the <code>String</code> representation of this bar including the beacon, the text
	 *         for the category and the td tag that surrounds it all
	 * 
	 * @throws IOException
	 *             On error generating data.
	 */
	public String writeBar(Object categoryType, int colspan, Integer worstBeaconValue) throws IOException {
		// A new writer is used for each call, and the result is read by toString before the writer
		// is closed in the finally block.
		TagWriter barWriter = new TagWriter();
		
		try {
			// an bar always contains a "td" element
			barWriter.beginBeginTag(TAG_TD);
			// write the colspan for this element
			barWriter.writeAttribute(ATTRIBUTE_COLSPAN, colspan);
			// set the style directly in here.
			barWriter.writeAttribute(ATTRIBUTE_STYLE, "background-color:#" + BLUE + ";height:20px;color:black;");
			barWriter.endBeginTag();
			// Without a beacon value, the cell only gets the plain colored background and contains
			// no label or beacon.
			if (worstBeaconValue != null) {
				// now write a single div inside to be able that a nicer clipping is possible
				barWriter.beginBeginTag(TAG_DIV);
				// The max-width comes from getMaxBarWidth, and the max-height of 16px keeps the
				// text inside the 20px cell height.
				barWriter.writeAttribute(ATTRIBUTE_STYLE, "overflow:hidden; white-space:normal; max-width: " + getMaxBarWidth()
						+ "px; max-height: 16px;");
				barWriter.endBeginTag();
				// write the beacon to the div
				writeBarBeacon(barWriter, worstBeaconValue);
				// now write the text part
				barWriter.beginBeginTag(TAG_B);
				barWriter.endBeginTag();
	
				// either render the category type or write the "unassigned" text
				if ((categoryType instanceof FastListElement) || (categoryType instanceof Milestone)) {
					ResourceRenderer.INSTANCE.write(_pspFilterSettings.getDisplayContext(), barWriter,  categoryType);
				} else {
					barWriter.writeText(Resources.getInstance().getString(
							_resPrefix.key("unassigned")));
				}
	
				// finalize the right tag
				barWriter.endTag(TAG_B);
	
				// close the div
				barWriter.endTag(TAG_DIV);
			}
			barWriter.endTag(TAG_TD);
	
			// The string is taken before the finally block closes the writer.
			return barWriter.toString();
		} finally {
			barWriter.close();
		}
	}

	/**
	 * The width of the used box (for maximum size).
	 * 
	 * @return the maximum width of the bar text in px
	 */
	protected int getMaxBarWidth() {
		// Both constants are 336, so the width is 336px whichever branch is taken.
		if (getPspFilterSettings().getDisableDetails()) {
			return OrganigramMatrixExportUtil.pspElementBoxWidthDisabledDetails;
		}
		return OrganigramMatrixExportUtil.pspElementBoxWidth;
	}

	/**
	 * Writes the beaconvalue for the given beacon.
	 * 
	 * @param out
	 *            the output
	 * @param worstBeaconValue
	 *            the value that denotes what color to use for the beacon
	 */
	protected void writeBarBeacon(TagWriter out, Integer worstBeaconValue) {
		// write the beacon for the filtered bar
		// direct beacon value in here
		out.beginBeginTag(TAG_SPAN);
		// The color comes from getBeaconStateColorHexValue. For example, a worst value of 2 gives
		// "background-color:#FACE00".
		out.writeAttribute(ATTRIBUTE_STYLE, "background-color:#"
				+ getBeaconStateColorHexValue(worstBeaconValue) + ";height:17px;width:100px;");
		out.endBeginTag();
		// The span's text is ten non-breaking spaces, so the inline span has content on which its
		// background color is painted.
		out.writeText("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");
		out.endTag(TAG_SPAN);
	}

	/**
	 * Returns the hexadecimal value that represents the correct beaconColor; green = 1; yellow = 2;
	 * red = 3; none = 0; everything else = null;
	 */
	public static String getBeaconStateColorHexValue(Number stateValue) {
		// Maps 0 to light grey, 1 to green, 2 to yellow and 3 to red. Any other value returns
		// null.
		switch (Utils.getintValue(stateValue)) {
		case 0:
			// none or no beacon
			return LIGHTGREY_RGB;
		case 1:
			// green
			return GREEN;
		case 2:
			// yellow
			return YELLOW;
		case 3:
			// red
			return RED;
		default:
			return null;
		}
	}
}
