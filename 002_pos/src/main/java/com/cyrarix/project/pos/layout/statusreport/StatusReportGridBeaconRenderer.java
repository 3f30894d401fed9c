package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.layout.grid.GridTreeTableNode;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.control.ErrorControl;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.table.AbstractCellRenderer;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.io.IOException;

/**
 * {@link ICellRenderer} of {@link StatusReportGridComponent} that handles cases, where there are non-primitive objects
 * in {@link TableRenderer.Cell}. Rows of project elements are left empty.
 */
public class StatusReportGridBeaconRenderer extends AbstractCellRenderer {
    
    @Override
    public void writeCell(DisplayContext aContext, TagWriter aOut, TableRenderer.Cell aCell) throws IOException {
        // Element rows carry no beacon, so their cells stay empty.
        Object theAttributed = getAttributedOfRow(aCell);
        if (theAttributed instanceof AbstractProjectElement) {
            return;
        }
        Object theValue = aCell.getValue();
        // Editable cells are written through the column's edit control, followed by an error
        // display for form fields.
        if (theValue instanceof FormMember) {
            FormMember theFM = (FormMember) theValue;
            aCell.getColumn().getConfig().getEditControlProvider().createControl(theValue).write(aContext, aOut);
            if (theFM instanceof FormField) {
                new ErrorControl((FormField) theFM, true).write(aContext, aOut);
            }
        }
		else {
            // Plain values use the column's normal renderer.
            aCell.getColumn().getConfig().getRenderer().write(aContext, aOut, theValue);
        }
    }

    /**
     * Gets the value of {@link GridComponent#PROP_ATTRIBUTED} of the {@link StatusReport} in the row of the given
     * {@link TableRenderer.Cell}.
     */
    protected Object getAttributedOfRow(TableRenderer.Cell aCell) {
        // Expects each grid row to be a GridTreeTableNode whose business object is a FormGroup;
        // other row types fail the casts.
        GridTreeTableNode theNode = (GridTreeTableNode) aCell.getRowObject();
        FormGroup theFG = (FormGroup) theNode.getBusinessObject();
        Object theAttributed = theFG.get(GridComponent.PROP_ATTRIBUTED);
        return theAttributed;
    }
}
