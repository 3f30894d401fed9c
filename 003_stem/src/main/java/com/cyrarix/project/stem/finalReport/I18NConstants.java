/*
 * Declares the resource keys for final report labels and tooltips; the static block initializes
 * the declared constants when the class loads. TOOLTIP takes three arguments, filled in by the
 * resource provider.
 */
package com.cyrarix.project.stem.finalReport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey3;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for the Final Report.
 */
public class I18NConstants extends I18NConstantsBase {
    /**
     * The String for an not closed FinalReport.
     */
    public static ResKey NOT_CLOSED = legacyKey("stem.finalreport.label.notClosed"); //Not closed
    /**
     * The tooltip, its parameters will be replaced.
     * <ol>
     * <li>the label of the {@link FinalReport}</li>
     * <li>the label of the FinalReport's type</li>
     * <li>the label of the holder of the {@link FinalReport} (if any)</li>
     * </ol>
     */
    public static ResKey3 TOOLTIP = legacyKey3("stem.finalreport.tooltip");

	static {
		initConstants(I18NConstants.class);
	}
}
