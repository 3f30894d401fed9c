/*
 * Declares the resource keys and prefixes used by this package's exporters and components; the
 * static initializer passes this class to initConstants once it is loaded.
 */
package com.cyrarix.project.cost.layout.project.budget;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Set of internationalized constant keys for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Prefix for cost unit attribute labels; CostProjectExporter appends attribute names such as
	 * "name" to it for its header row.
	 */
	public static ResPrefix ALL = legacyPrefix("CostUnit.all.");

	public static ResPrefix WRAPPER = legacyPrefix("tl.wrapper.");

	public static ResKey BASIC = legacyKey("pos.planning.budget.basic");

	public static ResKey INVOLVED = legacyKey("pos.planning.budget.involved");

	public static ResKey TITLE = legacyKey("pos.project.costUnits.title");

	public static ResKey VERSION_ACTUAL = legacyKey("project.cost.export.costTypePlanning.versionActual");

	static {
		initConstants(I18NConstants.class);
	}

}
