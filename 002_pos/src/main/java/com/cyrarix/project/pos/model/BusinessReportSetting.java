/*
 * Wraps a stored business report setting and exposes typed access to its attributes by name. These
 * cover the owning person, a context object, a portfolio collection, a reference date, a
 * current-review flag and the persons it is published to. Published status is computed from that
 * person collection, not read from a stored flag.
 */
package com.cyrarix.project.pos.model;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Date;

public class BusinessReportSetting extends AttributedWrapper {
	
	/** The meta element type of a BusinessReportSetting. */
	public static final String ME_TYPE = "posElement.BusinessReportSetting";
	
	/** The type of a BusinessReportSetting. */
	public static final String KO_TYPE = "BusinessReportSetting";

	/** Element type of a BusinessReportSetting. */
    public static final String ELEMENT_TYPE = "BusinessReportSetting";
    
	/** Attribute name of a BusinessReportSetting. */
    public static final String ATTR_NAME = "name";
    
	/** Attribute person of a BusinessReportSetting. */
    public static final String ATTR_PERSON = "person";
    
	/** Attribute context of a BusinessReportSetting. */
    public static final String ATTR_CONTEXT = "contextObj";
    
	/** Attribute portfolio of a BusinessReportSetting. */
    public static final String ATTR_PORTFOLIO = "portfolio";
    
	/** Attribute reference Date of a BusinessReportSetting. */
    public static final String ATTR_REFERENCE_DATE = "referenceDate";
    
	/** Attribute is current Review of a BusinessReportSetting. */
    public static final String ATTR_IS_CURRENT_REVIEW = "isCurrentReview"; 
    
	/** Attribute isPublished of a BusinessReportSetting. */
    public static final String ATTR_IS_PUBLISHED = "isPublished";
    
	/**
	 * Holds the collection of persons the setting has been published to; getIsPublished derives
	 * its result from it.
	 */
	public static final String ATTR_PUBLISHED_PERSONS = "publishedPersons"; 
    
	/**
	 * The wrapped knowledge object carries all attribute values; this class keeps no state of its
	 * own.
	 */
	public BusinessReportSetting(KnowledgeObject ko) {
		super(ko);
	}
    
	public void setName(String name) {
		setValue(ATTR_NAME, name);
	}
	
	public void setPerson(Person aPerson) {
		setValue(ATTR_PERSON, aPerson);
	}
	
	public Person getPerson() {
		return  (Person)getValue(ATTR_PERSON);
	}
	
	public void setContext(Wrapper aContext) {
		setValue(ATTR_CONTEXT, aContext);
	}
	
	public Wrapper getContext() {
		return  (Wrapper)getValue(ATTR_CONTEXT);
	}
	
	public void setPortfolio(Collection portfolio) {
		setValue(ATTR_PORTFOLIO, portfolio);
	}
	
	public Collection getPortfolio() {
		return  (Collection)getValue(ATTR_PORTFOLIO);
	}
	
	/**
	 * Although the parameter is named for a year, a full Date is stored as given.
	 */
	public void setReferenceDate(Date aYear) {
		setValue(ATTR_REFERENCE_DATE, aYear);
	}
	
	/**
	 * The stored value goes through Utils.getDateValue and is not cast directly.
	 */
	public Date getReferenceDate() {
		return Utils.getDateValue(getValue(ATTR_REFERENCE_DATE));
	}
	
	public void setIsCurrentReview(boolean isCurrentReview) {
		// The flag is stored boxed and read back through Utils.getbooleanValue, which gives a
		// primitive result.
		setValue(ATTR_IS_CURRENT_REVIEW, Boolean.valueOf(isCurrentReview)); 
	}
	
	public boolean isCurrentReview() {
		return Utils.getbooleanValue(getValue(ATTR_IS_CURRENT_REVIEW)); 
	}
	
	/**
	 * Accepts a typed collection, but the getter returns it raw, so callers must cast the elements
	 * to Person themselves.
	 */
	public void setPublishedPersons(Collection<Person> publishedPersons) {
		setValue(ATTR_PUBLISHED_PERSONS, publishedPersons);
	}
	
	public Collection getPublishedPersons() {
		return  (Collection)getValue(ATTR_PUBLISHED_PERSONS);
	}
	
	/**
	 * Returns true exactly when at least one person is in the published persons collection.
	 */
	public boolean getIsPublished() {
		if(!getPublishedPersons().isEmpty()) {
			return true;
		}
		return false;
	}
			
}
