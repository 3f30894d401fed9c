// Stand-in for the host framework: selects no option initially.
package com.cyrarix.risk.layout.filter.list;

import java.util.ArrayList;
import java.util.List;

public class SelectNothingOptionSelector implements OptionSelector {

	/** The selector instance. */
	public static final SelectNothingOptionSelector INSTANCE = new SelectNothingOptionSelector();

	@Override
	public List<Object> select(List<?> someOptions) {
		return new ArrayList<>();
	}

}
