// Stand-in for the host framework: the comparison of a collection value (e.g. a selection) between two versions.
package com.cyrarix.layout.form.decorator;

import java.util.Collection;
import java.util.HashSet;

import com.cyrarix.layout.LabelProvider;

public class CollectionCompareInfo extends CompareInfo {

	/**
	 * Creates the comparison of the given collections whose elements are labelled by the given
	 * provider.
	 */
	public CollectionCompareInfo(Object baseValue, Object changeValue, LabelProvider resourceProvider) {
		super(baseValue, changeValue, resourceProvider);
	}

	/**
	 * The provider of the labels of the elements.
	 */
	public LabelProvider getResourceProvider() {
		return getLabels();
	}

	@Override
	protected boolean isEmpty(Object value) {
		return super.isEmpty(value) || (value instanceof Collection && ((Collection<?>) value).isEmpty());
	}

	@Override
	public ChangeInfo getChangeInfo() {
		ChangeInfo result = super.getChangeInfo();
		if (result == ChangeInfo.CHANGED && getBaseValue() instanceof Collection
			&& getChangeValue() instanceof Collection) {
			boolean same = new HashSet<>((Collection<?>) getBaseValue())
				.equals(new HashSet<>((Collection<?>) getChangeValue()));
			return same ? ChangeInfo.NO_CHANGE : ChangeInfo.CHANGED;
		}
		return result;
	}
}
