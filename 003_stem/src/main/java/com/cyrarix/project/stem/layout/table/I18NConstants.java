package com.cyrarix.project.stem.layout.table;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Message resource keys for the package {@link com.cyrarix.project.stem.layout.table} and sub
 * packages.
 */
public class I18NConstants extends I18NConstantsBase {

	public static ResKey MARKER_COLUMN_LABEL;

	public static ResKey MARKER_COLUMN_FIELD;

	static {
		// The keys have no initializers and are assigned only through this call.
		initConstants(I18NConstants.class);
	}

}
