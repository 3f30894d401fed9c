/*
 * Wraps a cost unit and decides which cost types apply to it. Name, hourly rate and unit type are
 * plain attribute accessors; the chosen cost types are stored under the attribute "costTypes". An
 * absent or empty choice means no restriction. In that case isCostTypeRelevant returns true, and
 * getAllRelevantCostTypes starts from the root cost structure. Otherwise a type is relevant when
 * it is an ancestor of a chosen type or lies below one. getAllRelevantCostTypes builds that
 * closure by adding each chosen type's subtree and walking its getParent chain upward.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.project.cost.model.CostUnitAll;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * getter/setter for generated model class {@link CostUnitAll}
 */
public class AbstractCostUnitAllWrapper extends AttributedWrapper implements CostUnitAll {

	public static final String KO_TYPE = "CostUnit";

	public AbstractCostUnitAllWrapper(KnowledgeObject kObject) {
		super(kObject);
	}

	@Override
	public String getName() {
		return (String) getValue("name");
	}

	@Override
	public void setName(String newValue) {
		setValue("name", newValue);
	}

	@Override
	public Double getHourlyRate() {
		return (Double) getValue("hourlyRate");
	}

	@Override
	public void setHourlyRate(Double newValue) {
		setValue("hourlyRate", newValue);
	}

	@Override
	public Object getUnitType() {
		return getValue("unitType");
	}

	@Override
	public void setUnitType(Object newValue) {
		setValue("unitType", newValue);
	}

	@Override
	public Collection<CostTypeAll> getRelevantCostTypes() {
		// Stored under "costTypes", not under a name matching the accessor; the generic cast is
		// unchecked.
		return (Collection<CostTypeAll>) getValue("costTypes");
	}

	@Override
	public void setRelevantCostTypes(Collection<CostTypeAll> newValue) {
		setValue("costTypes", newValue);
	}

	@Override
	public boolean isCostTypeRelevant(CostTypeAll aType) {
		Collection<CostTypeAll> relevantCostTypes = getRelevantCostTypes();
		// Null and empty are both read as "no restriction", so every type counts as relevant.
		if (relevantCostTypes == null || relevantCostTypes.isEmpty()) {
			return true;
		}

		// Relevant if the given type is an ancestor of a relevant type...
		for (CostTypeAll theType : relevantCostTypes) {
			CostTypeAll theParent = theType;
			// Climbs from each chosen type, comparing by identity; with chosen C under B under A,
			// asking for B walks C to B, stops there and returns true.
			while (theParent != null && theParent != aType) {
				theParent = (CostTypeAll) theParent.getParent();
			}

			if (theParent != null) {
				return true;
			}
		}

		// ...or lies below a relevant type.
		CostTypeAll theParent = aType;
		// Climbs from the asked type using contains; asking for D under chosen C reaches C and
		// returns true, while a type outside every chosen subtree climbs past its root to null and
		// returns false.
		while (theParent != null && !relevantCostTypes.contains(theParent)) {
			theParent = (CostTypeAll) theParent.getParent();
		}

		return theParent != null;
	}

	@Override
	public Collection<CostTypeAll> getAllRelevantCostTypes() {
		Collection<CostTypeAll> theResult = new HashSet<>();
		Collection<CostTypeAll> relevantCostTypes = getRelevantCostTypes();
		if (relevantCostTypes == null || relevantCostTypes.isEmpty()) {
			// Falls back to the root cost structure so the result covers the whole tree when
			// nothing is chosen.
			relevantCostTypes = Collections.singleton((CostTypeAll) CostStructureFactory.getInstance()
				.getRootCostStructure());
		}

		for (CostTypeAll theType : relevantCostTypes) {
			// Skips a chosen type already collected, for example one inside another chosen type's
			// subtree, whose ancestors were added then.
			if (!theResult.contains(theType)) {
				AllElementVisitor theVisitor = new AllElementVisitor();
				// Traversal starts at depth 0 from the chosen type, and all collected elements are
				// added.
				TraversalFactory.traverse(theType, theVisitor, 0);
				theResult.addAll(theVisitor.getElements());

				CostTypeAll theParent = (CostTypeAll) theType.getParent();
				// Stops at the first ancestor already present, because anything collected earlier
				// came with its own ancestor chain or lay below one whose chain was added.
				while (theParent != null && !theResult.contains(theParent)) {
					theResult.add(theParent);
					theParent = (CostTypeAll) theParent.getParent();
				}
			}
		}

		return theResult;
	}
}
