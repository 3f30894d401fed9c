// Stand-in for the host framework: a virtual resource (a skill profile used in a project), kept as a wrapper; a person may fill it.
package com.cyrarix.resources.model.impl;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.resources.model.Resource;

public class UsedSkillProfile extends AttributedWrapper implements Resource {

	/** The table of the used skill profiles. */
	public static final String TABLE = "UsedSkillProfile";

	/** Attribute holding the person who fills the profile. */
	public static final String PERSON_CONTACT = "personContact";

	public UsedSkillProfile(KnowledgeObject ko) {
		super(ko);
	}

	/** Deletes the given profile. */
	public static void deleteUsedSkillProfile(UsedSkillProfile aProfile) {
		if (aProfile != null && aProfile.tValid()) {
			aProfile.tDelete();
		}
	}

	/** The person who fills this profile; <code>null</code> if none does. */
	public PersonContact getPersonContact() {
		return (PersonContact) getValue(PERSON_CONTACT);
	}

	/** Sets the person who fills this profile (<code>null</code>: none). */
	public void setPersonContact(PersonContact aPerson) {
		setValue(PERSON_CONTACT, aPerson);
	}
}
