package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for package com.cyrarix.project.cost.layout.model.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	  * Resource key: project.cost.export.costTypePlanning.allCostUnits
	  * 
	  */
	public static ResKey ALL_COST_UNITS = legacyKey("project.cost.export.costTypePlanning.allCostUnits");

	/**
	 * Resource key: project.OrgUnit.overview.basics._removeRow.confirm
	 *
	 */
	public static ResKey CONFIRM = legacyKey("project.OrgUnit.overview.basics._removeRow.confirm");

	/**
	 * Resource key: project.cost.planning.export.downloadname
	 *
	 */
	public static ResKey DOWNLOADNAME = legacyKey("project.cost.planning.export.downloadname");

	/**
	 * Resource key: project.OrgUnit.overview.basics.name.duplicate
	 *
	 */
	public static ResKey DUPLICATE = legacyKey("project.OrgUnit.overview.basics.name.duplicate");

	/**
	 * Resource key: project.cost.budget.input.fractionValues
	 * 
	 */
	public static ResKey FRACTION_VALUES = legacyKey("project.cost.budget.input.fractionValues");

	/**
	 * Resource key: CostUnit.all._removeRow.inUse
	 * 
	 */
	public static ResKey IN_USE = legacyKey("CostUnit.all._removeRow.inUse");

	/**
	 * Resource key: listEmpty
	 * 
	 */
	public static ResKey LIST_EMPTY = legacyKey("listEmpty");

	
	/**
	 * Resource key: cost.type.planning.costUnit.notSelected
	 * 
	 */
	public static ResKey NOT_SELECTED = legacyKey("cost.type.planning.costUnit.notSelected");

	/**
	 * Resource key: project.cost.export.costTypePlanning.sumHeader
	 *
	 */
	public static ResKey SUM_HEADER = legacyKey("project.cost.export.costTypePlanning.sumHeader");

	/**
	 * Resource key: project.OrgUnit.overview.basics._removeRow.title
	 * 
	 */
	public static ResKey TITLE = legacyKey("project.OrgUnit.overview.basics._removeRow.title");

	/**
	 * Resource key: project.cost.export.costTypePlanning.versionActual
	 * 
	 */
	public static ResKey VERSION_ACTUAL = legacyKey("project.cost.export.costTypePlanning.versionActual");

	
	/**
	 * Resource key: import.excel.error.writeIO
	 */
	public static ResKey WRITE_IO = legacyKey("import.excel.error.writeIO");

	/**
	 * Resource key: project.cost.export.costTypePlanning.yearHeader
	 * 
	 */
	public static ResKey YEAR_HEADER = legacyKey("project.cost.export.costTypePlanning.yearHeader");


	static {
		// Make sure that the resource keys are initialized.
		initConstants(I18NConstants.class);
	}
}
