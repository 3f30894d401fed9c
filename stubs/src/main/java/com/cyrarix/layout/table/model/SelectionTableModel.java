// Stand-in for the host framework: brackets a series of changes to a table model (nesting counted per model).
package com.cyrarix.layout.table.model;

import java.util.Map;
import java.util.WeakHashMap;

import com.cyrarix.layout.table.TableModel;

public class SelectionTableModel {

	private static final Map<TableModel, Integer> MODIFICATIONS = new WeakHashMap<>();

	/**
	 * Starts a series of changes to the given model.
	 */
	public static synchronized void beginModification(TableModel model) {
		MODIFICATIONS.merge(model, Integer.valueOf(1), (a, b) -> Integer.valueOf(a.intValue() + b.intValue()));
	}

	/**
	 * Ends a series of changes to the given model.
	 */
	public static synchronized void endModification(TableModel model) {
		Integer count = MODIFICATIONS.get(model);
		if (count == null || count.intValue() <= 1) {
			MODIFICATIONS.remove(model);
		} else {
			MODIFICATIONS.put(model, Integer.valueOf(count.intValue() - 1));
		}
	}

}
