// Stand-in for the host framework: selects the options (wrappers) with the given names initially.
package com.cyrarix.risk.layout.filter.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyrarix.knowledge.wrap.Wrapper;

public class WrapperNameOptionSelector implements OptionSelector {

	private final List<String> _names;

	/**
	 * Creates a selector of the options with the given names.
	 */
	public WrapperNameOptionSelector(String... someNames) {
		_names = Arrays.asList(someNames);
	}

	@Override
	public List<Object> select(List<?> someOptions) {
		List<Object> theResult = new ArrayList<>();
		for (Object theOption : someOptions) {
			if (theOption instanceof Wrapper && _names.contains(((Wrapper) theOption).getName())) {
				theResult.add(theOption);
			}
		}
		return theResult;
	}

}
