/*
 * Creates stakeholder relations and keeps them consistent with their stakeholders. It is obtained
 * through DynamicModelService under STRUCTURE_NAME, and its constructor registers it as a
 * modification listener on the default knowledge base. When a contact whose type is the
 * stakeholder type is about to be deleted, it gathers that stakeholder's incoming relations and
 * returns a Modification that deletes them when executed. All other changes are ignored, and the
 * query helpers read relations back through the same association that createStakeholderRelation
 * sets up.
 */
package com.cyrarix.project.stem.stakeholder.relation;

import com.cyrarix.dob.DataObjectException;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.element.meta.kbbased.AbstractWrapperResolver;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.event.Modification;
import com.cyrarix.knowledge.service.event.ModificationListener;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.stem.stakeholder.Stakeholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This factory can build relations between stakeholders and projects in any
 * kind. This factory is registered as observer which deletes all related
 * stakeholder relations automatically if the stakeholder is deleted.
 * 
 */
public final class StakeholderRelationFactory extends AbstractWrapperResolver implements ModificationListener {
	public static final String STRUCTURE_NAME = "stakeholderRelationStructure";
	
	/** Name of the FactoryConfig XML-File */
	private final static String FACTORY_CONFIG_FILE = "/WEB-INF/conf/stakeholderRelationFactoryConfig.xml";
	
	/**
	 * Returns the singleton instance of the stakeholder relation factory.
	 * 
	 */
	public static StakeholderRelationFactory getInstance() {
		// The cast fails if a different factory is registered under STRUCTURE_NAME.
		return (StakeholderRelationFactory) DynamicModelService.getFactoryFor(STRUCTURE_NAME);
	}

	/**
	 * Default conctructor which adds this object automatically as modification
	 * listener to the knowledgebase.
	 * 
	 */
	public StakeholderRelationFactory() {
		// Listen on the KnowledgeBase
		Stakeholder.getDefaultKnowledgeBase().addModificationListener(this);
	}
	
	/**
	 * Creates a StakeholderRelation and links this to the Stakeholder.
	 * 
	 * @param aStakeholder
	 *            the stakeholder to associate with the new stakeholder relatio
	 *            to create
	 * @return a new created stakeholder relation
	 */
	public StakeholderRelation createStakeholderRelation(Stakeholder aStakeholder) {
		AttributedWrapper w = createNewWrapper(StakeholderRelation.TYPE_NAME);
		
		// A null wrapper from createNewWrapper is passed on as null without linking anything, so
		// callers must check the result.
		if (w != null) {
			StakeholderRelation theRelation = (StakeholderRelation) w;
			theRelation.setStakeholder(aStakeholder);
			
			return theRelation;
		}
		
		return null;
	}

	/**
	 * This method will be called if an object is changed in the database. In
	 * our case nothing to do. So the methods must not handle the given
	 * parameters.
	 */
	@Override
    public Modification createModification(final KnowledgeBase kb, 
                                   final Map<ObjectKey, ? extends KnowledgeItem> createdObjects, 
                                   final Map<ObjectKey, ? extends KnowledgeItem> updatedObjects, 
                                   final Map<ObjectKey, ? extends KnowledgeItem> removedObjects) {
		// Only upcoming deletions matter here, so every other batch of changes contributes no
		// modification.
		return Modification.NONE;
	}

	/**
	 * Removes all stakeholder relations of a stakeholder which is about to be
	 * deleted.
	 */
	@Override
    @SuppressWarnings("unchecked")
    public Modification notifyUpcomingDeletion(final KnowledgeBase kb, final KnowledgeItem item) {
		// Both conditions must hold: the item is a Contact, and its wrapper's type is named
		// Stakeholder. Deleting any other contact leaves relations untouched.
		if (item.isInstanceOf("Contact")
			&& (item.getWrapper().tType().getName().equals(Stakeholder.ELEMENT_TYPE))) {
			// Collect all related objects so they can be deleted in a batch
			final List<Wrapper> relatedObjs = new ArrayList<Wrapper>();
			Stakeholder theStakeholder = (Stakeholder) item.getWrapper();
			// The relations are gathered now, while the stakeholder still exists, and copied into
			// a list that the deferred Modification reads later.
			Iterator theRelationIt = theStakeholder.getIncomingWrappers(StakeholderRelation.ASSC_STAKEHOLDER, StakeholderRelation.TYPE_NAME).iterator();
			
			while (theRelationIt.hasNext()) {
				relatedObjs.add((Wrapper) theRelationIt.next()); 
			}
			
			return new Modification() {
				
				@Override
				public void execute() throws DataObjectException {
					for (Wrapper relatedObj : relatedObjs) {
						// Each relation is deleted on its own, and an exception from one delete
						// stops the loop and propagates out of execute.
						relatedObj.tDelete();
					}
				}
			};
		}
		return Modification.NONE;
			
	} // notifyUpcomingDeletion

	/**
	 * Returns the name of the dynamic type used to instantiate the given item.
	 */
	@Override
	protected String getDynamicTypeSuffix(KnowledgeItem item) {
		return StakeholderRelation.TYPE_NAME;
	}

	public List<StakeholderRelation> getByStakeholder(Stakeholder aStakeholder) {
		if (aStakeholder != null) {
			// Reads the same association as the deletion hook, so every relation found here would
			// be removed together with its stakeholder.
			return aStakeholder.getIncomingWrappers(StakeholderRelation.ASSC_STAKEHOLDER, null);
		}
		else {
			return Collections.<StakeholderRelation>emptyList();
		}
	}

}
