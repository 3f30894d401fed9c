/*
 * Declares the message keys used by the milestone date checks in this package and registers them
 * with the base constants mechanism when the class loads.
 */
package com.cyrarix.project.pos.milestones;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for the package "com.cyrarix.project.pos.milestones".
 */
public class I18NConstants extends I18NConstantsBase {

	public static ResKey CONSTRAINT_START_BEFORE_END;

    public static ResKey CONSTRAINT_PREV_AFTER;

    public static ResKey CONSTRAINT_MS_BEFORE_START;

    public static ResKey CONSTRAINT_MS_AFTER_END;

    public static ResKey CONSTRAINT_END_MS_BEFORE_CHILD_END;

    public static ResKey CONSTRAINT_START_MS_AFTER_CHILD_START;

    static {
    	// None of the fields above has an initializer, so this class-load hook is the only shown
    	// point where they can receive values.
    	initConstants(I18NConstants.class);
    }
}
