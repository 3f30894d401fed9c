// Stand-in for the host framework: the command showing the objects of a chart item in a table of a dialog; finds that table.
package com.cyrarix.reporting.flex.chart.component.handler;

import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class OpenChartDetailsCommand {

	/**
	 * Finds the first table component of a layout.
	 */
	public static class FindTableVisitor implements LayoutComponent.Visitor {

		private TableComponent _table;

		@Override
		public boolean visitLayoutComponent(LayoutComponent aComponent) {
			if (_table != null) {
				return false;
			}
			if (aComponent instanceof TableComponent) {
				_table = (TableComponent) aComponent;
				return false;
			}
			return true;
		}

		/**
		 * The table found, <code>null</code> if there is none.
		 */
		public TableComponent getTable() {
			return _table;
		}
	}

}
