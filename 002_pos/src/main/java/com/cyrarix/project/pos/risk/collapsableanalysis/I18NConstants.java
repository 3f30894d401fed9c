package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization helper class for texts.
 */
public class I18NConstants extends I18NConstantsBase {
	
	/**
	 * Both keys are legacy keys; the static initializer below sets up all constants once the class
	 * is loaded.
	 */
	public static ResKey RISK_INDEX = legacyKey("pos.risk.overview.edit.riskIndex");
	public static ResKey UNIT = legacyKey("pos.risk.unit");

    static {
        // Make sure that all resource keys are initialized.
        initConstants(I18NConstants.class);
    }
    
}
