// Stand-in for the host framework: a table control whose cells may be edited and that has controls in its title bar.
package com.cyrarix.layout.table.control;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.table.ITableRenderer;
import com.cyrarix.layout.table.TableData;

public class EditableTableControl extends TableControl {

	private final boolean _editable;

	private final List<Control> _titleBarControls = new ArrayList<>();

	/**
	 * Creates the control showing the given data with the given renderer.
	 */
	public EditableTableControl(TableData tableData, ITableRenderer renderer, boolean editable) {
		super(tableData, renderer);
		_editable = editable;
	}

	/**
	 * Whether the cells can be edited.
	 */
	public boolean isEditable() {
		return _editable;
	}

	/**
	 * Adds a control to the title bar at the given index.
	 */
	public void addTitleBarControl(int index, Control control) {
		_titleBarControls.add(Math.min(Math.max(index, 0), _titleBarControls.size()), control);
	}

}
