/*
 * Renders one cell of a cost planning table as a whole number, or as empty text when there is no
 * value. The constructor fixes the column name, the owning planning component and an HTML
 * formatter. writeCellContent builds an accessor from the component's cost unit and reads the
 * Amount for that column from the component's model. A non-null value is wrapped in a span, and
 * subclasses can add attributes to it through writeAttributes. The number is rounded to a long,
 * and a "~ " prefix marks that rounding dropped a fraction.
 */
package com.cyrarix.project.cost.layout.model.renderer;

import com.cyrarix.basic.format.configured.Formatter;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.layout.model.ProjectCostElementAccessor;

import java.io.IOException;

/**
 * Renders the simple values.
 * 
 */
public class ValueCellContentRenderer implements SumRowCellContentRenderer {

	/**
	 * Supplies both the model that values are read from and the cost unit that the accessor is
	 * built for.
	 */
	protected CostTypePlanningComponent contextComponent;

	/**
	 * Key passed to the accessor to pick which value of the model this cell shows.
	 */
	protected String columnName;

	protected Formatter formatter;

	/**
	 * Creates a renderer for the values of the given column.
	 * 
	 * @param aColumnName	The column this renderer is used in.
	 * @param aVisibleComponent	The component in which the table is used.
	 */
	public ValueCellContentRenderer(String aColumnName, CostTypePlanningComponent aVisibleComponent) {
		super();
		this.contextComponent = aVisibleComponent;
		this.columnName = aColumnName;
		this.formatter = HTMLFormatter.getInstance();
	}

	/**
	 * 
	 * @see com.cyrarix.project.cost.layout.model.renderer.SumRowCellContentRenderer#writeCellContent(com.cyrarix.basic.xml.TagWriter,
	 *      com.cyrarix.layout.DisplayContext)
	 */
	@Override
	public void writeCellContent(TagWriter out, DisplayContext context) throws IOException {
		// A new accessor is built on every render, so it always uses the component's current cost
		// unit.
		ProjectCostElementAccessor theAccessor = getValueAccessor();
		// The accessor's result is cast to Amount, so a column whose value is not an Amount fails
		// here with a ClassCastException.
		Amount theValue = (Amount) theAccessor.getValue(this.contextComponent.getModel(), this.columnName);
		if (theValue != null) {
			writeValue(out, theValue);
		} else {
			// A missing value still writes an empty text node, so the cell has no span and no
			// attributes.
			out.writeText(""); //$NON-NLS-1$
		}
	}

	/**
	 * This methods provides the accessor to get the value from the actual model.
	 * @return	The accessor used, never <code>null</code>.
	 */
	protected ProjectCostElementAccessor getValueAccessor() {
		return new ProjectCostElementAccessor(this.contextComponent.getCostUnit(), true);
	}

	private void writeValue(TagWriter out, Amount value) throws IOException {
		// The begin tag stays open until endBeginTag, which lets writeAttributes add attributes to
		// the span before its content is written.
		out.beginBeginTag("span");
		writeAttributes(out, value);
		out.endBeginTag();
		// Write Value
		out.writeText(getFormattedValue(value.getValue()));
		out.endTag("span");
	}

	/**
	 * This method adds the attributes for the given plannedValue to the actual tag.
	 * @param	out				The Writer to write the attributes.
	 * @param	plannedValue	The actual value holding the information.
	 */
	protected void writeAttributes(TagWriter out, Amount plannedValue) throws IOException {
		// do nothing
	}

	/**
	 * This method returns the tooltip text for the traffic light.
	 * @param plannedValue	The planned value.
	 * @param mbcValue	The value to compare the planned value with.
	 * @return	The tooltip to present for the planned value.
	 */
	protected String getStatusTooltip(double plannedValue, double mbcValue) {
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Rounds half up through Math.round: 12.4 gives "~ 12", 12.5 gives "~ 13" and 12.0 gives "12".
	 */
	protected String getFormattedValue(double value) {
		
		String roundingSymbol = "";
		
		if (shallValueRound(value)) {
			roundingSymbol = "~ ";
		}		
		
		return roundingSymbol + formatter.formatLong(Math.round(value));
	}
	
	private boolean shallValueRound(double value) {
		
		// True for any non-zero fractional part, also for negatives: for -2.5 the floor is -3 and
		// the difference is 0.5.
		return (value - Math.floor(value)) > 0;
	}
}
