// Stand-in for the host framework: base of table renderers; a render state (table and view model) and the cells of a table.
package com.cyrarix.layout.table;

import com.cyrarix.layout.table.control.TableControl;
import com.cyrarix.layout.table.model.Column;

public abstract class TableRenderer implements ITableRenderer {

	/**
	 * The table being written.
	 */
	public static class RenderState {

		private final TableControl _view;

		/**
		 * Creates the state of writing the given table.
		 */
		public RenderState(TableControl view) {
			_view = view;
		}

		/**
		 * The rows and columns shown.
		 */
		public TableViewModel getModel() {
			return _view.getTableData().getViewModel();
		}
	}

	/**
	 * A cell of the table being written.
	 */
	public static class Cell {

		private final RenderState _state;

		private final int _row;

		private final int _column;

		/**
		 * Creates the cell in the given row and column.
		 */
		public Cell(RenderState state, int row, int column) {
			_state = state;
			_row = row;
			_column = column;
		}

		/**
		 * The index of the row.
		 */
		public int getRowIndex() {
			return _row;
		}

		/**
		 * The index of the column.
		 */
		public int getColumnIndex() {
			return _column;
		}

		/**
		 * The object of the row.
		 */
		public Object getRowObject() {
			return _state.getModel().getRowObject(_row);
		}

		/**
		 * The column.
		 */
		public Column getColumn() {
			return _state.getModel().getColumn(_column);
		}

		/**
		 * The value shown in the cell.
		 */
		public Object getValue() {
			return _state.getModel().getValueAt(_row, _column);
		}
	}
}
