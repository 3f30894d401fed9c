/*
 * Builds a goal tree within a PSP hierarchy, rooted at whatever GoalHolder is the component's
 * model. A holder's children are the goals found recursively beneath it, and a goal that is an
 * ActivityHolder has its activities as children. getParents reports the model as a goal's parent
 * only when the goal's version holder parent is that model or lies below it. Goals held elsewhere
 * get no parent in this tree. retrieveModelFromNode uses the same test to decide whether a
 * selected node keeps the current model or switches to the goal's own holder.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.filter.RiskItemCurrentVersionFilter;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.goals.GoalHolder;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * {@link AbstractTreeModelBuilder} specialized for {@link Goal}.
 * <p>
 * The difference to {@link GlobalGoalTreeModelBuilder} is, that this {@link AbstractTreeModelBuilder} is
 * intended for displaying goals into PSP hierarchy context, while the other is intended for usage
 * in the global component for displaying goals.
 * </p>
 */
public class GoalTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

    /**
     * Shared instance; the constructor is protected, so subclasses can change getChildren.
     */
    public static final GoalTreeModelBuilder INSTANCE = new GoalTreeModelBuilder();

	/**
	 * Sole constructor.
	 */
	protected GoalTreeModelBuilder() {
		super();
	}

	/**
	 * Consider any context {@link GoalHolder}s.
	 */
	@Override
	public boolean supportsModel(Object anOrigModel, LayoutComponent aComponent) {
		return anOrigModel instanceof GoalHolder;
	}

	/**
	 * Consider current versions of {@link Goal} and {@link Activity} nodes.
	 */
	@Override
	public boolean supportsNode(LayoutComponent context, Object node) {
		return (node instanceof Goal || node instanceof Activity) && RiskItemCurrentVersionFilter.INSTANCE.accept(node);
	}

	@Override
	public Iterator<? extends Object> getChildIterator(Object node) {
		// Delegates to getChildren so subclasses can override the collection instead of the
		// iterator.
		return getChildren(node).iterator();
	}

	protected Collection<? extends Object> getChildren(Object node) {
		if (node instanceof GoalHolder) {
			// Gathers goals from the holder and everything beneath it, not just its direct goals.
			return RiskUtil.getRiskItemsRecursive((GoalHolder) node, "Goal");
		} else if (node instanceof Goal) {
			if (node instanceof ActivityHolder) {
				return ((ActivityHolder) node).getActivities();
			}
		}
		// Other nodes, and goals that are not ActivityHolders, have no children.
		return Collections.emptyList();
	}

	@Override
	public Collection<? extends Object> getParents(LayoutComponent context, Object node) {
		if (node instanceof Goal) {
            Object psp = RiskUtil.getVersionHolderParent((Goal) node);
			Object model = context.getModel();
			// The goal's holder lies under the model, so the goal is attached directly to the
			// model.
			if (psp instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) psp)) {
				return CollectionUtil.intoListNotNull(model);
			} else if (psp != null && psp.equals(model)) {
				return CollectionUtil.intoListNotNull(model);
			}
		} else if (node instanceof Activity) {
			return CollectionUtil.intoListNotNull(POSUtil.getGoalParent((Activity) node));
		}
		// Goals held outside the model's hierarchy, and nodes of other types, have no parent here.
		return Collections.emptyList();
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
			// For example, if the model is a project and the goal's holder is a sub-element under
			// it, the project stays the model. If the holder is elsewhere, that holder becomes the
			// model.
			if (directPSP instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) directPSP)) {
				return model;
			} else {
				return directPSP;
			}
		}
		return null;
	}
}
