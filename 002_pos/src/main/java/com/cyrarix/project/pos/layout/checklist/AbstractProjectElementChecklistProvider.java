package com.cyrarix.project.pos.layout.checklist;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and counts checked items of the classification attributes of an AbstractProjectElement;
 * any other model yields empty results instead of an error.
 */
public class AbstractProjectElementChecklistProvider implements IChecklistProvider {

	/**
	 * Tries to return the name of the attribute which contains the given {@link FastList} provided
	 * a anObject which is instance of {@link AbstractProjectElement}.
	 * 
	 * @param aType
	 *        The {@link FastList} for which the attribute name must be returned.
	 * @param aModel
	 *        The object which owns the attribute for the {@link FastList}.
	 * @return The name of the attribute which contains the {@link FastList}.
	 */
	public static String getAttributeName(FastList aType, AbstractProjectElement aModel) {
		Set<TLStructuredTypePart> metaAttributes = getChecklistAttributes(aModel);

		// The first classification attribute whose list equals the given list wins; null means no
		// attribute of the model uses that list.
		for (TLStructuredTypePart attribute : metaAttributes) {
			if (AttributeOperations.isClassificationAttribute(attribute)) {
				if (aType.equals(AttributeOperations.getClassificationList(attribute))) {
					return attribute.getName();
				}
			}
		}

		return null;
	}

	public static Set<TLStructuredTypePart> getChecklistAttributes(AbstractProjectElement aModel) {
		return AttributeOperations.getCheckListAttributes(aModel, true, false);
	}

	@Override
	public Set<FastListElement> getCheckedItems(Object aModel, FastList aType) {
		Set<FastListElement> items = new HashSet<>();

		// A non-project model returns an empty set, so callers can count and query without a null
		// check.
		if (aModel == null || !(aModel instanceof AbstractProjectElement)) {
			return items;
		}

		AbstractProjectElement model = (AbstractProjectElement) aModel;
		String attributeName = getAttributeName(aType, model);
		// The stored set is copied into a fresh set, so callers may change the result without
		// touching the attribute value.
		Set<FastListElement> checkedItems = (Set<FastListElement>) model.getValue(attributeName);

		if (checkedItems != null) {
			items.addAll(checkedItems);
		}

		return items;
	}

	@Override
	public boolean isChecked(Object aModel, FastListElement anItem) {
		return getCheckedItems(aModel, anItem.getList()).contains(anItem);
	}

	@Override
	public Collection<FastList> getCheckLists(Object aModel) {
		List<FastList> lists = new ArrayList<>();

		if (aModel == null || !(aModel instanceof AbstractProjectElement)) {
			return lists;
		}

		AbstractProjectElement model = (AbstractProjectElement) aModel;
		Set<TLStructuredTypePart> metaAttributes = getChecklistAttributes(model);

		for (TLStructuredTypePart attribute : metaAttributes) {
			// Attributes without a classification list are skipped, so the result holds only lists
			// that can be shown.
			FastList checkList = AttributeOperations.getClassificationList(attribute);
			if (checkList != null) {
				lists.add(checkList);
			}
		}

		return lists;
	}

}
