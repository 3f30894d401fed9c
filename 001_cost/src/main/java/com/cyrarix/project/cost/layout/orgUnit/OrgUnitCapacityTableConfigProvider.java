/*
 * Gives the org unit capacity table its configuration by combining the component's usual provider
 * with an extra adaption. That adaption puts a limit accessor bound to the context component into
 * the table renderer when it is a ProjectListTableRenderer, and adapts the cost columns of the
 * configuration.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.layout.table.ITableRenderer;
import com.cyrarix.layout.table.component.TableComponentTableConfigProvider;
import com.cyrarix.layout.table.model.NoDefaultColumnAdaption;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.cost.layout.model.ProjectCostElementAccessor;
import com.cyrarix.project.cost.layout.project.ProjectListTableRenderer;

/**
 * {@link TableConfigurationProvider} for the org unit capacity table.
 * 
 * Adds the following functionality:
 * 
 * <ul>
 * <li>Set {@link OrgUnitCapacityLimitAccessor} in {@link ProjectListTableRenderer} instance,
 * contained in {@link TableConfiguration} passed to
 * {@link TableConfigurationProvider#adaptConfigurationTo(TableConfiguration)}</li>
 * <li>Apply {@link ProjectCostElementAccessor#adaptCostColumns(TableConfiguration)}</li>
 * </ul>
 */
public class OrgUnitCapacityTableConfigProvider extends TableComponentTableConfigProvider {

	/**
	 * Shared instance; the constructor is protected so only subclasses can create more.
	 */
	public static final OrgUnitCapacityTableConfigProvider INSTANCE = new OrgUnitCapacityTableConfigProvider();

	protected OrgUnitCapacityTableConfigProvider() {
		// Singleton
	}

	@Override
	public TableConfigurationProvider getTableConfigProvider(LayoutComponent context, String tableName) {
		TableConfigurationProvider provider = super.getTableConfigProvider(context, tableName);
		TableConfigurationProvider adaption = new NoDefaultColumnAdaption() {
			@Override
			public void adaptConfigurationTo(TableConfiguration table) {
				ITableRenderer tableRenderer = table.getTableRenderer();
				// Other renderers are left as they are, but the cost columns are still adapted
				// below.
				if (tableRenderer instanceof ProjectListTableRenderer) {
					((ProjectListTableRenderer) tableRenderer).setLimitAccessor(
						new OrgUnitCapacityLimitAccessor(context));
				}

				ProjectCostElementAccessor.adaptCostColumns(table);
			}
		};
		// The adaption is added on top of the component's own provider rather than replacing it.
		return TableConfigurationFactory.combine(provider, adaption);
	}
}
