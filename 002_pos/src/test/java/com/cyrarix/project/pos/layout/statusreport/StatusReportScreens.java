package com.cyrarix.project.pos.layout.statusreport;

import java.util.Collections;

import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Works the status report screen (layout "statusReports") as a user does: chooses a project and
 * one of its reports, and finishes a report in the close dialog of its editor.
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
		return open(((com.cyrarix.project.stem.project.AbstractProjectElement) report.getOwner()).getProject(), report,
			POSUtil.isKPIReport(report) ? "editStatusReportWithDetails" : "editStatusReport");
	}

	/**
	 * Finishes the given report in the close dialog of the given editor, naming it as given.
	 */
	public static HandlerResult finish(LayoutComponent editor, StatusReport report, String name) {
		LayoutComponent dialog = editor.getDialogs().get(editor.getDialogs().size() - 1);
		dialog.setModel(report);
		((com.cyrarix.layout.form.component.FormComponent) dialog).getFormContext()
			.getField(CloseStatusReportComponent.FIELD_NAME).setValue(name);
		return dialog.getCommandById("finishStatusReport").handleCommand(null, dialog, report, Collections.emptyMap());
	}
}
