/*
 * Lays out four chart-configuration form members, addressed by their dotted paths, as a two-row
 * table in the configuration dialog.
 */
package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.template.model.Template;
import com.cyrarix.layout.form.template.model.Templates;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;

/**
 * Template for the configuration dialog of the report to manipulate the appearance of certain
 * fields.
 */
public class ReportOverviewTemplateProvider implements InteractiveChartBuilder.TemplateProvider {

	/**
	 * The paths name members inside the nested configuration form: two date fields of the second
	 * partition, the data source's tree depth and the first partition's show-current field.
	 */
	public static final String START_DATE = "model-preparation.partitions.partitions2.startDate";

	public static final String END_DATE = "model-preparation.partitions.partitions2.endDate";

	public static final String DEPTH = "data-source.tree-depth";

	public static final String SHOW_CURRENT = "model-preparation.partitions.partitions1.show-current";

	public static ReportOverviewTemplateProvider INSTANCE = new ReportOverviewTemplateProvider();

	/**
	 * Creates a new {@link ReportOverviewTemplateProvider}.
	 *
	 */
	public ReportOverviewTemplateProvider() {
		// Nothing to do.
	}

	@Override
	public void applyTemplate(FormContainer container) {
		// Row one holds the start and end dates and row two holds tree depth and show-current,
		// each as a label cell plus a field cell, with an empty spacer cell between the pairs.
		Templates.template(
			container,
			Templates.div(
				Templates.table(Templates.tr(Templates.td(Templates.label(START_DATE)),
					Templates.td(Templates.member(START_DATE)), Templates.td(),
					Templates.td(Templates.label(END_DATE)), Templates.td(Templates.member(END_DATE))),
					Templates.tr(Templates.td(Templates.label(DEPTH)), Templates.td(Templates.member(DEPTH)), Templates.td(),
						Templates.td(Templates.label(SHOW_CURRENT)), Templates.td(Templates.member(SHOW_CURRENT))))));
	}

}
