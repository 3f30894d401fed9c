/*
 * Tests the "snapshots" layout. The "createSnapshot" dialog gets a name and runs its create
 * command with no model. The test then takes the factory's latest finished snapshot for the root
 * and checks its name, its date and its contents: a closed status report is included, the one in
 * progress is not, and closing that later report does not remove the earlier one. It also checks
 * that the snapshot is listed in "snapshotList", that "editSnapshot" shows one row per snapshot
 * object, and that its finish command is disabled.
 */
package com.cyrarix.project.stem.layout.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.snapshot.EditSnapshotComponent.CreateSnapshotComponent;
import com.cyrarix.project.stem.layout.snapshot.EditSnapshotComponent.FinishSnapshotCommandHandler;
import com.cyrarix.project.stem.layout.snapshot.EditSnapshotComponent.SnapshotCreateHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "snapshots": a snapshot created in the admin screen is finished at once and keeps the last
 * closed status reports of the projects as they were.
 */
@DisplayName("Job: snapshots")
class SnapshotJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/**
	 * Unlike ProgramJobTest.part, this returns a plain LayoutComponent, so callers cast it.
	 */
	private static LayoutComponent part(LayoutComponent screen, String name) {
		return screen.getComponentByName(ComponentName.newName(name));
	}

	@Test
	@DisplayName("a created snapshot is finished and keeps the projects' last closed status reports")
	void createSnapshot() {
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject("Snapped", start, new Date(start.getTime() + 90 * DAY));
		// One closed report and one report still in progress, created in that order.
		StatusReport closed = project.createStatusReport();
		closed.setWorkInProgress(false);
		StatusReport current = project.createStatusReport();
		LayoutComponent snapshots = LayoutStorage.open("snapshots");
		CreateSnapshotComponent dialog = (CreateSnapshotComponent) part(snapshots, "createSnapshot");
		dialog.getFormContext().getField(MetaAttributeGUIHelper.getAttributeID(
			dialog.getMetaElement().getPart(SnapshotWrapper.ATTR_NAME), null)).setValue("Quarter");

		HandlerResult result = dialog.getCommandById(SnapshotCreateHandler.COMMAND_ID)
			.handleCommand(null, dialog, null, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		// The snapshot is looked up as the latest finished one for the root, so creating it must
		// have finished it already.
		SnapshotWrapper snapshot = (SnapshotWrapper) SnapshotFactory.getInstance()
			.getLatestFinishedSnapshot(SnapshotWrapper.ELEMENT_TYPE, ProjectRoot.getInstance());
		assertEquals("Quarter", snapshot.getName());
		assertNotNull(snapshot.getSnapshotDate());
		assertTrue(snapshot.getSnapshotObjects().contains(closed));
		assertFalse(snapshot.getSnapshotObjects().contains(current));
		// Closing the later report afterwards must leave the earlier one among the snapshot
		// objects.
		current.setWorkInProgress(false);
		assertTrue(snapshot.getSnapshotObjects().contains(closed));
		assertTrue(((TableComponent) part(snapshots, "snapshotList")).getViewModel().getDisplayedRows().contains(snapshot));
		EditSnapshotComponent screen = (EditSnapshotComponent) part(snapshots, "editSnapshot");
		screen.setModel(snapshot);
		TableField table = (TableField) screen.getFormContext().getField(EditSnapshotComponent.SNAPSHOT_OBJECTS_TABLE);
		// The edit screen's table shows one row per snapshot object.
		assertEquals(snapshot.getSnapshotObjects().size(), table.getTableModel().getRowCount());
		// Finish is disabled, since the snapshot is already finished.
		assertTrue(((FinishSnapshotCommandHandler) screen.getCommandById(FinishSnapshotCommandHandler.COMMAND_ID))
			.createExecutabilityRule().isExecutable(screen, snapshot, Collections.emptyMap()).isDisabled());
	}
}
