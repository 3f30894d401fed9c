// Stand-in for the host framework: gives label, image, link and holder of milestones for the views.
package com.cyrarix.milestone.model;

import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.provider.MetaLabelProvider;

public class MilestoneResourceProvider extends AbstractResourceProvider {

	/** The label of a milestone is its name; other objects get their usual label. */
	@Override
	public String getLabel(Object object) {
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}

	/** The image of a milestone: the icon of its model type; other objects get none. */
	@Override
	public ThemeImage getImage(Object object, Flavor flavor) {
		if (object instanceof Milestone && ((Milestone) object).tType() != null) {
			return ThemeImage.icon("/icons/" + ((Milestone) object).tType().getName() + ".png");
		}
		return super.getImage(object, flavor);
	}

	/** The link to the given object; the stand-in renders no views, so there is none. */
	public String getLink(DisplayContext context, Object object) {
		return null;
	}

	/** The holder of the given milestone. */
	protected MilestoneHolder getHolder(Milestone aMilestone) {
		return aMilestone.getHolder();
	}
}
