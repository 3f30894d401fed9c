package com.cyrarix.project.pos.layout.cockpit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.layout.table.DisplayChanged;
import com.cyrarix.project.stem.layout.table.MultiSelectionTableComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.securityObjectProvider.SecurityRootObjectProvider;

/**
 * Job "project cockpit": the projects marked in the cockpit's project list become the columns of
 * the status table; its rows are the elements of these projects by name, each cell the latest
 * status report of the element of that name in that project.
 */
@DisplayName("Job: Project cockpit")
class ProjectCockpitJobTest {

	/** The table the cockpit's layout configures: the row names first, then the report beacons. */
	public static class StatusTable implements TableConfigurationProvider {

		@Override
		public void adaptConfigurationTo(TableConfiguration table) {
			table.declareColumn("name");
		}

		@Override
		public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
			defaultColumn.setAccessor(ProjectCockpitStatusAccessor.INSTANCE);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("two marked projects with a \"Design\" each: a column each, one row per element name, cells the elements' reports")
	void statusMatrix() {
		POSProject first = PosElements.project("CockpitAlpha", 30);
		AbstractProjectElement firstDesign = PosElements.child(first, "Subproject", "Design");
		PosElements.child(first, "Subproject", "Build");
		POSProject second = PosElements.project("CockpitBeta", 30);
		AbstractProjectElement secondDesign = PosElements.child(second, "Subproject", "Design");
		PosElements.child(second, "Subproject", "Test");
		PosElements.project("CockpitGamma", 30);
		MultiSelectionTableComponent projects = component(MultiSelectionTableComponent.Config.class,
			MultiSelectionTableComponent.class, ProjectCockpitListModelBuilder.class, null);
		projects.setModel(SecurityRootObjectProvider.INSTANCE.getSecurityRoot());
		mark(projects, first);
		mark(projects, second);
		ProjectCockpitStatusTableComponent status = component(ProjectCockpitStatusTableComponent.Config.class,
			ProjectCockpitStatusTableComponent.class, ProjectCockpitStatusListModelBuilder.class, StatusTable.class);

		status.setModel((DisplayChanged) projects.getSelected());
		TableViewModel table = status.getViewModel();

		assertEquals(List.of("name", "CockpitAlpha", "CockpitBeta"), table.getColumnNames());
		assertEquals(List.of(I18NConstants.ALL_PROJECTS.getKey(), "Design", "Build", "Test"), table.getDisplayedRows());
		assertEquals("Design", table.getValueAt(1, 0));
		assertSame(firstDesign.getStatusReportLast(), beacon(table, 1, 1).getReport());
		assertSame(secondDesign.getStatusReportLast(), beacon(table, 1, 2).getReport());
		assertSame(first.getStatusReportLast(), beacon(table, 0, 1).getReport());
		assertNull(table.getValueAt(2, 2));
	}

	private static OwnProjectsAccessor.ReportBeacon beacon(TableViewModel table, int row, int column) {
		return (OwnProjectsAccessor.ReportBeacon) table.getValueAt(row, column);
	}

	private static void mark(MultiSelectionTableComponent table, POSProject project) {
		TableViewModel view = table.getViewModel();
		((FormField) view.getValueAt(view.getDisplayedRows().indexOf(project), view.getColumnNames().indexOf("marker")))
			.setValue(Boolean.TRUE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T component(Class<? extends LayoutComponent.Config> configType, Class<T> type,
			Class<?> builder, Class<?> table) {
		LayoutComponent.Config config = TypedConfiguration.newConfigItem(configType);
		config.setImplementationClass((Class) type);
		set(config, LayoutComponent.Config.NAME, ComponentName.newName("cockpit" + type.getSimpleName()));
		set(config, "modelBuilder", TypedConfiguration.createConfigItemForImplementationClass(builder));
		if (table != null) {
			set(config, "table", TypedConfiguration.createConfigItemForImplementationClass(table));
		}
		return (T) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}

	private static void set(ConfigurationItem config, String property, Object value) {
		config.update(config.descriptor().getProperty(property), value);
	}
}
