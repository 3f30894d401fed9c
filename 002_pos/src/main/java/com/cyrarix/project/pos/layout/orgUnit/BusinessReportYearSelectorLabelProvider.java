/*
 * Labels year options. The "current" marker is shown as the resource text found under the owner
 * component's prefix with key "current". Every other option, such as a year string, is shown via
 * String.valueOf, so null becomes "null".
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

/**
 * {@link LabelProvider} for the year selector field.
 */
public class BusinessReportYearSelectorLabelProvider implements LabelProvider {

	private ResPrefix _resPrefix;

	/**
	 * Constructor.
	 * 
	 * @param resPrefix
	 *        The resPrefix of the owner component.
	 */
	public BusinessReportYearSelectorLabelProvider(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	@Override
	public String getLabel(Object object) {
		if (BusinessReportUtil.YEAR_SELECTION_CURRENT.equals(object)) {
			return Resources.getInstance().getString(_resPrefix.key(String.valueOf(object)));
		}
		return String.valueOf(object);
	}

}
