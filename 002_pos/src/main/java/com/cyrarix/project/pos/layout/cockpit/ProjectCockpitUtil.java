/*
 * Static helpers shared by the cockpit builders and components. They provide the list of allowed
 * POS projects, the current multi-selection taken from the component behind a DisplayChanged
 * event, and a lookup of components by name in the main layout stored in the current context. The
 * builders use getProjectSelection to derive rows, columns and issue roots from one and the same
 * selection.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.layout.table.DisplayChanged;
import com.cyrarix.project.stem.layout.table.MultiSelectionAware;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.BoundMainLayout;
import com.cyrarix.util.TLContext;

import java.util.Collections;
import java.util.List;

/**
 * Util class only for use with the Project Cockpit.
 * 
 *
 */
public final class ProjectCockpitUtil {
	/**
	 * Returns a List of all allowed {@link POSProject}s.
	 * 
	 * @return List of {@link POSProject}s.
	 */
	public static List<POSProject> getProjects() {
		return POSProject.getAllAllowedPOSProjects();
	}

	/**
	 * Returns a list of all selected businessObjects in the table.
	 * 
	 * @param aModel
	 *            The DisplayChanged-object holding the selected Projects.
	 * @return The size of the list will be equal to the number of selected objects.
	 */
	public static List<? extends AbstractProjectElement> getProjectSelection(DisplayChanged aModel) {
		// A null event and an event from a component without multi-selection support both give an
		// empty, immutable list, so callers can iterate without further checks.
		if (aModel == null || !(aModel._component instanceof MultiSelectionAware)) { 
			return Collections.emptyList();
		} else {
			// The selection is returned as the component provides it.
			return ((MultiSelectionAware) aModel._component).getMultiSelection();
		}
	}

	/**
	 * Returns the {@link LayoutComponent} which is associated with the given
	 * {@link ComponentName}
	 * 
	 * @param aCompName
	 *        the {@link ComponentName}
	 * @return the {@link LayoutComponent}, or null if no main layout is available.
	 */
	@SuppressWarnings("javadoc")
	public static LayoutComponent getComponentByName(ComponentName aCompName) {
		// The main layout is looked up in the current TLContext under the ROOT_CHECKER key.
		Object theObject = TLContext.getContext().get(BoundMainLayout.ROOT_CHECKER);
		// The instanceof test also covers a missing entry, in which case null is returned.
		if (theObject instanceof MainLayout) {
			return ((MainLayout) theObject).getComponentByName(aCompName);
		} else {
			return null;
		}
	}
}
