// Stand-in for the host framework: a table renderer whose first columns stay in place when the table scrolls; may write several header rows.
package com.cyrarix.layout.table.renderer;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;

public class FrozenColumnTableRenderer extends DefaultTableRenderer {

	/**
	 * Configuration of a {@link FrozenColumnTableRenderer}.
	 */
	public interface Config extends DefaultTableRenderer.Config {

		/**
		 * Number of leading columns that stay in place when the table scrolls.
		 */
		@Name("fixedColumnCount")
		@IntDefault(1)
		int getFixedColumnCount();

		/**
		 * Number of header rows written (row 0 shows the column labels).
		 */
		@Name("headerRowCount")
		@IntDefault(1)
		int getHeaderRowCount();
	}

	private final int _fixedColumnCount;

	private final int _headerRowCount;

	/**
	 * Creates the renderer from its configuration.
	 */
	public FrozenColumnTableRenderer(InstantiationContext context, Config config) {
		super(context, config);
		_fixedColumnCount = config == null ? 1 : config.getFixedColumnCount();
		_headerRowCount = config == null ? 1 : Math.max(1, config.getHeaderRowCount());
	}

	/**
	 * Number of leading columns that stay in place when the table scrolls.
	 */
	public int getFixedColumnCount() {
		return _fixedColumnCount;
	}

	@Override
	protected int getHeaderRowCount() {
		return _headerRowCount;
	}

	/**
	 * Whether the given header row is an additional header row of this renderer itself (such as
	 * a row of column group titles). This renderer writes none, so rows after the first are left
	 * to subclasses.
	 */
	protected boolean isAdditionalHeader(int row) {
		return false;
	}
}
