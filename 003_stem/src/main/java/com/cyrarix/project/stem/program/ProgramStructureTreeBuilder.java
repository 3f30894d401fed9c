/*
 * Builds child nodes for a navigation tree. Under a ProjectProgram node the children are its
 * projects, sorted by label. Every other node is handled by the project tree builder it extends.
 */
package com.cyrarix.project.stem.program;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.layout.LabelComparator;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectStructureTreeBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder to create the menu tree.
 */
public class ProgramStructureTreeBuilder extends ProjectStructureTreeBuilder {

	@Override
	public List<DefaultMutableTLTreeNode> createChildList (DefaultMutableTLTreeNode aParent) {
		Object theBO = aParent.getBusinessObject();
		
		if (theBO instanceof ProjectProgram) {
			List<DefaultMutableTLTreeNode> 	theResult = new ArrayList<DefaultMutableTLTreeNode>();
	
			// childs: (sorted) projects
			List<Project>                   projects = new ArrayList<Project>(((ProjectProgram) theBO).getProjects());
            
			// The list was just copied from getProjects, so it is never null here. A program with
			// no projects yields an empty child list.
			if (! CollectionUtil.isEmptyOrNull(projects)) {
				// sort by name
                Collections.sort(projects, LabelComparator.newCachingInstance(MetaLabelProvider.INSTANCE));
		
				for (Project project : projects) {
					// Projects rejected by acceptChild are skipped, so the result can be shorter
					// than the project set, while the sorted order is kept for those that remain.
					if (acceptChild(project)) {
		   				theResult.add(createNode(aParent.getModel(), aParent, project));
					}
				}
			}
			return theResult;
        } 
        else {
            // Nodes that are not programs, such as projects, get their children from the inherited
            // project logic.
            return super.createChildList(aParent);
        }
	}            
}
