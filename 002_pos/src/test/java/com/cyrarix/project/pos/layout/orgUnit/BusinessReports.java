package com.cyrarix.project.pos.layout.orgUnit;

import java.util.Date;

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Shows a business report as the host's layout does: the component with its portfolio table
 * declaring the standard columns.
 */
final class BusinessReports {

	private BusinessReports() {
		// static only
	}

	/** The business report of the given model with its form. */
	static BusinessReportComponent component(Object model) {
		BusinessReportComponent.Config config = TypedConfiguration.newConfigItem(BusinessReportComponent.Config.class);
		config.setImplementationClass(BusinessReportComponent.class);
		config.getTables().put(BusinessReportComponent.TABLE_PORTFOLIO,
			TypedConfiguration.createConfigItemForImplementationClass(PortfolioColumns.class));
		BusinessReportComponent component =
			(BusinessReportComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		component.setModel(model);
		component.getFormContext();
		return component;
	}

	/** The field of the given name of the given report. */
	static SelectField field(BusinessReportComponent component, String name) {
		return (SelectField) component.getFormContext().getMember(name);
	}

	/** A finished status report of the given element with the given date. */
	static StatusReport finishedReport(AbstractProjectElement element, Date date) {
		StatusReport report = element.createStatusReport(date);
		PersistencyLayer.getKnowledgeBase().commit();
		report.setWorkInProgress(false);
		PersistencyLayer.getKnowledgeBase().commit();
		return report;
	}

	/** The columns of the portfolio table as the layout declares them. */
	public static class PortfolioColumns implements TableConfigurationProvider {

		@Override
		public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
			// The component sets the accessor.
		}

		@Override
		public void adaptConfigurationTo(TableConfiguration table) {
			for (String column : BusinessReportComponent.STANDARD_COLUMN_ORDER) {
				table.declareColumn(column);
			}
		}
	}
}
