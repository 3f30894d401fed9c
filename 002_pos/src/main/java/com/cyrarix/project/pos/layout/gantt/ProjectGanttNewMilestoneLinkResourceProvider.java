/*
 * Supplies the clickable "new milestone" entry in the Gantt chart. It gives a fixed icon and a
 * translated tooltip text, and for a milestone holder a link that opens
 * ProjectGanttNewMilestoneDialog in a popup. Type and CSS class lookups, and links for objects
 * that are not holders, go to MetaResourceProvider.INSTANCE.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.gui.ThemeFactory;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.structure.DefaultLayoutData;
import com.cyrarix.layout.structure.DefaultPopupDialogModel;
import com.cyrarix.mig.html.layout.LayoutUtils;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.util.Resources;

import java.awt.Image;
import java.io.IOException;

/**
 * {@link ResourceProvider} to display a link for creating milestones.
 * 
 */
public class ProjectGanttNewMilestoneLinkResourceProvider implements ResourceProvider {

	/**
	 * Singleton {@link ProjectGanttNewMilestoneLinkResourceProvider} instance.
	 */
	public static final ProjectGanttNewMilestoneLinkResourceProvider INSTANCE =
		new ProjectGanttNewMilestoneLinkResourceProvider();

	private static final String NEW_MILESTONE_ICON_PATH = "/icons/newMilestoneButtonIconGantt.png";

	/**
	 * Returns the icon used in {@link #getImage(Object, Flavor)}.
	 */
	public static Image getNewMilestoneIcon() {
		return ThemeFactory.getTheme().getImageByPath(NEW_MILESTONE_ICON_PATH);
	}

	@Override
	public String getLabel(Object anObject) {
		// Label and tooltip are the same translated text, whatever the object.
		return Resources.getInstance().getString(I18NConstants.NEW_MILESTONE_TOOLTIP);
	}

	/**
	 * Returns the type of MetaResourceProvider.
	 */
	public String getType(Object anObject) {
		return MetaResourceProvider.INSTANCE.getType(anObject);
	}

	@Override
	public String getTooltip(Object anObject) {
		return Resources.getInstance().getString(I18NConstants.NEW_MILESTONE_TOOLTIP);
	}

	@Override
	public ThemeImage getImage(Object anObject, Flavor aFlavor) {
		// Uses the same icon path as getNewMilestoneIcon, but returns a ThemeImage reference
		// instead of an AWT Image.
		return ThemeImage.icon(NEW_MILESTONE_ICON_PATH);

	}

	/**
	 * Returns associated link for the given {@link DisplayContext} and {@link Object}.
	 * <p>
	 * The associated link displays a {@link ProjectGanttNewMilestoneDialog}.
	 * </p>
	 */
	public String getLink(DisplayContext context, Object anObject) {
		if (anObject instanceof MilestoneHolder) {
			MilestoneHolder msContext = (MilestoneHolder) anObject;
			// Each link gets a fresh popup model, sized from the dialog's fixed width and height.
			// The dialog later closes itself through this same model.
			DefaultPopupDialogModel popupModel = new DefaultPopupDialogModel(
				DefaultLayoutData.newLayoutData(ProjectGanttNewMilestoneDialog.width(), ProjectGanttNewMilestoneDialog.height()));
			StringBuilder out = new StringBuilder();
			try {
				// The dialog and its form are built by the supplier, not directly here, and
				// receive the same popupModel that is passed alongside it.
				LayoutUtils.renderOpenPopupDialog(context, out, () -> {
					ProjectGanttNewMilestoneDialog dialog =
						new ProjectGanttNewMilestoneDialog(msContext, popupModel);
					return dialog.toView();
				}, popupModel);
			} catch (IOException ex) {
				// Appending to a StringBuilder cannot fail, so the checked IOException is treated
				// as impossible.
				throw new AssertionError("StringBuilder does not throw an IOException.");
			}
			return out.toString();
		} else {
			return MetaResourceProvider.INSTANCE.getLink(context, anObject);
		}
	}

	public String getCssClass(Object anObject) {
		return MetaResourceProvider.INSTANCE.getCssClass(anObject);
	}

}
