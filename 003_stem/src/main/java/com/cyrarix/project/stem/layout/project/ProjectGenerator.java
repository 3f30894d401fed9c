package com.cyrarix.project.stem.layout.project;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.ListGeneratorAdaptor;
import com.cyrarix.project.stem.project.ProjectFilter;
import com.cyrarix.project.stem.project.ProjectRoot;

import java.util.List;

/**
 * {@link ListGeneratorAdaptor} returning all Projects and Folders attached at the root element.
 * 
 */
public class ProjectGenerator extends ListGeneratorAdaptor {

	@Override
	public List<?> generateList(EditContext anEditContext) {
		// Returns only the direct children of the project root that pass ProjectFilter.
		return ProjectRoot.getInstance().getChildren(ProjectFilter.INSTANCE);
	}

}
