// Stand-in for the host framework: chooses the options of a search filter that are selected initially.
package com.cyrarix.risk.layout.filter.list;

import java.util.List;

public interface OptionSelector {

	/**
	 * The options out of the given ones that are selected initially.
	 */
	List<Object> select(List<?> someOptions);

}
