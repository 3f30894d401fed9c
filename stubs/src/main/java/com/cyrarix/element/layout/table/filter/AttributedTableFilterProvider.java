// Stand-in for the host framework: provides the filters of a table column whose rows are objects of a model type.
package com.cyrarix.element.layout.table.filter;

import com.cyrarix.layout.table.filter.TableFilterProvider;
import com.cyrarix.model.TLClass;

public abstract class AttributedTableFilterProvider implements TableFilterProvider {

	/**
	 * The model type of the row objects, whose attributes the filters refer to.
	 */
	protected abstract TLClass getMetaElement();
}
