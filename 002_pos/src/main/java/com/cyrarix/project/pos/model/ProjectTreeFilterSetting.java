/*
 * Wraps a stored project tree filter that belongs to a person. It records the selected structure
 * elements and an invert flag, with typed getters and setters over the wrapped object's
 * attributes.
 */
package com.cyrarix.project.pos.model;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.util.Utils;

import java.util.List;

/**
 * All getters and setters delegate to getValue and setValue with the attribute names below, so
 * these names must match the model.
 */
public class ProjectTreeFilterSetting extends AttributedWrapper {
    
    /** The meta element type of a ProjectTreeFilterSetting. */
    public static final String ME_TYPE = "posElement.ProjectTreeFilterSetting";
    
    /** The type of a ProjectTreeFilterSetting. */
    public static final String KO_TYPE = "ProjectTreeFilterSetting";

    /** Element type of a ProjectTreeFilterSetting. */
    public static final String ELEMENT_TYPE = "ProjectTreeFilterSetting";
    
    /** Attribute name of a ProjectTreeFilterSetting. */
    public static final String ATTR_NAME = "name";
    
    /** Attribute person of a ProjectTreeFilterSetting. */
    public static final String ATTR_PERSON = "person";
    
    /** Attribute selected elements of a ProjectTreeFilterSetting. */
    public static final String ATTR_SELECTED_ELEMENTS = "selectedElements";
    
    /** Attribute invert of a ProjectTreeFilterSetting. */
    public static final String ATTR_INVERT = "invert";
    
    public ProjectTreeFilterSetting(KnowledgeObject ko) {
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
    
    /**
     * The element list is stored as given, and the getter casts the stored value back to a List
     * without conversion.
     */
    public void setSelectedElements(List<StructuredElement> selectedElements) {
        setValue(ATTR_SELECTED_ELEMENTS, selectedElements);
    }
    
    public List<StructuredElement> getSelectedElements() {
        return  (List<StructuredElement>)getValue(ATTR_SELECTED_ELEMENTS);
    }
    
    public void setInvert(boolean invert) {
        // The primitive flag is autoboxed to Boolean when stored.
        setValue(ATTR_INVERT, invert);
    }
    
    public boolean getInvert() {
        // Read through Utils.getbooleanValue, which converts the stored value to a primitive
        // boolean.
        return Utils.getbooleanValue(getValue(ATTR_INVERT));
    }

            
}
