package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * {@link ResKey} constants of this package.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

    /**
     * The prefix for table keys.
     */
    public static ResPrefix BUDGET_TABLE = legacyPrefix("pos.fin.budget.overview.budgetTable.");
    
    /**
     * The resource prefix for the commands column.
     */
    public static ResPrefix _COMMANDS = legacyPrefix("pos.effort.plan.EffortPlanTable._commands");
    
    /**
     * Warning for disabled delete button when actual values exist.
     */
    public static ResKey REMOVE_DISABLED_ISTVALUE_EXIST;
    
    /**
     * Warning for disabled table in component view mode
     */
    public static ResKey REMOVE_DISABLED_COMPONENT_VIEWMODE;

    /**
     * Warning for disabled delete button in empty values
     */
    public static ResKey REMOVE_DISABLED_IS_EMPTY_LINE;

    /**
     * Label of the sum row.
     */
    public static ResKey SUM_ROW_NAME;

    /**
     * Constant for non default daysfactor warning
     */
    public static ResKey1 WARNING_NOT_DEFAULT__DAYFACTOR;

    /** Duplicated budget line */
    public static ResKey ERROR_DUPLICATE_DIMENSIONS;

    /** Column group header selected month */
    public static ResKey COLUMN_GROUP_SELECTED_MONTH;
    /** Column group header overall */
    public static ResKey COLUMN_GROUP_OVERALL;

    /** Column group header plan overall */
    public static ResKey COLUMN_GROUP_PLAN_OVERALL;

    /** Column group header plan */
    public static ResKey COLUMN_GROUP_PLAN;

    /** Column group header ist */
    public static ResKey COLUMN_GROUP_IST;

    /** Column group head rest */
    public static ResKey COLUMN_GROUP_REST;

    static {
		// Initialize fields of this class.
		initConstants(I18NConstants.class);
	}

}
