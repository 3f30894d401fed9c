/*
 * Supplies attribute-based table filters for project archive tags by returning the global type
 * registered under ProjectArchiveTag.ME_TYPE.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.element.layout.table.filter.AttributedTableFilterProvider;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.model.TLClass;

public class ProjectTagTableFilterProvider extends AttributedTableFilterProvider {

	/**
	 * The specific overwritten {@link MetaElement} for {@link ProjectArchiveTag} objects.
	 */
	@Override
	protected TLClass getMetaElement() {
		// The lookup goes through the shared factory instance on each call.
		return MetaElementFactory.getInstance().getGlobalMetaElement(ProjectArchiveTag.ME_TYPE);
	}

}
