package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Built in I18N prefixes.
 * 
 * <p>
 * Normally, this class would declare only constants with type {@link ResPrefix} or {@link ResKey}.
 * However, this class can also be used for ad-hoc messages which are needed during implementation.
 * </p>
 * 
 * <p>
 * All I18N constants used in application source code must be declared here. If a constant is only
 * used in a certain context, its own, specialized I18N constants must be used. It is important why
 * a message is needed. If a message is needed temporarily, it must not be used with a production
 * use case (which implies that the use of this class is restricted to developers).
 * </p>
 * 
 * @see #initConstants(Class)
 */
public class I18NConstants extends I18NConstantsBase {
    
    /**
     * Prefix for resource keys of project element types.
     */
    public static ResPrefix ELEMENT_TYPE = legacyPrefix("pos.structure.edit.elementType.");
    
    static {
        // Must run after all constant fields are declared, since it initialises the fields of this
        // class.
        initConstants(I18NConstants.class);
    }

}
