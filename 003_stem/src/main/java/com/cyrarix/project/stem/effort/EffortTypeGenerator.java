/*
 * Supplies the effort dialog with its selectable effort types, taken from the elements of the fast
 * list named project.effort.type.
 */
package com.cyrarix.project.stem.effort;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.Generator;
import com.cyrarix.element.meta.kbbased.filtergen.ListGeneratorAdaptor;
import com.cyrarix.knowledge.wrap.list.FastList;

import java.util.ArrayList;
import java.util.List;

/**
 * Generator, which generates a list of possible effort types for the effort dialog.
 */
public class EffortTypeGenerator extends ListGeneratorAdaptor {
	
	public static final Generator INSTANCE = new EffortTypeGenerator();

	@Override
	@SuppressWarnings("unchecked")
	public List<?> generateList (final EditContext editContext) {
		// The edit context is not used, and each call builds a new list, so a caller can change it
		// without touching the fast list.
		return new ArrayList<Object>(FastList.getFastList("project.effort.type").elements());
	}

}
