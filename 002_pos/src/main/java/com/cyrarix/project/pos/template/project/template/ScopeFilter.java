package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.model.TLObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * More specialised filter for objects of a given type, that excludes objects that do not share a
 * common parent object in the same scope than the given object.
 */
@Deprecated
public class ScopeFilter extends AbstractAttributedValueFilter {

	/**
	 * Collects the matching children of the node and of every ancestor up to the root; nearer
	 * levels come first and nothing is removed as a duplicate.
	 */
	static Collection getChildrenInScope(TypeFilter typeFilter, StructuredElement node) {
		ArrayList<StructuredElement> result = new ArrayList<>();
		while (node != null) {
			result.addAll(node.getChildren(typeFilter));
			node = node.getParent();
		}
		return result;
	}

	@Override
	public boolean accept(Object anObject, EditContext editContext) {
		// An empty value is always accepted.
		if (anObject == null) {
			return true;
		}

		// Accepted only if the value's parent is the edited object itself or one of its ancestors,
		// compared by identity.
		StructuredElement valueParent = ((StructuredElement) anObject).getParent();

		TLObject object = editContext.getObject();
		// The edited object must be a StructuredElement; a null object rejects every non-null
		// value.
		StructuredElement node = (StructuredElement) object;

		while (node != null) {
			if (node == valueParent) {
				return true;
			}
			node = node.getParent();
		}
		return false;
	}

}
