/*
 * Holds the translated text keys used by the snapshot layout classes.
 */
package com.cyrarix.project.stem.layout.snapshot;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Error text that the finish command adds to its result when finishing or committing fails.
	 */
	public static ResKey FAILED = legacyKey("project.stem.admin.snapshots.finish.failed");

	static {
		initConstants(I18NConstants.class);
	}
}
