// Stand-in for the host framework: accepts model objects whose given attribute holds a fast list element of one of the given names.
package com.cyrarix.knowledge.wrap.list;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.model.TLNamed;
import com.cyrarix.model.TLObject;

public class FastListElementFilter implements Filter<Object> {

	private final String _attribute;

	private final Set<String> _elementNames;

	public FastListElementFilter(String attribute, String[] elementNames) {
		_attribute = attribute;
		_elementNames = new HashSet<>(Arrays.asList(elementNames));
	}

	@Override
	public boolean accept(Object object) {
		if (!(object instanceof TLObject)) {
			return false;
		}
		Object value = ((TLObject) object).getValue(_attribute);
		if (value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				if (matches(element)) {
					return true;
				}
			}
			return false;
		}
		return matches(value);
	}

	private boolean matches(Object element) {
		return element instanceof TLNamed && _elementNames.contains(((TLNamed) element).getName());
	}

}
