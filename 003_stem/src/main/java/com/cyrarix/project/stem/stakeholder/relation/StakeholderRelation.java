/*
 * Wraps a knowledge object that links one stakeholder to a project and carries that link's stake
 * type, weighting and description. The stakeholder is reached over the outgoing association named
 * by ASSC_STAKEHOLDER. The project side is attached and read elsewhere through an incoming
 * association. The scalar values are stored as attributes via getValue and setValue, and a static
 * helper lists every relation in the default knowledge base.
 */
package com.cyrarix.project.stem.stakeholder.relation;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.stem.stakeholder.Stakeholder;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a relation between a project instance of the STEM and
 * a stakeholder. A stakeholder can take part with several relations to several
 * project providing a weighting and a descrption for each of these
 * associations.
 * 
 */
public class StakeholderRelation extends AttributedWrapper {

	/** The name of the element */
	public static final String TYPE_NAME = "StakeholderRelation";
	
	/** The name of the meta data object */
	public static final String ME_TYPE = "StakeholderRelationMeta";
	
	/** The value of the staketype attribute */
	public static final String ATT_STAKE_TYPE = "stakeType";
	
	/** The value of the weighting attribute */
	public static final String ATT_WEIGHTING = "weighting";

	/** The value of the description attribute */
	public static final String ATT_DESCRIPTION = "description";
	
	/** The name of the outgoing assoc to the stakeholder */
	public static final String ASSC_STAKEHOLDER = "isStakeholderInRelation";
	
	/**
	 * Constructor which sets the <code>anItem</code> parameter to the
	 * superclass of this object.
	 * 
	 * @param anItem
	 *            the knowledge item which is wrapped by this object.
	 */
	public StakeholderRelation(KnowledgeObject anItem) {
		// Attribute access and association navigation below all work on this wrapped item.
		super(anItem);
	}

	/**
	 * Returns the stakeholder from this relation.
	 *
	 */
	public Stakeholder getStakeholder() {
		// Follows the outgoing stakeholder association and reduces the resulting collection to its
		// single element, cast to Stakeholder.
		return (Stakeholder) CollectionUtil.getSingleValueFromCollection(getOutgoingWrappers(ASSC_STAKEHOLDER, null));
	}

	/**
	 * Sets the stakeholder element to this relation.
	 * 
	 * @param aStakeholder
	 *            the stakeholder object to set
	 */
	public void setStakeholder(Stakeholder aStakeholder) {
		try {
			// Creates the outgoing association that getStakeholder follows.
			// StakeholderRelationFactory calls this right after creating the wrapper.
			associateWith(aStakeholder, ASSC_STAKEHOLDER);
		} catch (Exception ex) {
			// Every exception is logged and passed on to the caller, so a relation without a
			// stakeholder is not reported as created.
			Logger.error("Error at setting stakeholder in stakeholderRelation", ex, StakeholderRelation.class);
			throw new IllegalStateException("Error at setting stakeholder in stakeholderRelation", ex);
		}
	}

	/**
	 * Sets the description String.
	 * 
	 * @param aDescription
	 *            the description for this relation
	 * @see #getDescription()
	 */
	public void setDescription(String aDescription) {
		setValue(ATT_DESCRIPTION, aDescription);
	}
	
	/**
	 * Returns the description String.
	 * 
	 * @return The description of this relation
	 * @see #setDescription(String)
	 */
	public String getDescription() {
		return (String) getValue(ATT_DESCRIPTION);
	}
	
	/**
	 * Returns the relation to the staketype.
	 * 
	 * @return the staketype
	 * @see #setStakeType(FastListElement)
	 */
	public FastListElement getStaketype() {
		// Like the weighting getter, this casts the stored value to FastListElement without a
		// check.
		return (FastListElement) getValue(ATT_STAKE_TYPE);
	}

	/**
	 * Sets the related staketype.
	 * 
	 * @param stakeType
	 *            the staketype to set
	 * @see #getStaketype()
	 */
	public void setStakeType(FastListElement stakeType) {
		setValue(ATT_STAKE_TYPE, stakeType);
	}

	/**
	 * Returns the weighting from this relation.
	 * 
	 * @return the weighting of this relation
	 * @see #setWeighting(FastListElement)
	 */
	public FastListElement getWeighting() {
		return (FastListElement) getValue(ATT_WEIGHTING);
	}

	/**
	 * Sets the weighting relation to this relation.
	 * 
	 * @param weighting
	 *            the weighting to set
	 * @see #getWeighting()
	 */
	public void setWeighting(FastListElement weighting) {
		setValue(ATT_WEIGHTING, weighting);
	}

	/**
	 * Gets all relations available in the knowledge base.
	 */
	public static List<Wrapper> getAllRelations(){
		/* get all stakeholderRelations */
		Iterator<KnowledgeObject> theIt =
			getDefaultKnowledgeBase().getAllKnowledgeObjects(StakeholderRelation.TYPE_NAME).iterator();

		// Loads every knowledge object of the StakeholderRelation type and wraps each one, so the
		// cost grows with the total number of relations rather than with one project.
		return getWrappersFromIterator(theIt);
	}
}
