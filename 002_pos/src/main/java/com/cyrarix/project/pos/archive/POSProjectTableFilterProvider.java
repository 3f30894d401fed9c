/*
 * Supplies attribute-based table filters for project tables by overriding the one type hook of
 * AttributedTableFilterProvider.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.element.layout.table.filter.AttributedTableFilterProvider;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.stem.project.ProjectRoot;

public class POSProjectTableFilterProvider extends AttributedTableFilterProvider {

	/**
	 * The specific overwritten {@link MetaElement} for {@link POSProject} objects.
	 */
	@Override
	protected TLClass getMetaElement() {
		// The type is fetched from the global project root on each call, not cached.
		return ProjectRoot.getGlobalMetaElement("projElement.Project");
	}

}
