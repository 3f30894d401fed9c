/*
 * A status table whose columns follow the project selection. After the inherited table
 * configuration is adapted, one column is declared for each selected project and is named and
 * labelled with the project name. ProjectCockpitStatusAccessor.getValue receives these column
 * names as project names, so the set of columns depends on the component's DisplayChanged model at
 * the time the configuration is adapted.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.project.stem.layout.table.DisplayChanged;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Special table component. This one add dynamic columns. The number of this columns depends on the
 * amount of the selected projects.
 * 
 *
 */
public class ProjectCockpitStatusTableComponent extends TableComponent {

	/**
	 * Constructor
	 * 
	 * @param context
	 *        The context in which this component is instantiated.
	 * @param atts
	 *        the {@link TableComponent.Config}
	 * @throws ConfigurationException
	 *         this should never happen.
	 */
	public ProjectCockpitStatusTableComponent(InstantiationContext context, Config atts) throws ConfigurationException {
		super(context, atts);
	}

	@Override
	protected void adaptTableConfiguration(TableConfiguration aConfiguration) {
		super.adaptTableConfiguration(aConfiguration);
		// Runs after the superclass, so the dynamic columns are added on top of the configured
		// ones.
		declareDynamicColumns(aConfiguration);
	}

	/**
	 * Add dynamic columns depending on the selected projects.
	 * 
	 * @param tableConfig
	 *        the table configuration
	 */
	private void declareDynamicColumns(TableConfiguration tableConfig) {
		// One Excel renderer instance is shared by all the dynamic columns.
		OwnProjectsAccessor.ReportBeaconExcelRenderer excelRenderer = new OwnProjectsAccessor.ReportBeaconExcelRenderer();
		// The component model is cast to DisplayChanged, and a null model gives no dynamic
		// columns.
		for (AbstractProjectElement theElement : ProjectCockpitUtil.getProjectSelection((DisplayChanged) getModel())) {
			String theName = theElement.getName();
			// The column name is the project name, which the accessor uses to find the project
			// again.
			ColumnConfiguration column = tableConfig.declareColumn(theName);
			column.setColumnLabel(theName);
			
			column.setExcelRenderer(excelRenderer);
		}
	}
}
