package com.cyrarix.project.pos.layout.statusreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Works the status report screens as a user does: chooses a project and one of its reports on the
 * status report screen (layout "statusReports") and finishes a report in the close dialog of its
 * editor; chooses the element of the status report overview (layout "statusReportGrid").
 */
public final class StatusReportScreens {

	private StatusReportScreens() {
		// static only
	}

	/**
	 * Opens the status report screen, chooses the given project (<code>null</code> for none) and
	 * its given report; the component of the given name.
	 */
	public static LayoutComponent open(Project project, StatusReport report, String component) {
		LayoutComponent screen = LayoutStorage.open("statusReports");
		LayoutComponent projects = screen.getComponentByName(ComponentName.newName("statusReportProjects"));
		projects.setModel(ProjectRoot.getInstance());
		projects.setSelected(project);
		if (report != null) {
			String list = POSUtil.isKPIReport(report) ? "statusReportWithDetailsList" : "statusReportList";
			screen.getComponentByName(ComponentName.newName(list)).setSelected(report);
		}
		return screen.getComponentByName(ComponentName.newName(component));
	}

	/**
	 * The editor of the given report of its project (the KPI editor for a KPI report).
	 */
	public static LayoutComponent editor(StatusReport report) {
		return open(((AbstractProjectElement) report.getOwner()).getProject(), report,
			POSUtil.isKPIReport(report) ? "editStatusReportWithDetails" : "editStatusReport");
	}

	/**
	 * Finishes the given report in the close dialog of the given editor, naming it as given.
	 */
	public static HandlerResult finish(LayoutComponent editor, StatusReport report, String name) {
		LayoutComponent dialog = editor.getDialogs().get(editor.getDialogs().size() - 1);
		dialog.setModel(report);
		((FormComponent) dialog).getFormContext()
			.getField(CloseStatusReportComponent.FIELD_NAME).setValue(name);
		return dialog.getCommandById("finishStatusReport").handleCommand(null, dialog, report, Collections.emptyMap());
	}

	/**
	 * The grid of the status report overview (layout "statusReportGrid") for the given element
	 * chosen in its filter, showing the open reports only or not; shown.
	 */
	public static StatusReportGridComponent grid(AbstractProjectElement element, boolean openReportsOnly) {
		LayoutComponent screen = LayoutStorage.open("statusReportGrid");
		StatusReportGridFilterComponent filter =
			(StatusReportGridFilterComponent) screen.getComponentByName(ComponentName.newName("statusReportGridFilter"));
		filter.setModel(element);
		filter.getFormContext().getField(StatusReportGridFilterComponent.SHOW_OPEN_REPORTS_ONLY_FIELD)
			.setValue(Boolean.valueOf(openReportsOnly));
		StatusReportGridComponent grid =
			(StatusReportGridComponent) screen.getComponentByName(ComponentName.newName("statusReport.grid"));
		grid.getFormContext();
		return grid;
	}

	/** The objects of the rows the given grid shows. */
	public static List<Object> rowObjects(GridComponent grid) {
		List<Object> result = new ArrayList<>();
		for (FormGroup row : grid.getAllVisibleFormGroups()) {
			result.add(row.get(GridComponent.PROP_ATTRIBUTED));
		}
		return result;
	}

	/** The row of the given object in the given grid. */
	public static FormGroup row(GridComponent grid, Object rowObject) {
		return grid.getAllVisibleFormGroups().get(rowObjects(grid).indexOf(rowObject));
	}
}
