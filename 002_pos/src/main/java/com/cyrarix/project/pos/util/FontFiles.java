package com.cyrarix.project.pos.util;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.MapBinding;

import java.util.Map;

/**
 * {@link FontFiles} maps the font name to the path of the file containing the font.
 */
public interface FontFiles extends ConfigurationItem {

	/**
	 * Map from {@link String} to {@link String} containing the name and path to the font file.
	 */
	@MapBinding(tag = "file")
	Map<String, String> getFontFiles();
}
