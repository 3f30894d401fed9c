package com.cyrarix.project.pos.layout.statusreport;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.layout.statusreport.StatusReportGridFilterComponent.StatusReportGridFilterModel;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * The status report overview grid as the status report layout configures it: its resources below
 * "statusReport.grid.", its rows from the filter model, its cells from the grid accessor.
 */
public final class OverviewGrids {

	private OverviewGrids() {
		// static only
	}

	/** The grid with the given columns showing the structure below the given element, shown. */
	public static StatusReportGridComponent grid(AbstractProjectElement element, boolean openReportsOnly, String columns) {
		StatusReportGridComponent.Config config = TypedConfiguration.newConfigItem(StatusReportGridComponent.Config.class);
		config.setImplementationClass(StatusReportGridComponent.class);
		PosCharts.set(config, "name", ComponentName.newName("statusReport.grid"));
		PosCharts.set(config, "columns", columns);
		PosCharts.set(config, "showMarkerFields", Boolean.TRUE);
		PosCharts.set(config, "modelBuilder",
			TypedConfiguration.createConfigItemForImplementationClass(StatusReportGridTreeModelBuilder.class));
		PosCharts.set(config, "accessor", StatusReportGridAccessor.INSTANCE);
		StatusReportGridComponent grid = PosCharts.create(config);
		grid.setModel(new StatusReportGridFilterModel(element, openReportsOnly));
		// Shown: the grid builds its rows.
		grid.getFormContext();
		return grid;
	}

	/** The objects of the rows shown. */
	public static List<Object> rowObjects(GridComponent grid) {
		List<Object> result = new ArrayList<>();
		for (FormGroup row : grid.getAllVisibleFormGroups()) {
			result.add(row.get(GridComponent.PROP_ATTRIBUTED));
		}
		return result;
	}

	/** The row of the given object. */
	public static FormGroup row(GridComponent grid, Object rowObject) {
		return grid.getAllVisibleFormGroups().get(rowObjects(grid).indexOf(rowObject));
	}
}
