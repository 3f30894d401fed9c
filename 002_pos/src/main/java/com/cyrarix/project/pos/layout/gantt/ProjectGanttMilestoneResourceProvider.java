/*
 * Supplies labels, tooltips, links, images and type names for objects shown in the project Gantt
 * chart. Milestones use the inherited milestone behaviour, and every other object goes to
 * MetaResourceProvider.INSTANCE. For milestones, only two things are computed here: the label,
 * which is the bare name, and a tooltip resource key. The tooltip joins the name, the translated
 * milestone kind, the holder name with its type label, and two formatted dates. The shared
 * INSTANCE holds no state, so one object can serve any number of charts.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.model.TLNamed;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.milestones.EnhancedMilestoneResourceProvider;
import com.cyrarix.util.Resources;

import java.util.Date;

/**
 * {@link ProjectGanttMilestoneResourceProvider} to handle milestone rendering in the project gantt chart.
 *
 */
public class ProjectGanttMilestoneResourceProvider extends EnhancedMilestoneResourceProvider {

	/**
	 * Singleton {@link ProjectGanttMilestoneResourceProvider} instance.
	 */
	public static final ProjectGanttMilestoneResourceProvider INSTANCE = new ProjectGanttMilestoneResourceProvider();

	/**
	 * For {@link Milestone Milestones} only the name of the milestone is returned, all other
	 * objects are delegated to the {@link MetaResourceProvider}.
	 */
	@Override
	public String getLabel(Object aObject) {
		if (aObject instanceof Milestone) {
			return ((Milestone) aObject).getName();
		}
		// Non-milestones go to MetaResourceProvider rather than the super class, so project and
		// task rows keep their usual labels.
		return MetaResourceProvider.INSTANCE.getLabel(aObject);
	}

	/**
	 * Returns the Tooltip for the given {@link Milestone}.
	 */
	protected ResKey getTooltipNonNull(Milestone milestone) {
		// The kind starts as the generic "Milestone" and is narrowed only for the start and end
		// subtypes. That string is the local type name in the "Milestones" module, which is turned
		// into a resource key and then into a translated type label.
		String theType = "Milestone";
		if (milestone instanceof StartMilestone) {
			theType = "StartMilestone";
		} else if (milestone instanceof EndMilestone) {
			theType = "EndMilestone";
		}
		String theNameString = milestone.getName();
		String theTypeString = Resources.getInstance()
				.getString(TLModelNamingConvention.getTypeNameResourceKey("Milestones", theType));
		// The holder text stays empty unless the holder is a TLNamed. In that case it is the
		// holder name followed by its model type label in parentheses: a holder named Alpha whose
		// type is labelled Project gives "Alpha (Project)".
		String holderString = "";
		MilestoneHolder holder = milestone.getHolder();
		if (holder instanceof TLNamed) {
			String holderType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(holder));
			holderString = ((TLNamed) holder).getName() + " (" + holderType + ")";
		}
		String theDateString = HTMLFormatter.getInstance().formatDate(milestone.getDate());
		// The expected date is read generically by its attribute name "dateExpected" and cast to
		// Date, unlike the planned date, which has a typed getter.
		String theDateFCString = HTMLFormatter.getInstance().formatDate((Date) milestone.getValue("dateExpected"));
		// Arguments are filled in a fixed order: name, kind, holder, planned date, expected date.
		// The placeholders of the TOOLTIP key follow the same order.
		return com.cyrarix.milestone.model.I18NConstants.TOOLTIP.fill(theNameString, theTypeString, holderString,
			theDateString, theDateFCString);
	}

	/**
	 * Links of {@link Milestone Milestones} are handled by the super class, all other objects are
	 * delegated to the {@link MetaResourceProvider}.
	 */
	@Override
	public String getLink(DisplayContext context, Object anObject) {
		if (anObject instanceof Milestone) {
			return super.getLink(context, anObject);
		} else {
			return MetaResourceProvider.INSTANCE.getLink(context, anObject);
		}
	}

	/**
	 * Images of {@link Milestone Milestones} are handled by the super class, all other objects are
	 * delegated to the {@link MetaResourceProvider}.
	 */
	@Override
	public ThemeImage getImage(Object anObject, Flavor aFlavor) {
		if (anObject instanceof Milestone) {
			return super.getImage(anObject, aFlavor);
		}
		return MetaResourceProvider.INSTANCE.getImage(anObject, aFlavor);
	}

	/**
	 * Type names, like links and images, come from the super class only for milestones, so
	 * non-milestone rows in the chart keep their normal resources.
	 */
	@Override
	public String getType(Object object) {
		if (object instanceof Milestone) {
			return super.getType(object);
		} else {
			return MetaResourceProvider.INSTANCE.getType(object);
		}

	}

}
