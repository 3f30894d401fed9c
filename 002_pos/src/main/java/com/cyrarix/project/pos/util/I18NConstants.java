/*
 * Holds the resource keys this package uses for export and upload messages, each created from a
 * fixed legacy key string.
 */
package com.cyrarix.project.pos.util;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Central access to {@link ResKey}s for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	public static ResKey CONTEXT_ELT = legacyKey("pos.export.util.contextElt");

	public static ResKey NO_IMAGE = legacyKey("tl.upload.select.noImage");

	public static ResKey RESPONSIBLE = legacyKey("pos.export.util.responsible");

	public static ResKey SIZE_EXCEEDED = legacyKey("tl.upload.select.sizeExceeded");

	/**
	 * Initialize constants of this class.
	 */
	static {
		// Runs once when the class loads, after the field initializers above.
		initConstants(I18NConstants.class);
	}
}
