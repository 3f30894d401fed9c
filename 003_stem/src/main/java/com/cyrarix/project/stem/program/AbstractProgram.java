package com.cyrarix.project.stem.program;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.gui.layout.webfolder.WebFolderAware;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.knowledge.wrap.util.WrapperUtil;

/**
 * Base (wrapper) class for programs.
 */
public class AbstractProgram extends AttributedWrapper implements WebFolderAware {
	/**
	 * Must match the structure name used by ProgramFactory, which looks up its factory under the
	 * same string.
	 */
	public static final String STRUCTURE_NAME = "Programs";

	public static final String KO_TYPE = "Program";

	public static final String ME_TYPE = "Program.all";
	
	/** Name attribute of the program. */
	public final static String ATTRIBUTE_NAME = "name";

	/** Number attribute of the program. */
	public final static String ATTRIBUTE_NUMBER = "number";

	/** Description attribute of the program. */
	public final static String ATTRIBUTE_DESCRIPTION = "description";

	/** Responsible attribute of the program. */
	public final static String ATTRIBUTE_RESPONSIBLE = "responsible";

	/** Staff attribute of the program. */
	public final static String ATTRIBUTE_STAFF = "staff";
	
	/**
	 * @param forExistingItem
	 *        the KO this wraps.
	 */
	public AbstractProgram(KnowledgeObject forExistingItem) {
		super(forExistingItem);
	}
	
	/**
	 * @return The contract responsible value at program.
	 */
	public PersonContact getResponsible() {
		// Unchecked cast: a value of any other type in the responsible attribute throws
		// ClassCastException.
		return (PersonContact) getValue(ATTRIBUTE_RESPONSIBLE);
	}

	/**
	 * @see com.cyrarix.model.TLObject#toStringValues()
	 */
	@Override
	protected String toStringValues() {
		String theResult = super.toStringValues();
		// An invalid wrapper skips the type and id lookups and is only marked as invalid.
		if (tValid()) {
			String type = WrapperUtil.getMetaObjectName(this);
			theResult += ", type: '" + type + "', id: '" + getID() + "'";
		}
		else {
			theResult += ":INVALID";
		}
		return theResult;
	}

    @Override
	public WebFolder getWebFolder() {
        // Unchecked cast: the "standardFolder" attribute must hold a WebFolder or null, or this
        // throws ClassCastException.
        return (WebFolder) getValue("standardFolder");
    }

}
