package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.element.meta.kbbased.filtergen.CustomAttributeValueLocator;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;

import java.util.List;

/**
 * Finds the initial element (the first one) of the list named by {@link #getListName()}.
 */
public abstract class FastListElementValueLocator extends CustomAttributeValueLocator {

	@Override
	public Object locateAttributeValue(Object anObject) {
		// The given object is ignored; a missing or empty list gives null.
		FastList theList = FastList.getFastList(getListName());
		if (theList == null) {
			return null;
		}
		List<FastListElement> theElements = theList.elements();
		return theElements.isEmpty() ? null : theElements.get(0);
	}

	/**
	 * The name of the list this locator reads its value from.
	 */
	protected abstract String getListName();

}
