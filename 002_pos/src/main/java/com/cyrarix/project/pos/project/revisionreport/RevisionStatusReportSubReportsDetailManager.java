package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.table.provider.GenericTableConfigurationProvider;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponentConstants;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Arrays;
import java.util.Collections;

/**
 * Specific {@link StatusReportDetailManager} that displays the sub reports of a revision
 * status report in a table.
 * 
 */
public class RevisionStatusReportSubReportsDetailManager extends StatusReportDetailManager.AbstractStatusReportDetailManager
        implements POSStatusReportComponentConstants {

	/** XML config tag name for the report table layout. */
	public static final String XML_CONFIG_REPORT_TABLE = "subReportsTable";

	/** The columns to display in the subreport table. */
	public static final String[] REPORT_COLUMNS = {
		"name",
		"Overall",
		"summary",
		"msRange",
		"projectName",
		"projectLead"
		};

	/**
	 * Constructor for configuration.
	 * @param aContext the instantiation context (not used).
	 * @param aConfig Configuration.
	 */
	public RevisionStatusReportSubReportsDetailManager(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
		// do nothing here
	}

	/**
	 * The table is read-only, so there is nothing to store.
	 */
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		this.addSubreportFields(aComp, aReport, aContext);
	}

	/**
	 * This always reports success without writing anything.
	 */
	public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		return true;
	}

	/**
	 * Adds the table listing the subreports.
	 * 
	 * @param component
	 *        the {@link StatusReportComponent} used as context
	 * @param report
	 *        the {@link StatusReport} to get the context from
	 * @param context
	 *        the form context to add the table field to
	 */
	private void addSubreportFields(StatusReportComponent component, StatusReport report, FormContext context) {
        // The table configuration has three layers. The generic type configuration comes first,
        // the XML table layout next, and the fixed REPORT_COLUMNS last.
        TableConfigurationProvider genericProvider =
            GenericTableConfigurationProvider.getTableConfigurationProvider("me:StatusReports.all");
		TableConfigurationProvider xmlConfig = component.getTableConfigProvider(XML_CONFIG_REPORT_TABLE);
		TableConfigurationProvider adjustColumns = 
		    GenericTableConfigurationProvider.adjustColumns(Arrays.asList(REPORT_COLUMNS), Collections.<String>emptySet());

		// now build the actual configuration
		TableConfiguration tableConfiguration = TableConfigurationFactory.build(
		    genericProvider,
		    xmlConfig,
		    adjustColumns
		);

        // build table model for the report list
		ObjectTableModel tableModel = new ObjectTableModel(REPORT_COLUMNS, tableConfiguration, CollectionUtil.toList(report.getSubReports()));

		// build table field for the report list
        TableField tableField = FormFactory.newTableField("subReports", new FormTableModel(tableModel, context), false);
		// The field is registered under the name "subReports". A second call on the same context
		// adds another member with that same name.
		context.addMember(tableField);
	}

}
