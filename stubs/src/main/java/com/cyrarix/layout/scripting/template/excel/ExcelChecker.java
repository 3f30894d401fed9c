// Stand-in for the host framework: checks of Excel test scripts; gives keys the texts (by language) that scripts define.
package com.cyrarix.layout.scripting.template.excel;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.util.Resources;

public class ExcelChecker {

	/**
	 * The texts of a key in the supported languages.
	 */
	public interface I18NConfig extends ConfigurationItem {

		/**
		 * The German text.
		 */
		@Name("de")
		String getDe();

		/**
		 * The English text.
		 */
		@Name("en")
		String getEn();
	}

	/**
	 * Saves the texts of the given configuration for the given key: the key has them in the
	 * resources of their languages.
	 */
	public static void saveI18N(ResKey key, I18NConfig texts) {
		Map<String, String> byLanguage = new HashMap<>();
		if (texts.getDe() != null) {
			byLanguage.put("de", texts.getDe());
		}
		if (texts.getEn() != null) {
			byLanguage.put("en", texts.getEn());
		}
		byLanguage.forEach((language, text) -> Resources.setText(language, key.getKey(), text));
	}
}
