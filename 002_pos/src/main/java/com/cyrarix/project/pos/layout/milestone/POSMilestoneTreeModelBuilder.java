package com.cyrarix.project.pos.layout.milestone;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.program.AbstractProgram;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Tree model builder of the milestone grids: the root is the model of the grid (a program or a
 * project element); below a program are its projects, below a project element its milestones
 * (start and end milestone included) followed by its child elements.
 */
public class POSMilestoneTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

	/**
	 * Shared instance; the builder keeps no state.
	 */
	public static final POSMilestoneTreeModelBuilder INSTANCE = new POSMilestoneTreeModelBuilder();

	/**
	 * The root of the tree: the model of the component itself.
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		return businessModel;
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		return aModel instanceof AbstractProgram || aModel instanceof MilestoneHolder;
	}

	@Override
	public boolean supportsNode(LayoutComponent contextComponent, Object node) {
		return node instanceof Milestone || node instanceof AbstractProjectElement || node instanceof AbstractProgram;
	}

	@Override
	public Iterator<? extends Object> getChildIterator(Object node) {
		return getChildren(node).iterator();
	}

	/**
	 * The children of the given node, see {@link #getChildIterator(Object)}.
	 */
	protected Collection<? extends Object> getChildren(Object node) {
		if (node instanceof ProjectProgram) {
			return CollectionUtil.toList(((ProjectProgram) node).getProjects());
		}
		if (node instanceof AbstractProjectElement) {
			AbstractProjectElement theElement = (AbstractProjectElement) node;
			List<Object> theChildren = new ArrayList<>(theElement.getMilestones(true));
			theChildren.addAll(theElement.getChildren());
			return theChildren;
		}
		return Collections.emptyList();
	}

	@Override
	public Collection<? extends Object> getParents(LayoutComponent contextComponent, Object node) {
		if (node instanceof Milestone) {
			return CollectionUtil.intoListNotNull(((Milestone) node).getHolder());
		}
		if (node instanceof StructuredElement) {
			Object theModel = contextComponent.getModel();
			if (theModel instanceof ProjectProgram && ((ProjectProgram) theModel).getProjects().contains(node)) {
				return CollectionUtil.intoListNotNull(theModel);
			}
			return CollectionUtil.intoListNotNull(((StructuredElement) node).getParent());
		}
		return Collections.emptyList();
	}

	@Override
	public Object retrieveModelFromNode(LayoutComponent contextComponent, Object node) {
		if (node instanceof Milestone) {
			return ((Milestone) node).getHolder();
		}
		return node;
	}

}
