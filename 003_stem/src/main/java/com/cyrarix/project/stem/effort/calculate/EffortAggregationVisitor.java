package com.cyrarix.project.stem.effort.calculate;

import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Visitor summing up values over the project plan elements of a hierarchy.
 */
public abstract class EffortAggregationVisitor implements TLElementVisitor {

	/**
	 * Stays null until a visited element contributes. The visitor keeps accumulating across
	 * traversals, so each instance should be used for one traversal only.
	 */
	private Double _value;

	@Override
	public boolean onVisit(StructuredElement anElement, int aDepth) {
		// Non-project elements are still descended into, because true is always returned, but they
		// add nothing.
		if (anElement instanceof AbstractProjectElement) {
			AbstractProjectElement project = (AbstractProjectElement) anElement;
			_value = EffortStorageHelper.add(_value, this.visit(project));
		}
		// True continues the traversal into children.
		return true;
	}

	/**
	 * Aggregation of a single element.
	 * 
	 * @return The aggregation result for the given element.
	 */
	protected abstract Double visit(AbstractProjectElement project);

	/**
	 * The aggregated value over all visited elements.
	 */
	public Double getValue() {
		return _value;
	}

	/**
	 * Applies the given {@link EffortAggregationVisitor} to the given {@link StructuredElement}.
	 * 
	 * @param element
	 *        The {@link StructuredElement} to traverse.
	 * @param visitor
	 *        The {@link EffortAggregationVisitor} to visit all {@link StructuredElement}s
	 *        below the given element.
	 * @return The aggregated result from the traversal.
	 */
	public static Double visit(StructuredElement element, EffortAggregationVisitor visitor) {
		// Starts at depth 0. The result also includes anything this visitor already accumulated
		// earlier.
		TraversalFactory.traverse(element, visitor, 0);
		return visitor.getValue();
	}

}
