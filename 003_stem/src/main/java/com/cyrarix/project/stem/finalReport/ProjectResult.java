/*
 * Wraps a project result with a name and a rating element, and finds its final report by asking
 * which objects refer to it through the final report's results attribute.
 */
package com.cyrarix.project.stem.finalReport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

import java.util.Collection;

/**
 * This class represents a project result for a final report. Each result has a
 * name and a rating. A result should be assigned to only one
 * {@link FinalReport}. If more than one FinalReport is assigned the first
 * final report will be used.
 */
public class ProjectResult extends AttributedWrapper {
	
	public static final String STRUCTURE_NAME = FinalReport.STRUCTURE_NAME;	
	public static final String ELEMENT_TYPE = "ProjectResult";
    public static final String KO_TYPE = "ProjectResult";
    public static final String ME_TYPE = "ProjectResultType";
	
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_RATING = "rating";
	
    public static final String RATING_LIST_NAME = "project.result.rating";
	public static final int MAX_NAME_LENGTH = 128;

    /**
     * Creates a new ProjectResult wrapping the given {@link KnowledgeObject}.
     */
	public ProjectResult(KnowledgeObject ko) {
		super(ko);
	}

    /**
     * Set the name of the project result.
     */
	public void setName(String aName) {
		// Null names are rejected, but an empty name is accepted.
		if(aName == null) throw new IllegalArgumentException("Name must not be null!");
		setValue(ATTRIBUTE_NAME, aName);
	}

	/**
	 * Get the rating of this project result.
	 * 
	 * @return The rating.
	 */
	public FastListElement getRating(){
		return (FastListElement) getValue(ATTRIBUTE_RATING);
	}
	
	/**
	 * Set the new rating of this project result.
	 * 
	 * @param aRating The rating.
	 */
	public void setRating(final FastListElement aRating){
		setValue(ATTRIBUTE_RATING, aRating);
	}
		
	/**
	 * Get the first referring FinalReport.
	 * 
	 * @return The first referring FinalReport.
	 */
	@SuppressWarnings("unchecked")
	public FinalReport getFinalReport(){
		TLClass theMetaElement;
		try {
			// The results attribute is looked up on the global final report meta element, then
			// every object referring to this result through it is collected.
			theMetaElement = MetaElementFactory.getInstance().getGlobalMetaElement(FinalReport.ME_TYPE);
			TLStructuredTypePart theMetaAttribute = MetaElementUtil.getLocalMetaAttribute(theMetaElement, FinalReport.ATTRIBUTE_RESULTS);
			final Collection theReports = AttributeOperations.getReferers(this, theMetaAttribute);

			// An empty or null collection of referrers means no report, given back as null.
			if (CollectionUtil.isEmptyOrNull(theReports)){
				return null;
			}

			// With several referring reports a warning is logged and the first of the collection
			// is returned, so the choice follows the collection's order.
			if (theReports.size() > 1){
				Logger.warn("The ProjectReport '" + getName() + "' is assigned to multiple FinalReports.", ProjectResult.class);
			}

			return (FinalReport) CollectionUtil.getFirst(theReports);

		} catch (NoSuchAttributeException e) {
			Logger.error("Attribute results not found.", e, ProjectResult.class);
			return null;
		}
	}

}
