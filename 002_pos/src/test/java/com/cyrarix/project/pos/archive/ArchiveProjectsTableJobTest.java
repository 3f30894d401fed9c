package com.cyrarix.project.pos.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.IdentityAccessor;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.ALLPOSProjectsModelBuilder;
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
		ArchiveProjectsTableComponent table = archiveTable();
		TableModel rows = table.getViewModel().getApplicationModel();
		BooleanField runningReady = field(rows, running, POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVABLE);
		assertTrue(runningReady.isDisabled());
		field(rows, finished, POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVABLE).setValue(true);
		field(rows, ready, POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVE).setValue(true);
		POSExecuteArchiveProjectsCommandHandler command = (POSExecuteArchiveProjectsCommandHandler) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(TypedConfiguration.createConfigItemForImplementationClass(POSExecuteArchiveProjectsCommandHandler.class));

		HandlerResult result = command.handleCommand(null, table, null, Collections.emptyMap());

		assertTrue(result.isSuccess());
		assertEquals("project.state.readyToArchive", finished.getState().getKey());
		assertFalse(ready.tValid());
		assertTrue(running.tValid());
		assertEquals(tagsBefore + 1, ((java.util.List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null)).size());
	}

	private static BooleanField field(TableModel rows, POSProject project, String column) {
		return (BooleanField) rows.getValueAt(rows.getAllRows().indexOf(project), rows.getColumnNames().indexOf(column));
	}

	private static ArchiveProjectsTableComponent archiveTable() {
		PolymorphicConfiguration<ArchiveProjectsTableComponent> config =
			TypedConfiguration.createConfigItemForImplementationClass(ArchiveProjectsTableComponent.class);
		config.update(config.descriptor().getProperty(TableComponent.Config.MODEL_BUILDER),
			TypedConfiguration.createConfigItemForImplementationClass(ALLPOSProjectsModelBuilder.class));
		config.update(config.descriptor().getProperty(TableComponent.Config.TABLE),
			TypedConfiguration.createConfigItemForImplementationClass(ArchiveColumns.class));
		return (ArchiveProjectsTableComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}

	/** The columns of the archive table as its layout declares them. */
	public static class ArchiveColumns implements TableConfigurationProvider {

		@Override
		public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
			defaultColumn.setAccessor(new ProjectAccessor());
		}

		@Override
		public void adaptConfigurationTo(TableConfiguration table) {
			table.declareColumn(POSExecuteArchiveProjectsCommandHandler.COLUMN_PROJECT).setAccessor(IdentityAccessor.INSTANCE);
			table.declareColumn(ProjectAccessor.PROPERTY_PROJECT_NUMBER);
			table.declareColumn(POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVABLE).setFieldProvider(new POSBooleanFieldProvider());
			table.declareColumn(POSExecuteArchiveProjectsCommandHandler.COLUMN_ARCHIVE).setFieldProvider(new POSBooleanFieldProvider());
		}
	}
}
