/*
 * Supplies cell values for the cockpit status table, whose rows are PSP element names and whose
 * columns are project names. getValue resolves a row name and a project column key to an element:
 * it first finds the allowed POS project with that name, then walks the project's tree with a
 * FindElementVisitor unless the row is the all-projects key. The found element's latest status
 * report and its Overall classifier are paired in a ReportBeacon. Renderer draws that beacon,
 * linked to a report dialog or goto target where possible, and Plain writes first-column text.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.table.AbstractCellRenderer;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.pos.layout.statusreport.StatusReportWithDetailsComponentDialog;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.util.Resources;

import java.io.IOException;

/**
 * {@link Accessor} for the status table in the cockpit.
 * 
 *
 */
public class ProjectCockpitStatusAccessor extends ProjectCockpitAccessor {

	/** Singleton instance */
	protected static final ProjectCockpitStatusAccessor INSTANCE = new ProjectCockpitStatusAccessor();

	@Override
	public Object getValue(Object anElement, String aKey) {

		// anElement := PSP-Element()
		// aKey := key of table column := project and key of first column := PSP Element (returned
		// as List<String>)

		// StatusReport existiert => Anzeige des Beacons
		// StatusReport ex. nicht => leere Zelle
		String theName = anElement.toString();
		// The first column is keyed "name", and its cell shows the row name, localized only for
		// the all-projects row.
		if ("name".equals(aKey)) {
			return getValueForFirstColumn(theName);
		}
		// Every other column key is a project name, so the cell belongs to the row's element
		// inside that project. For example, row "Design" under column "Alpha" looks for an element
		// named Design below project Alpha.
		AbstractProjectElement theElement = findPSPElement(theName, aKey);
		if (theElement != null) {
			StatusReport theReport = theElement.getStatusReportLast();
			if (theReport == null) {
				return null;
			}
			// The beacon is the report's "Overall" value, read through StatusReportAccessor and
			// cast to a classifier.
			TLClassifier theBeacon = (TLClassifier) StatusReportAccessor.INSTANCE.getValue(theReport, "Overall");
			return new OwnProjectsAccessor.ReportBeacon(theReport, theBeacon);
		}
		// When no element matches, the cell is left empty, and Renderer writes nothing for it.
		return null;
	}

	/**
	 * {@link AbstractCellRenderer} rendering the value as plain text.
	 * 
	 */
	public static class Plain extends AbstractCellRenderer {
		@Override
		public void writeCell(DisplayContext context, final TagWriter out, TableRenderer.Cell cell) throws IOException {
			// Writes the string form of the cell value as text.
			out.writeText(StringServices.toString(cell.getValue()));
		}
	}

	/**
	 * {@link AbstractCellRenderer} rendering the beacon of a report, linked to the report if it can
	 * be shown.
	 */
	public static class Renderer extends AbstractCellRenderer {
		@Override
		public void writeCell(DisplayContext context, final TagWriter out, TableRenderer.Cell cell) throws IOException {
			Object object = cell.getValue();
			// Empty cells, where getValue found no element, produce no output.
			if (object == null) return;
			OwnProjectsAccessor.ReportBeacon value = (OwnProjectsAccessor.ReportBeacon) object;
			TLClassifier beacon = value.getBeacon();
			StatusReport report = value.getReport();

			// KPI reports link to the status report dialog component found by name in the main
			// layout. Other reports get a link only when GotoHandler can show them, and otherwise
			// the beacon is written without a link.
			if (POSUtil.isKPIReport(report)) {
				LayoutComponent gotoComponent =
					MainLayout.getMainLayout(context).getComponentByName(StatusReportWithDetailsComponentDialog.COMPONENT_NAME);
				// The start and end calls bracket the beacon so that the beacon becomes the link
				// content.
				GotoHandler.writeGotoStart(context, out, report, gotoComponent);
				BeaconSupport.BeaconRenderer.INSTANCE.write(context, out, beacon);
				GotoHandler.writeGotoEnd(out, report);
			} else if (GotoHandler.canShow(report)) {
				GotoHandler.writeGotoStart(context, out, report);
				BeaconSupport.BeaconRenderer.INSTANCE.write(context, out, beacon);
				GotoHandler.writeGotoEnd(out, report);
			} else {
				BeaconSupport.BeaconRenderer.INSTANCE.write(context, out, beacon);
			}

		}
	}

	/**
	 * Returns the corresponding PSP element.
	 * 
	 * @param pspName
	 *            the name of the searched element
	 * @param projectName
	 *            the name of the rootproject of the element
	 * @return the found project element or null if not found.
	 */
	protected AbstractProjectElement findPSPElement(String pspName, String projectName) {
		POSProject theProject = findProject(projectName);
		// The all-projects row maps to the project itself, which is null if no allowed project has
		// that name.
		if (pspName.equals(I18NConstants.ALL_PROJECTS.getKey())) {
			return theProject;
		} else {
			return findSubPSPElement(theProject, pspName);
		}
	}

	/**
	 * Returns the {@link AbstractProjectElement} which is subordinated to the given root project
	 * and the name of the element matches the given string.
	 * 
	 * @param project
	 *            the root project which to search through
	 * @param pspName
	 *            the name of the searched element
	 * @return the {@link AbstractProjectElement} which is subordinated to the given root project
	 *         and the name of the element matches the given string
	 */
	protected AbstractProjectElement findSubPSPElement(POSProject project, String pspName) {
		FindElementVisitor visitor = new FindElementVisitor(pspName);
		// The visitor records a node whose name matches, and the result stays null if no node
		// matches.
		TraversalFactory.traverse(project, visitor, 0, false);
		return visitor.getFoundElement();
	}

	/**
	 * Returns the root project of the name matching the given string.
	 * 
	 * @param aProjectName
	 *            the name of the project to be searched
	 * @return the root project of the name matching the given string
	 */
	protected POSProject findProject(String aProjectName) {
		// A linear search by exact, case-sensitive name over the allowed projects only; the first
		// match is returned.
		for (POSProject theProject : ProjectCockpitUtil.getProjects()) {
			if (theProject.getName().equals(aProjectName)) {
				return theProject;
			}
		}
		return null;
	}

	/**
	 * Returns the value for the first column of the status report table.
	 * 
	 * @param rowName
	 *            the key of the first column
	 * @return if the key is ALL_PROJECTS, it returns the corresponding resource string, otherwise
	 *         the key
	 */
	protected Object getValueForFirstColumn(String rowName) {
		// Compares against the resource key itself, because ProjectCockpitStatusListModelBuilder
		// puts the key, not a translated label, as the first row.
		if (rowName.equals(I18NConstants.ALL_PROJECTS.getKey())) {
			return Resources.getInstance().getString(I18NConstants.ALL_PROJECTS);
		}
		return rowName;
	}

	/**
	 * {@link TLElementVisitor} which searches a structured element with a specific name.
	 * 
	 */
	private static class FindElementVisitor implements TLElementVisitor {

		/** the name of the {@link StructuredElement} to be searched */
		private String _nameToFind;

		/** the found structured element */
		private AbstractProjectElement _foundElement;

		/**
		 * Constructor
		 * 
		 * @param nameToFind
		 *            the name of the {@link StructuredElement} to be searched
		 */
		public FindElementVisitor(String nameToFind) {
			_nameToFind = nameToFind;
		}

		@Override
		public boolean onVisit(StructuredElement node, int depth) {
			// An exact name match stores the node cast to AbstractProjectElement and returns false
			// to the traversal; every other node returns true.
			if (node.getName().equals(_nameToFind)) {
				_foundElement = (AbstractProjectElement) node;
				return false;
			}
			return true;
		}

		/**
		 * Returns the found element.
		 * 
		 * @return the found element
		 */
		protected AbstractProjectElement getFoundElement() {
			return _foundElement;
		}
	}
}
