/*
 * Gives stakeholder relations the same label, tooltip and image as the stakeholder they point to.
 * Each method takes the relation's stakeholder and passes it to the parent provider.
 */
package com.cyrarix.project.stem.layout.stakeholder;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;

/**
 * Resource provider for {@link StakeholderRelation}s, re-using functionality from
 * {@link StakeholderResourceProvider}, applied onto the {@link Stakeholder} in the relation
 *
 */
public class StakeholderRelationResourceProvider extends StakeholderResourceProvider {

	@Override
	public String getLabel(Object anObject) {
		// Passing anything but a StakeholderRelation fails in getStakeholder with a
		// ClassCastException.
		return super.getLabel(getStakeholder(anObject));
	}

	@Override
	protected ResKey getTooltipNonNull(Object anObject) {
		// The tooltip is the stakeholder's tooltip, not one built for the relation.
		return super.getTooltipNonNull(getStakeholder(anObject));
	}

	@Override
	public ThemeImage getImage(Object anObject, Flavor aFlavor) {
		return super.getImage(getStakeholder(anObject), aFlavor);
	}

	/**
	 * Subclasses may override this to choose which stakeholder a relation is shown as.
	 */
	protected Stakeholder getStakeholder(Object anObject) {
		return ((StakeholderRelation) anObject).getStakeholder();
	}
}
