// Stand-in for the host framework: the message keys of file uploads.
package com.cyrarix.knowledge.gui.layout.upload;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	/** Message: the file has an extension that is not allowed; argument: the allowed extensions. */
	public static ResKey1 ERROR_FILENAME_WITH_UNSUPPORTED_EXTENSION__EXTENSIONS =
		legacyKey1("upload.error.unsupportedExtension");

	/** Message: no file name is given. */
	public static ResKey ERROR_EMPTY_FILENAME = legacyKey("upload.error.emptyFileName");

	/** Message: the file name holds characters that are not allowed. */
	public static ResKey ERROR_INVALID_FILENAME = legacyKey("upload.error.invalidFileName");

}
