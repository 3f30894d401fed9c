/*
 * Wraps a knowledge object as a contact that carries a stakeholder type and a free-text
 * description. Both values are read and written through the inherited getValue and setValue, keyed
 * by the ATT_ constants. A static helper queries the default knowledge base to decide whether a
 * contact name is still free before a new stakeholder is created under it.
 */
package com.cyrarix.project.stem.stakeholder;

import com.cyrarix.basic.Logger;
import com.cyrarix.contact.business.AbstractContact;
import com.cyrarix.dob.ex.UnknownTypeException;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;

import java.util.Iterator;

/**
 * This class represents a stakeholder of a Project in the StEM.
 * 
 */
public class Stakeholder extends AbstractContact {

	/** The element type of a Stakeholder */
	public static final String ELEMENT_TYPE = "Stakeholder";

	/** The complete meta element object name for the Stakeholder */
	public static final String META_ELEMENT = "Contact.Stakeholder";

	/** The value of the stakeholderType attribute */
	public static final String ATT_STAKEHOLDER_TYPE = "stakeholderType";

	/** The value of the description attribute */
	public static final String ATT_DESCRIPTION = "description";

	/** The value of the email attribute */
	public static final String ATT_EMAIL = "email";

	/**
	 * Constructor which sets the <code>anItem</code> parameter to the
	 * superclass of this object.
	 * 
	 * @param anItem
	 *            the knowledge item which is wrapped by this object.
	 */
	public Stakeholder(KnowledgeObject anItem) {
		// The superclass holds the wrapped item, and every attribute read and write below goes
		// through it.
		super(anItem);
	}

	/**
	 * Returns the stakeholderType attribute.
	 * 
	 * @return the stakeholder type attribute
	 * @see #setStakeholderType(FastListElement)
	 */
	public FastListElement getStakeholderType() {
		// The stored value is cast without a check, so an attribute holding anything other than a
		// FastListElement fails here with a ClassCastException.
		return (FastListElement) getValue(ATT_STAKEHOLDER_TYPE);
	}

	/**
	 * Sets the stakeholderType attribute.
	 * 
	 * @param aStakeholderType
	 *            the stakeholderType attribute to set
	 * @see #getStakeholderType()
	 */
	public void setStakeholderType(FastListElement aStakeholderType) {
		setValue(ATT_STAKEHOLDER_TYPE, aStakeholderType);
	}
	
	/**
	 * Sets the description string of the this stakeholder.
	 * 
	 * @param aDescription
	 *            The description for this stakeholder
	 * @see #getDescription()
	 */
	public void setDescription(String aDescription) {
		setValue(ATT_DESCRIPTION, aDescription);
	}

	/**
	 * Returns the description string of this stakeholder.
	 * 
	 * @return the description for this stakeholder
	 * @see #setDescription(String)
	 */
	public String getDescription() {
		return (String) this.getValue(ATT_DESCRIPTION);
	}
	
	/**
	 * Checks if a stakeholder with this name already exists in the
	 * knowledgebase. If this is the case then it will return false else true.
	 * 
	 * @param aName
	 *            the name to check
	 * @return <code>false</code> if this name is not unique else
	 *         <code>true</code>
	 */
	public static boolean isUniqueName(String aName) {
		try {
			KnowledgeBase theKb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
			// The query covers the whole Contact type, not only stakeholders, so a name used by
			// any contact counts as taken. For example, an existing contact named "A" makes
			// isUniqueName("A") return false.
			Iterator iter = theKb.getObjectsByAttribute("Contact", "name", aName);
			return !iter.hasNext();
		} catch (UnknownTypeException ex) {
			// Occurs if the type in the KnowledgeObject is not known.
			Logger.error("Error looking up stakeholder name", ex, null);
			// A failed lookup yields false, so it is treated exactly like a name that is already
			// taken.
			return false;
		}
	}

}
