/*
 * Builds the cockpit issue list. getModel turns a DisplayChanged into the list of selected project
 * elements, and getChildren expands that collection into the union of "Issue" risk items found
 * below each element. Any other node falls back to the inherited IssueTreeModelBuilder behaviour,
 * and supportsModel accepts null, DisplayChanged or Issue models.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.risk.IssueTreeModelBuilder;
import com.cyrarix.project.stem.layout.table.DisplayChanged;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Model Builer for the Issue list in the cockpit.
 * <p>
 * The issues to show are all the one, that are assigned to an activity, that is within the scope of
 * the selected elements.
 * </p>
 *
 */
public class ProjectCockpitIssueListModelBuilder extends IssueTreeModelBuilder {

	/**
	 * Singleton instance
	 */
	public static final ProjectCockpitIssueListModelBuilder INSTANCE = new ProjectCockpitIssueListModelBuilder();

	/**
	 * Creates a new instance
	 *
	 * @see #INSTANCE
	 */
	private ProjectCockpitIssueListModelBuilder() {
		/* Singleton constructor */
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<? extends Object> getChildren(Object aNode) {
		// A collection node is the selection list returned by getModel, whose elements are handled
		// as AbstractProjectElement instances.
		if (aNode instanceof Collection) {
			// A HashSet keeps an issue reachable from two selected elements, for example a project
			// and one of its own sub-elements, only once, so the order of the children is not
			// defined.
			Collection<RiskItem> theItems = new HashSet<>();
			for (AbstractProjectElement theElement : (Collection<AbstractProjectElement>)CollectionUtil
					.dynamicCastView(AbstractProjectElement.class, (Collection) aNode)) {
				// Asks RiskUtil for the risk items of type "Issue" below this element, walking
				// down recursively.
				theItems.addAll(RiskUtil.getRiskItemsRecursive(theElement, "Issue"));
			}
			return theItems;
		}
		// Non-collection nodes, such as single issues, are expanded by the inherited tree builder.
		return super.getChildren(aNode);
	}

	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		// businessModel: DisplayChanged (SelectionChanged)
		// aComponent: Table
		if (businessModel instanceof DisplayChanged) {
			// The selection comes from the component carried by the event, and it is empty if that
			// component is not multi-selection aware.
			return ProjectCockpitUtil.getProjectSelection((DisplayChanged) businessModel);
		}
		// Any other business model, including null, yields an empty root, so no issues are shown.
		return Collections.emptyList();
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		// Important to support null here as the builder is completely independent from the model
		return aModel == null || aModel instanceof DisplayChanged || aModel instanceof Issue;
	}

}
