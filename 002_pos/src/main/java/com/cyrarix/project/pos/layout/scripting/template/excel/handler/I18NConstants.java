/*
 * Holds resource-key prefixes for these test handlers. The static block has initConstants process
 * the class's constant fields when the class is loaded.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalization constants for the scripting of project test cases.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * {@link ResPrefix} for selection.
	 */
	public static ResPrefix SELECT = legacyPrefix("main.admin.list.table.select.");

	static {
		initConstants(I18NConstants.class);
	}
	
}
