package com.cyrarix.project.stem.project;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;

/**
 * {@link ConfigurationItem} for {@link AbstractProjectElement}.
 */
public interface AbstractProjectElementConfig extends ConfigurationItem {
	
	/** configuration name for {@link #useBudgetFormatTEUR()} */
	String USE_BUDGET_FORMAT_TEUR = "useBudgetFormatTEUR";

	/**
	 * flag to determine whether the format TEUR shall be used instead of the format EUR or all
	 * currency values are used unchanged
	 */
	@Name(USE_BUDGET_FORMAT_TEUR)
	@BooleanDefault(false)
	boolean useBudgetFormatTEUR();

}
