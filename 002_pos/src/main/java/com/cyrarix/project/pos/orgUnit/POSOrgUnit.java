package com.cyrarix.project.pos.orgUnit;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.contact.orgunit.impl.AbstractOrgUnitBaseWrapper;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.layout.orgUnit.I18NConstants;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

/**
 * Wrapper for an org unit.
 */
public class POSOrgUnit extends AbstractOrgUnitBaseWrapper {

	public static final String ASSISTANT = "assistant";

	public static final String PROJECTS = "projects";

	public static final String PROJECTS_SUB_UNITS = "projectsSubUnits";

	public static final String MEMBER = "member";

	public static final String MEMBER_SUB_UNITS = "membersSubUnits";

	public static final String DESCRIPTION = "description";

	public static final String SECOND_BOSS = "secondBoss";

	/** Attribute name of information is an logical annotation. */
	public static final String INFORMATION = "information";

    /**
     * The name of the by default available PMO org unit.
     */
    public static final String PMO = "orgUnitPMO";

    /**
     * Name of the by default available Templates org unit.
     */
    public static final String TEMPLATES = "templates";

    public static final String ORG_UNIT_BASE = "OrgUnit.base";

    public static final String KO_TYPE = "OrgUnit";

    public POSOrgUnit(KnowledgeObject ko) {
        super(ko);
    }

	/**
     * only the projects of this element
     */
    public Set getProjects(){
        // Returns null when the attribute is unset; only hasProjects treats null as empty.
        return (Set) getValue(PROJECTS);
    }

    /**
     * @return a set of projects that are the sub ordinate projects
     *  of this element. This are the projects of the sub units
     *  of this element.
     */
    public Set getSubordinateProjects(){
        return getSubordinateElementsRecursivly(this,new String[]{PROJECTS},true);
    }

    /**
     * Return the members of all sub units. This includes the boss, second boss
     * and members, recursively for all sub units.
     * 
     * @return A set of XOrg objects and or persons.
     */
    public Set getSubordinateMembers() {
        // The boss attribute is named by a literal rather than a constant of this class.
        return getSubordinateElementsRecursivly(this,
			new String[] {MEMBER, "boss", SECOND_BOSS }, true);
    }

    /**
     * Give the ordinate element for multiple attrubtes.
     *
     * @param aUnit to search in
     * @param someAttributes to get the values from
     * @param skipFirst use the attribute values or not
     * @return a set of resulting objects
     */
    protected Set getSubordinateElementsRecursivly(AttributedStructuredElementWrapper aUnit,String[] someAttributes, boolean skipFirst){
        // The result is a hash set, so an object reached through several attributes or units
        // appears only once.
        Set theResult = new HashSet();

        // With skipFirst set, the starting unit's own values are left out and only its descendants
        // contribute; every recursive call passes false.
        if(!skipFirst){
            for(int i = 0; i < someAttributes.length; i++){
                Object value = aUnit.getValue(someAttributes[i]);
                if(value != null){
                    // A collection-valued attribute contributes its elements, a single value
                    // contributes itself, and null contributes nothing.
                    if(value instanceof Collection){
                        theResult.addAll((Collection)value);
                    }
                    else {
                        theResult.add(value);
                    }
                }
            }
        }

        // Recursion has no depth limit and no visited check, so it relies on the children forming
        // a tree.
        Iterator childs = aUnit.getChildren().iterator();
        while (childs.hasNext()) {
            theResult.addAll(getSubordinateElementsRecursivly((AttributedStructuredElementWrapper) childs.next(),someAttributes,false));
        }

        return theResult;
    }

    public void setDescription(Object newValue) {
        setValue(DESCRIPTION, newValue);
    }

    public Object getDescription() {
        return getValue(DESCRIPTION);
    }

    public void setSecondBoss(Object newValue) {
        setValue(SECOND_BOSS, newValue);
    }

    public Object getSecondBoss() {
        return getValue(SECOND_BOSS);
    }

	@Override
	public Optional<ResKey> tDeleteVeto() {
		// Children are checked first, so a unit with both children and projects gets the combined
		// key rather than either single one.
		boolean hasChildren = hasChildren();
		boolean hasProjects = hasProjects();
		if (hasChildren || hasProjects) {
			if (hasChildren) {
				if (hasProjects) {
					return Optional.of(I18NConstants.CHILDREN_PROJECTS);
				} else {
					return Optional.of(I18NConstants.CHILDREN);
				}
			} else {
				if (hasProjects) {
					return Optional.of(I18NConstants.PROJECTS);
				}
			}
		}
		// Only when neither children nor projects block deletion does the inherited veto decide.
		return super.tDeleteVeto();
	}

	private boolean hasProjects() {
		Collection<?> orgUnitProjects = (Collection<?>) getValue(PROJECTS);
		// A null or empty projects value counts as no projects, so it does not veto deletion.
		return orgUnitProjects != null && !orgUnitProjects.isEmpty();
	}
}
