/*
 * Shows a table of sub status reports and, on save, writes the transient "subReports" value back
 * onto the report. For a work-in-progress report, the rows are the last closed report of each
 * child of the owning project element. For any other report, the rows are the report's stored sub
 * reports. The table configuration merges the generic StatusReports type configuration, the
 * component's XML configuration under subReportsTable, and a restriction to REPORT_COLUMNS.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.table.provider.GenericTableConfigurationProvider;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponentConstants;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportHelper;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adds the tables for the sub reports of a {@link StatusReport}.
 * 
 */
public class StatusReportDetailManagerSubReports extends StatusReportDetailManager.AbstractStatusReportDetailManager implements
		POSStatusReportComponentConstants {

	/** Columns of the table of the sub status reports. */
	public static final String[] REPORT_COLUMNS = new String[] { "name", "Overall", "challenge", "msRange",
		"projectName", "projectLead" };

	/** Key of the XML configuration. */
	public static final String XML_CONFIG_REPORT_TABLE = "subReportsTable";

	/** Default constructor, called for configuration. */
	public StatusReportDetailManagerSubReports(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
		// default constructor for config
	}

	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		addSubreportFields(aComp, aReport, aContext);
	}

	@Override
	public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		// Saving never fails from here; the result is always true, even when nothing is stored.
		storeSubReports(aReport);
		return true;
	}

	private void addSubreportFields(StatusReportComponent component, StatusReport report, FormContext context) {
		// The three providers are combined in this order: generic type configuration, component
		// XML configuration, then the column restriction.
		TableConfigurationProvider genericProvider = GenericTableConfigurationProvider
			.getTableConfigurationProvider("me:StatusReports.all");
		TableConfigurationProvider xmlConfig = component.getTableConfigProvider(XML_CONFIG_REPORT_TABLE);
		// The column list is REPORT_COLUMNS with an empty second set.
		TableConfigurationProvider adjustColumns = GenericTableConfigurationProvider
			.adjustColumns(Arrays.asList(REPORT_COLUMNS), Collections.emptySet());

		TableConfiguration tableConfiguration =
			TableConfigurationFactory.build(genericProvider, xmlConfig, adjustColumns);

		// REPORT_COLUMNS is passed again as the column names of the row model, so it must stay in
		// step with the configured columns.
		ObjectTableModel tableModel = new ObjectTableModel(REPORT_COLUMNS, tableConfiguration, getSubReports(report));

		TableField tableField =
			FormFactory.newTableField("subReports", new FormTableModel(tableModel, context), false);

		context.addMember(tableField);
	}

	private void storeSubReports(StatusReport aReport) {
		TLClass type = aReport.tType();
		// The write happens only when the report's type declares a subReports part; a null type or
		// a type without that part leaves the report unchanged.
		if (type != null && type.getPart("subReports") != null) {
			Map<String, Object> theTransientValues =
				POSStatusReportHelper.INSTANCE.getTransientValuesForStatusReport(aReport);
			// If the transient map has no subReports entry, Map.get yields null and null is
			// written.
			aReport.setValue("subReports", theTransientValues.get("subReports"));
		}
	}

	private List<StatusReport> getSubReports(StatusReport aReport) {
		List<StatusReport> theResult = new ArrayList<>();
		// Closed reports use their stored sub reports; only work-in-progress reports derive rows
		// live from the project tree.
		if (!aReport.isWorkInProgress()) {
			Collection<? extends StatusReport> theSubReports = aReport.getSubReports();
			// A null or empty collection simply yields an empty table.
			if (!CollectionUtil.isEmptyOrNull(theSubReports)) {
				theResult.addAll(theSubReports);
			}
		} else {

			// Collect children of the given status reports owner.
			AbstractProjectElement theElement = (AbstractProjectElement) aReport.getOwner();
			for (StructuredElement theChild : theElement.getChildren((List<Class<?>>) null)) {

				// Get last report.
				StatusReport theLastReport = getLastReport(theChild);
				// Children with no closed report, or that are not StatusBasedMSRange, add no row,
				// so three children with one closed report give one row.
				if (theLastReport != null) {
					theResult.add(theLastReport);
				}
			}
		}

		return theResult;
	}

	/**
	 * Only StatusBasedMSRange elements carry a last closed report; every other structured element
	 * yields null.
	 */
	private StatusReport getLastReport(StructuredElement anElement) {
		return anElement instanceof StatusBasedMSRange
			? ((StatusBasedMSRange) anElement).getStatusReportLastClosed() : null;
	}
}
