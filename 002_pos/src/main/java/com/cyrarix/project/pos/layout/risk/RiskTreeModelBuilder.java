package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.filter.RiskItemCurrentVersionFilter;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.risks.RiskHolder;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * {@link TreeModelBuilder} that is able to handle {@link RiskHolder}-structures.<br/>
 * This {@link TreeModelBuilder} is stateless and may be shared among many clients.
 * 
 */
public class RiskTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

	/**
	 * Singleton instance
	 */
	public static final RiskTreeModelBuilder INSTANCE = new RiskTreeModelBuilder();

	/**
	 * Creates a new {@link RiskTreeModelBuilder}.
	 */
	protected RiskTreeModelBuilder() {
		super();
	}

	/**
	 * {@inheritDoc}<br/>
	 * Return true for every {@link RiskHolder}.
	 */
	@Override
	public boolean supportsModel(Object model, LayoutComponent component) {
		return model instanceof RiskHolder;
	}

	/**
	 * {@inheritDoc}<br/>
	 * Return true for every {@link Risk} or {@link Activity} in its current version.
	 */
	@Override
	public boolean supportsNode(LayoutComponent contextComponent, Object node) {
		// Only current versions are accepted as tree nodes.
		return (node instanceof Risk || node instanceof Activity)
				&& RiskItemCurrentVersionFilter.INSTANCE.accept(node);
	}

	/**
	 * {@inheritDoc}<br/>
	 * Iterates the children given by {@link #getChildren(Object)}.
	 */
	@Override
	public Iterator<? extends Object> getChildIterator(Object node) {
		return getChildren(node).iterator();
	}

	/**
	 * Get all known children.<br/>
	 * These are all recursively found risks as well as all (non recursive) depending
	 * {@link Activity}s.
	 */
	protected Collection<? extends Object> getChildren(Object node) {
		if (node instanceof RiskHolder) {
			// Holders list all risks of their subtree directly, so risks appear flat under the
			// root.
			return RiskUtil.getRiskItemsRecursive((RiskHolder) node, "Risk");
		}
		// Activities are leaves; only risks that hold activities have children.
		if (node instanceof Risk && node instanceof ActivityHolder) {
			return ((ActivityHolder) node).getActivities();
		}
		return Collections.emptyList();
	}

	/**
	 * @see RiskUtil#getVersionHolderParent(Risk)
	 */
	@Override
	public Collection<? extends Object> getParents(LayoutComponent contextComponent, Object node) {
		if (node instanceof Risk) {
			Object psp = RiskUtil.getVersionHolderParent((Risk) node);
			Object model = contextComponent.getModel();
			// Risks deeper in the component model's subtree report the model itself as parent,
			// which matches the flat children list.
			if (psp instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) psp)) {
				return CollectionUtil.intoListNotNull(model);
			} else if (psp != null && psp.equals(model)) {
				return CollectionUtil.intoListNotNull(model);
			}
		} else if (node instanceof Activity) {
			return CollectionUtil.intoListNotNull(POSUtil.getRiskParent((Activity) node));
		}
		return Collections.emptyList();
	}

	@Override
	public Object retrieveModelFromNode(LayoutComponent contextComponent, Object node) {
		if (node instanceof Activity) {
			// An activity is resolved through its risk, so both give the same model.
			node = POSUtil.getRiskParent((Activity) node);
		}
		if (node instanceof Risk) {
			Object directPSP = RiskUtil.getVersionHolderParent((Risk) node);

			Object model = contextComponent.getModel();
			// Inside the component model's subtree the model is returned; otherwise the risk's
			// direct parent, which may be null.
			if (directPSP instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) directPSP)) {
				return model;
			} else {
				return directPSP;
			}
		}
		return null;
	}
}
