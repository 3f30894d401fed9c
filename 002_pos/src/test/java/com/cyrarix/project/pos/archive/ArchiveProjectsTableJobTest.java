/*
 * Sets up three projects in the states finished, ready to archive and running, opens the archive
 * projects table, ticks boxes in two of its columns and runs the execute command once. The
 * finished project ticked as archivable moves to ready to archive, the ready project ticked for
 * archiving is removed and adds one archive tag, and the running project's archivable box is
 * disabled and the project stays valid.
 */
package com.cyrarix.project.pos.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "bulk archive table": in the table of all projects, the ticked rows become ready to archive
 * or are archived by one command.
 */
@DisplayName("Job: bulk archive table")
class ArchiveProjectsTableJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a finished project ticked ready becomes ready to archive; a ready project ticked archive is archived")
	void archiveTicked() {
		POSProject finished = PosElements.project("Finished", 20);
		StateManager.getManager().changeState(finished, "project.state.finished");
		POSProject ready = PosElements.project("Ready", 20);
		StateManager.getManager().changeState(ready, "project.state.readyToArchive");
		POSProject running = PosElements.project("Running", 20);
		int tagsBefore = ((java.util.List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null)).size();
		ArchiveProjectsTableComponent table = (ArchiveProjectsTableComponent) LayoutStorage.open("archiveProjects");
		TableModel rows = table.getViewModel().getApplicationModel();
		BooleanField runningReady = field(rows, running, POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVABLE);
		// The running project's box cannot be ticked, so it must survive the command.
		assertTrue(runningReady.isDisabled());
		field(rows, finished, POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVABLE).setValue(true);
		field(rows, ready, POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVE).setValue(true);
		HandlerResult result = table.getCommandById(POSExecuteArchiveProjectsCommandHandler.COMMAND_ID)
			.handleCommand(null, table, null, Collections.emptyMap());

		assertTrue(result.isSuccess());
		assertEquals("project.state.readyToArchive", finished.getState().getKey());
		assertFalse(ready.tValid());
		assertTrue(running.tValid());
		assertEquals(tagsBefore + 1, ((java.util.List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null)).size());
	}

	private static BooleanField field(TableModel rows, POSProject project, String column) {
		// Looks up the cell through the row index of the project and the position of the column
		// name, and casts it to the check box field shown there.
		return (BooleanField) rows.getValueAt(rows.getAllRows().indexOf(project), rows.getColumnNames().indexOf(column));
	}
}
