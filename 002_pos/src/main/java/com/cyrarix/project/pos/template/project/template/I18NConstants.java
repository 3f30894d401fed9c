package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.basic.util.ResKey2;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Message for a mandatory attribute of a template object that has no value; arguments: the
	 * label of the object, the label of the attribute.
	 */
	public static ResKey2 MANDATORY_FIELD_NOT_INITIALIZED__OBJECT_ATTRIBUTE;

	static {
		initConstants(I18NConstants.class);
	}
}
