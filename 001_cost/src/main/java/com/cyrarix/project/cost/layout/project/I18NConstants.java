/*
 * Resource keys for the sum row's label and its tooltip; the static block registers the fields
 * through initConstants.
 */
package com.cyrarix.project.cost.layout.project;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * I18N constants of this package.
 */
public class I18NConstants extends I18NConstantsBase {
	
	/**
	 * The message gets two arguments from the renderer: the limit label and the difference label.
	 */
	public static ResKey TOOLTIP = legacyKey("project.cost.orgUnit.sumRow.tooltip");

	public static ResKey _COST_SUM = legacyKey("pos.project.projectList._costSum");

	static {
		initConstants(I18NConstants.class);
	}
}
