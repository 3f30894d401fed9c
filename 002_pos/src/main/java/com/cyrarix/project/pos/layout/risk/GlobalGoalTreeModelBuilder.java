/*
 * Builds the tree for the global goal view. The root is the ProjectRoot, and a null model is also
 * accepted. The root's children are the risk items of type "Goal" from RiskItemFactory, and a goal
 * that is an ActivityHolder has its activities as children. getParents walks the same links
 * upward: a goal to ProjectRoot, an activity to its goal. retrieveModelFromNode maps a selected
 * goal or activity back to a model for the component.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItemFactory;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.filter.RiskItemCurrentVersionFilter;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * {@link AbstractTreeModelBuilder} specialized for {@link Goal}.
 * <p>
 * The difference to {@link GoalTreeModelBuilder} is, that this {@link AbstractTreeModelBuilder} is
 * intended for usage in the global component for displaying goals, while the other is intended for
 * displaying goals into PSP hierarchy context.
 * </p>
 */
public class GlobalGoalTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

	/**
	 * Shared instance; the constructor is private, so this is the only one.
	 */
	public static final GlobalGoalTreeModelBuilder INSTANCE = new GlobalGoalTreeModelBuilder();

	private GlobalGoalTreeModelBuilder() {
		super();
	}

	@Override
	public boolean supportsModel(Object anOrigModel, LayoutComponent aComponent) {
		return anOrigModel == null || anOrigModel instanceof ProjectRoot;
	}

	@Override
	public boolean supportsNode(LayoutComponent context, Object node) {
		// Only current versions of goals and activities are shown, so older versions of a goal are
		// not listed even if a child query returns them.
		return (node instanceof Goal || node instanceof Activity) && RiskItemCurrentVersionFilter.INSTANCE.accept(node);
	}

	@Override
	public Iterator<? extends Object> getChildIterator(Object node) {
		if (node instanceof ProjectRoot) {
			// The root lists goals from the factory, not from any PSP element.
			return RiskItemFactory.getInstance().getAllRiskItems("Goal", false).iterator();
		} else if (node instanceof AbstractProjectElement) { // PSP element goal
			// A project element below the root lists the goals collected recursively beneath it.
			return RiskUtil.getRiskItemsRecursive((AbstractProjectElement) node, "Goal").iterator();
		} else if (node instanceof Goal) {
			// A goal that is not an ActivityHolder falls through to the empty iterator and becomes
			// a leaf.
			if (node instanceof ActivityHolder) {
				return ((ActivityHolder) node).getActivities().iterator();
			}
		}
		return CollectionUtil.emptyIterator();
	}

	@Override
	public Collection<? extends Object> getParents(LayoutComponent context, Object node) {
		if (node instanceof Goal) {
			// Every goal is placed directly under the single ProjectRoot, mirroring the root's
			// child list.
			return CollectionUtil.intoListNotNull(ProjectRoot.getInstance());
		} else if (node instanceof Activity) {
			return CollectionUtil.intoListNotNull(POSUtil.getGoalParent((Activity) node));
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public Object retrieveModelFromNode(LayoutComponent context, Object node) {
		if (node instanceof Activity) {
			// An activity is replaced by its goal, so both kinds share the goal logic below.
			node = POSUtil.getGoalParent((Activity) node);
		}
		if (node instanceof Goal) {
			Object directPSP = RiskUtil.getVersionHolderParent((Goal) node);
			Object model = context.getModel();
			// If the goal's version holder parent is a StructuredElement under the current model,
			// the model is kept; otherwise that parent becomes the new model.
			if (directPSP instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) directPSP)) {
				return model;
			} else {
				return directPSP;
			}
		}
		// Other nodes yield no model.
		return null;
	}
}
