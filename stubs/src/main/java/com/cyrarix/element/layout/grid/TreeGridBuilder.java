// Stand-in for the host framework: gives the row objects of a grid from the model builder it wraps (a list or a tree builder).
package com.cyrarix.element.layout.grid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.ModelBuilder;

public class TreeGridBuilder {

	private final ModelBuilder _builder;

	/**
	 * Creates a grid builder around the given model builder (null: the grid has no rows).
	 */
	public TreeGridBuilder(ModelBuilder builder) {
		_builder = builder;
	}

	/**
	 * The wrapped model builder.
	 */
	public ModelBuilder unwrap() {
		return _builder;
	}

	/**
	 * The top level row objects of the given grid: the list of a list builder, or the root of the
	 * tree of a tree builder.
	 */
	public List<Object> getTopLevelRows(GridComponent grid) {
		if (_builder == null || grid.getModel() == null || !_builder.supportsModel(grid.getModel(), grid)) {
			return Collections.emptyList();
		}
		Object model = _builder.getModel(grid.getModel(), grid);
		if (model == null) {
			return Collections.emptyList();
		}
		if (_builder instanceof ListModelBuilder && model instanceof Collection) {
			return new ArrayList<>((Collection<?>) model);
		}
		return Collections.singletonList(model);
	}

	/**
	 * The child row objects of the given row object (only tree builders give children).
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getChildRows(Object rowObject) {
		if (!(_builder instanceof AbstractTreeModelBuilder)) {
			return Collections.emptyList();
		}
		List<Object> result = new ArrayList<>();
		for (Iterator<?> it = ((AbstractTreeModelBuilder<Object>) _builder).getChildIterator(rowObject); it.hasNext();) {
			result.add(it.next());
		}
		return result;
	}
}
