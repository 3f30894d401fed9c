/*
 * Resource keys and prefixes for the status report views of this package; the static block hands
 * the class to initConstants, which is where fields left without a value, EXPORT_TITLE and
 * ERROR_IMPORT_FAILED, get their keys.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

public class I18NConstants extends I18NConstantsBase {

	/**
	 * Used with TITLE by POSCloseMessageProducer for the finish-report warning.
	 */
	public static ResKey MESSAGE = legacyKey("pos.statusReport.closeMessage.finishReport.message");

	public static ResKey TITLE = legacyKey("pos.statusReport.closeMessage.finishReport.title");

    public static ResPrefix OVERVIEW_GRID = legacyPrefix("statusReport.grid");

    public static ResPrefix FILTER = legacyPrefix("statusReport.grid.filter");

    public static ResPrefix ELEMENT_TYPE = legacyPrefix("pos.structure.edit.elementType");
    
    public static ResPrefix POS_GRID_EXECUTABLE = legacyPrefix("pos.grid.executable");
    
	public static ResPrefix IMPORT = legacyPrefix("statusReport.grid.import");
	
    public static ResKey EXPORT_TITLE;
    
    public static ResKey ERROR_IMPORT_FAILED;
    
	/**
	 * Same prefix string as OVERVIEW_GRID.
	 */
	public static ResPrefix STATUS_REPORT_GRID = legacyPrefix("statusReport.grid");

    /** Use the same resource as the normal StatusReport view does.*/
	public static ResPrefix BEACON_NAME_PREFIX = legacyPrefix("project.stem.statusReport.edit.");
    
	public static ResPrefix LABEL = legacyPrefix("stem.statusreport.label");
	
    static {
        initConstants(I18NConstants.class);
    }
}
