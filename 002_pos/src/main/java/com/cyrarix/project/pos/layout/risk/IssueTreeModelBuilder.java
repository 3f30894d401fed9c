/*
 * Builds a tree whose root is an issue holder, whose children are all issues found recursively
 * under that holder, and whose leaves are each issue's activities. Nodes are accepted only if they
 * are issues or activities that pass the current-version filter. Going back up, getParents and
 * retrieveModelFromNode map an issue to the component's model when its direct holder is that model
 * or passes RiskUtil.isAncestor against it. Both map an activity to its parent issue.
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
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.issues.IssueHolder;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * TreeModelBuilder for issues and their activities. Checks if the delivered objects are instances
 * of {@link Issue} or {@link Activity} or if the current model is an {@link IssueHolder}.
 */
public class IssueTreeModelBuilder extends AbstractTreeModelBuilder<Object> {

    /**
     * Shared instance holding no state. The constructor is protected, so subclasses can still
     * extend the builder.
     */
    public static final IssueTreeModelBuilder INSTANCE = new IssueTreeModelBuilder();

    protected IssueTreeModelBuilder() {
    }

    @Override
    public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
    	return aModel instanceof IssueHolder;
    }

    @Override
    public boolean supportsNode(LayoutComponent contextComponent, Object node) {
    	return (node instanceof Issue || node instanceof Activity) 
	    		&& RiskItemCurrentVersionFilter.INSTANCE.accept(node);
    }

    @Override
    public Iterator<? extends Object> getChildIterator(Object node) {
    	return getChildren(node).iterator();
    }

    @Override
    protected Collection<? extends Object> getChildren(Object node) {
    	if (node instanceof IssueHolder) {
    		// Issues are collected from the whole holder structure, not only its direct children.
    		// This means issues of nested holders sit directly under the root.
    		return RiskUtil.getRiskItemsRecursive((IssueHolder) node, "Issue");
    	}
    	else if (node instanceof Issue  && node instanceof ActivityHolder) {
    		return ((ActivityHolder) node).getActivities();
    	}
    	return Collections.emptyList();
    }

    @Override
    public Collection<? extends Object> getParents(LayoutComponent contextComponent, Object node) {
    	if (node instanceof Issue) {
    		Object psp = RiskUtil.getVersionHolderParent((Issue) node);
    		Object model = contextComponent.getModel();
    		if (psp instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) psp)) {
    			return CollectionUtil.intoListNotNull(model); // show issue under every given parent
			}
			else if (psp != null && psp.equals(model)) {
				return CollectionUtil.intoListNotNull(model);
			}
		}
		else if (node instanceof Activity) {
			// An activity's parent is the issue that POSUtil resolves for it.
			return CollectionUtil.intoListNotNull(POSUtil.getIssueParent((Activity) node));
    	}
    	return Collections.emptyList();
    }

	@Override
	public Object retrieveModelFromNode(LayoutComponent contextComponent, Object node) {
		// An activity is replaced by its issue, so selecting an activity yields the same model as
		// selecting that issue.
		if (node instanceof Activity) {
			node = POSUtil.getIssueParent((Activity) node);
		}
		if (node instanceof Issue) {
			Object directPSP = RiskUtil.getVersionHolderParent((Issue) node);
			Object model = contextComponent.getModel();
			// Uses the same ancestor test as getParents. If it fails, the direct holder is
			// returned even when it differs from the model, and nodes that are neither issue nor
			// activity give null.
			if (directPSP instanceof StructuredElement && RiskUtil.isAncestor(model, (StructuredElement) directPSP)) {
				return model;
			}
			return directPSP;
		}
		return null;
	}
}
