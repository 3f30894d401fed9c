// Stand-in for the host framework: gives the CSS classes of table rows (alternating odd and even).
package com.cyrarix.layout.table.renderer;

import com.cyrarix.layout.table.control.TableControl;

public class DefaultRowClassProvider {

	/** The single instance. */
	public static final DefaultRowClassProvider INSTANCE = new DefaultRowClassProvider();

	/**
	 * The CSS class of the given row.
	 */
	public String getTRClass(TableControl tableView, int tdOptions, int totalTRCount, int row) {
		return row % 2 == 0 ? "even" : "odd";
	}
}
