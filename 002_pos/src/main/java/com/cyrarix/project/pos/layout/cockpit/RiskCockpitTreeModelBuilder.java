/*
 * A cockpit risk tree that does not depend on any business model. It accepts only a null model and
 * always roots the tree at a private constant node. The root's children are all risk items of type
 * "Risk" after filtering by ActivityCockpitTreeModelBuilder, and all other nodes have no children.
 * Below the root, whether a node is a leaf is still decided by the inherited builder.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.NamedConstant;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.risk.RiskTreeModelBuilder;
import com.cyrarix.risk.base.RiskItemFactory;
import com.cyrarix.risk.layout.cockpit.ActivityCockpitTreeModelBuilder;

import java.util.Collection;
import java.util.Collections;

/**
 * Tree builder for the risk tree of the cockpit.
 * 
 */
public class RiskCockpitTreeModelBuilder extends RiskTreeModelBuilder {

	/**
	 * Special node to represent the fake root.
	 */
	private static final NamedConstant ROOT_NODE = new NamedConstant("root");

	/**
	 * Singleton instance
	 */
	public static final RiskCockpitTreeModelBuilder INSTANCE = new RiskCockpitTreeModelBuilder();

	/**
	 * Creates an instance.
	 * 
	 * @see #INSTANCE
	 */
	private RiskCockpitTreeModelBuilder() {
		/* Singleton constructor */
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		// Only a null model is supported, because the tree is built without any business model.
		return aModel == null;
	}

	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		return ROOT_NODE;
	}

	@Override
	public boolean isLeaf(Object aNode) {
		// The root must never count as a leaf, or the tree would not expand to its risks.
		if (aNode == ROOT_NODE) {
			return false;
		} else {
			return super.isLeaf(aNode);
		}
	}

	@Override
	protected Collection<? extends Object> getChildren(Object aNode) {
		if (aNode == ROOT_NODE) {
			// Fetches all "Risk" items with the flag true and passes them through the activity
			// cockpit's filter.
			return ActivityCockpitTreeModelBuilder
				.filterRiskItems(RiskItemFactory.getInstance().getAllRiskItems("Risk", true));
		}
		// Only the root has children, so the tree is at most two levels deep.
		return Collections.emptyList();
	}

}
