/*
 * Wraps an organisational unit that holds a set of cost units and finds the projects that
 * reference those units. Cost units are read from the "costUnits" value, optionally collected
 * recursively over child units. Projects are found by searching for wrappers whose "costUnits"
 * part on the project root type holds one of those units. tDeleteVeto combines children, projects
 * and assigned cost units into a graded refusal message, and only defers to the superclass when
 * none apply.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.meta.kbbased.WrapperMetaAttributeUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.layout.orgUnit.I18NConstants;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.util.error.TopLogicException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * {@link POSOrgUnit} that has cost units and cost relevant projects.
 * 
 * @see #getCostUnits()
 */
public class CostAwareOrgUnit extends POSOrgUnit {

	/** SSE type for this element */
	public static final String KO_TYPE = "OrgUnit";

	/**
	 * The part is looked up on the project root's type, not on this unit's type, because it is
	 * used to find project elements that reference a cost unit. When the part is missing, the
	 * lookup throws instead of returning null.
	 */
	private static TLStructuredTypePart getCostUnitName() {
		TLStructuredTypePart theMA =
			ProjectRoot.getInstance().tType().getPart("costUnits");
		if (theMA == null) {
			throw new TopLogicException(CostAwareOrgUnit.class, "create.instance");
		}
		return theMA;
	}

	public CostAwareOrgUnit(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Delegates to the static variant with this unit.
	 */
	public Collection<AbstractProjectElement> getCostRelevantProjects() {
		return getCostRelevantProjects(this);

	}

    /**
     * See:{@link #getCostUnitsIncludingChildren()}
     * 
     * @return collection containing all CostUnits directly assigned to this OrgUnit
     */
	public Collection<CostUnitInternal> getCostUnits() {
		// Any non-collection value, including null, yields an empty list. Otherwise the result is
		// a view that presents the stored collection as CostUnitInternal elements.
		Object theValue = getValue(CostAwareOrgUnitConstants.ATTRIBUTE_COST_UNITS );
		return theValue instanceof Collection ? CollectionUtil.dynamicCastView(CostUnitInternal.class,
			(Collection) theValue) : Collections.<CostUnitInternal> emptyList();
	}

    /**
     * Looks for CostUnits of this and all of its sub-Orgunits
     * 
     * @return collection containing all CostUnits assigned to this OrgUnit or it's children
     */
	public Collection<CostUnitInternal> getCostUnitsIncludingChildren() {
	    // A HashSet merges units shared between levels. Every child must be a CostAwareOrgUnit, or
	    // the cast throws.
	    Set<CostUnitInternal> hlp = new HashSet<CostUnitInternal>();
	    hlp.addAll(getCostUnits());
	    for( StructuredElement child : getChildren()) {
	        CostAwareOrgUnit theChild = (CostAwareOrgUnit) child;
	        hlp.addAll(theChild.getCostUnitsIncludingChildren());
	    }
	    return hlp;
	}

    protected static Collection<AbstractProjectElement> getCostRelevantProjects(POSOrgUnit anOrgUnit) {
        Collection<AbstractProjectElement> theResult = new HashSet<>();
        Collection<CostUnitInternal> theUnits = CollectionUtil.dynamicCastView(CostUnitInternal.class, (Collection) anOrgUnit.getValue(CostAwareOrgUnitConstants.ATTRIBUTE_COST_UNITS));
        // A null or empty cost unit value produces an empty result without any lookup.
        if (!CollectionUtil.isEmptyOrNull(theUnits)) {
            for (CostUnitInternal theUnit : theUnits) {
                // Projects that share several of the unit's cost units are collected only once,
                // because the result is a set. getCostUnitName is looked up again on every loop
                // pass.
                theResult.addAll(WrapperMetaAttributeUtil.getWrappersWithValue(getCostUnitName(), theUnit));
            }
        }
        return theResult;
    }

    /**
     * Walks up the parents until it finds an element of type KO_TYPE. For example, an element
     * whose parent has type "OrgUnit" returns that parent. The result is null if no ancestor
     * matches.
     */
    public static POSOrgUnit getBusinessArea(StructuredElement aUnit) {
        if (aUnit == null) {
            return null;
        } else if (KO_TYPE.equals(aUnit.getElementType())) {
            return (POSOrgUnit) aUnit;
        }
        return getBusinessArea(aUnit.getParent());
    }

    @Override
    public Optional<ResKey> tDeleteVeto() {
        // All three checks run before branching, so the project search runs even when children
        // alone decide the veto.
        boolean hasChildren = hasChildren();
        boolean hasProjects = hasProjects();
        boolean hasUsedCostUnits = hasUsedCostUnits();
        // Children take precedence: the message then also names any projects and cost units, and
        // the unit-only checks below apply only to childless units.
        if (hasChildren) {
            if (hasProjects && hasUsedCostUnits) {
                return Optional.of(I18NConstants.CHILDREN_COST_UNITS_AND_PROJECTS);
            }
            if (hasProjects) {
                return Optional.of(I18NConstants.CHILDREN_PROJECTS);
            }
            if (hasUsedCostUnits) {
                return Optional.of(I18NConstants.CHILDREN_COST_UNITS);
            }
            return Optional.of(I18NConstants.CHILDREN);
        }
        if (hasProjects && hasUsedCostUnits) {
            return Optional.of(I18NConstants.NOT_ALLOWED_COST_UNITS_AND_PROJECTS);
        }
        if (hasProjects) {
            return Optional.of(I18NConstants.NOT_ALLOWED_PROJECTS);
        }
        if (hasUsedCostUnits) {
            return Optional.of(I18NConstants.NOT_ALLOWED_COST_UNITS);
        }
        return super.tDeleteVeto();
    }

    /**
     * Counts only cost units assigned directly to this unit, not those of its children.
     */
    private boolean hasUsedCostUnits() {
        return !getCostUnits().isEmpty();
    }

    private boolean hasProjects() {
        return !getCostRelevantProjects().isEmpty();
    }

    /**
     * returns the {@link CostAwareOrgUnit} the given {@link CostUnitInternal} is assigned to
     * 
     * @param costUnit
     *        {@link CostUnitInternal} to find {@link CostAwareOrgUnit} for
     * @return the {@link CostAwareOrgUnit} the given {@link CostUnitInternal} is assigned to
     */
    public static CostAwareOrgUnit getCostAwareOrgUnit(CostUnitInternal costUnit) {
        // The cost unit's org unit value is reduced to a single element and cast, so that element
        // must be a CostAwareOrgUnit.
        return (CostAwareOrgUnit) CollectionUtil.getSingleValueFrom(costUnit.getOrgUnit());
    }
}
