// Stand-in for the host framework: builds the tree of the current activities of an activity holder and of the elements below it (the holder as root, the activities as leaves).
package com.cyrarix.risk.layout.activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.tree.component.AbstractTreeModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.filter.RiskItemCurrentVersionFilter;
import com.cyrarix.risk.util.RiskUtil;

public class ActivityTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

	/**
	 * Creates the builder.
	 */
	protected ActivityTreeModelBuilder() {
		super();
	}

	/**
	 * Activity holders are accepted as model.
	 */
	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		return aModel instanceof ActivityHolder;
	}

	/**
	 * Activities of the current version are nodes of the tree.
	 */
	@Override
	public boolean supportsNode(LayoutComponent aComponent, Object aNode) {
		return aNode instanceof Activity && RiskItemCurrentVersionFilter.INSTANCE.accept(aNode);
	}

	/**
	 * The children of a node: for a model object, the current activities of it and of the elements
	 * below it; activities have no children.
	 */
	@Override
	public Iterator<? extends Object> getChildIterator(Object aNode) {
		return getChildren(aNode).iterator();
	}

	@Override
	protected Collection<? extends Object> getChildren(Object aNode) {
		if (aNode instanceof RiskItem || !(aNode instanceof Wrapper)) {
			return Collections.emptyList();
		}
		List<Object> theResult = new ArrayList<>();
		for (RiskItem theItem : RiskUtil.getRiskItemsRecursive((Wrapper) aNode, "Activity")) {
			if (RiskItemCurrentVersionFilter.INSTANCE.accept(theItem)) {
				theResult.add(theItem);
			}
		}
		return theResult;
	}

	/**
	 * The parent of an activity: the model of the component, if the activity lives in the model's
	 * structure; none otherwise.
	 */
	@Override
	public Collection<? extends Object> getParents(LayoutComponent aComponent, Object aNode) {
		Object theModel = aComponent.getModel();
		if (aNode instanceof Activity && theModel != null && isBelow(theModel, (Activity) aNode)) {
			return Collections.singletonList(theModel);
		}
		return Collections.emptyList();
	}

	/**
	 * The model to show an activity in: the component's model if the activity lives in its
	 * structure, else the object the activity lives in; <code>null</code> for other nodes.
	 */
	@Override
	public Object retrieveModelFromNode(LayoutComponent aComponent, Object aNode) {
		if (!(aNode instanceof Activity)) {
			return null;
		}
		Object theModel = aComponent.getModel();
		if (theModel != null && isBelow(theModel, (Activity) aNode)) {
			return theModel;
		}
		return RiskUtil.getVersionHolderParent((Activity) aNode);
	}

	private static boolean isBelow(Object aModel, Activity anActivity) {
		Object theParent = RiskUtil.getVersionHolderParent(anActivity);
		if (theParent instanceof StructuredElement) {
			return RiskUtil.isAncestor(aModel, (StructuredElement) theParent);
		}
		return aModel.equals(theParent);
	}

}
