// Stand-in for the host framework: accepts file names that are not empty and hold no path separators or control characters.
package com.cyrarix.knowledge.gui.layout.upload;

import com.cyrarix.basic.util.ResKey;

public class SimpleFileNameStrategy implements FileNameStrategy {

	public static final SimpleFileNameStrategy INSTANCE = new SimpleFileNameStrategy();

	protected SimpleFileNameStrategy() {
	}

	@Override
	public ResKey checkFileName(String fileName) {
		if (fileName == null || fileName.trim().isEmpty()) {
			return I18NConstants.ERROR_EMPTY_FILENAME;
		}
		for (char c : fileName.toCharArray()) {
			if (c == '/' || c == '\\' || c == ':' || Character.isISOControl(c)) {
				return I18NConstants.ERROR_INVALID_FILENAME;
			}
		}
		return null;
	}

}
