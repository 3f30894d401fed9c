/*
 * Produces PoS-specific export content on top of the risk export support: Excel header rows naming
 * the context element and its responsible person, unwrapping of filter-component models before
 * export, and placeholder values for presentation exports. Both Excel methods read name and
 * responsible person in the same way from project elements or programs. The streaming variant
 * writes rows through the writer, while the list variant appends cell values and returns the next
 * free row. The placeholder method fills a map under fixed keys and cuts labels to fit one line of
 * a shared font measure.
 */
package com.cyrarix.project.pos.layout.table;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.layout.ListModelFilterConfiguration;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.project.pos.layout.statusreport.StatusReportGridFilterComponent;
import com.cyrarix.project.pos.layout.util.PPTExportPlaceholders;
import com.cyrarix.project.pos.util.I18NConstants;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.risk.export.RiskExportSupport;
import com.cyrarix.tool.export.ExcelExportSupport;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * {@link ExcelExportSupport} for PoS specific excel exports.
 * 
 */
public class POSExportSupport extends RiskExportSupport implements PPTExportPlaceholders {
	
	/** Font context for the export */
	public static final CharSizeMap FONT_CONTEXT_VALUES = new FontCharSizeMap("Calibri", 0, 20);

	/**
	 * Returns the configured instance of {@link POSExportSupport} for the current
	 * application.
	 */
	public static POSExportSupport getInstance() {
		// The instance is created by the base class; it is returned only when the application
		// configures this subclass, otherwise a ClassCastException names the misconfiguration.
		ExcelExportSupport configuredInstance = ExcelExportSupport.newInstance();
		if (configuredInstance instanceof POSExportSupport) {
			return (POSExportSupport) configuredInstance;
		} else {
			throw new ClassCastException("Invalid application configuration: "
				+ POSExportSupport.class.getSimpleName() + " not configured as " + ExcelExportSupport.class.getSimpleName()
				+ ".");
		}
	}

	protected void exportContextSpecificExcelContent(Wrapper model, ExcelWriter writer, Resources resources)
			throws IOException {
		// For models that are neither project elements nor programs, responsible stays null and
		// the name falls back to the model's resource label, so both header rows are always
		// written.
		PersonContact responsible = null;
		String contextEltName = null;
		if (model instanceof AbstractProjectElement) {
			responsible = ((AbstractProjectElement) model).getResponsible();
			contextEltName = ((AbstractProjectElement) model).getName();
		} else if (model instanceof ProjectProgram) {
			responsible = ((ProjectProgram) model).getResponsible();
			contextEltName = ((ProjectProgram) model).getName();
		} else {
			contextEltName = MetaResourceProvider.INSTANCE.getLabel(model);
		}
		// contextEltName is already a string here; it passes through the label provider once more
		// before being appended after the localized prefix.
		writer.write(resources.getString(I18NConstants.CONTEXT_ELT) + ": "
			+ MetaLabelProvider.INSTANCE.getLabel(contextEltName));
		// Each header line is followed by newRow, so the caller's content starts on the row after
		// the responsible line.
		writer.newRow();
		writer.write(resources.getString(I18NConstants.RESPONSIBLE) + ": "
			+ MetaLabelProvider.INSTANCE.getLabel(responsible));
		writer.newRow();
	}

	protected int exportExcelContent(Wrapper model, List<ExcelValue> excelValues, int row, Resources resources) {
		PersonContact responsible = null;
		String contextEltName = null;
		if (model instanceof AbstractProjectElement) {
			responsible = ((AbstractProjectElement) model).getResponsible();
			contextEltName = ((AbstractProjectElement) model).getName();
		} else if (model instanceof ProjectProgram) {
			responsible = ((ProjectProgram) model).getResponsible();
			contextEltName = ((ProjectProgram) model).getName();
		} else {
			// Unlike the streaming variant, other models get no header; the row is returned
			// unchanged so the caller continues at the same position.
			return row;
		}
		// Example: called with row 3, the context line goes to row 3 column 0, the responsible
		// line to row 4, and 5 is returned.
		excelValues.add(new ExcelValue(row, 0,
			resources.getString(I18NConstants.CONTEXT_ELT) + ": " + MetaLabelProvider.INSTANCE.getLabel(contextEltName)));
		row++;
		excelValues.add(new ExcelValue(row, 0,
			resources.getString(I18NConstants.RESPONSIBLE) + ": " + MetaLabelProvider.INSTANCE.getLabel(responsible)));
		row++;
		return row;
	}

	@Override
	protected Object getExportModel(Object aModel) {
		// The superclass unwrapping runs first, so filter models are recognized only in the form
		// it returns.
		aModel = super.getExportModel(aModel);
		if (aModel instanceof ListModelFilterConfiguration) {
			/* Get the model of the filter component. */
			aModel = (((ListModelFilterConfiguration) aModel).getModel());
		} else if (aModel instanceof StatusReportGridFilterComponent.StatusReportGridFilterModel) {
			// Status-report grid filter models are replaced by their inner filter model, which is
			// what gets exported.
			aModel = (((StatusReportGridFilterComponent.StatusReportGridFilterModel) aModel).getFilterModel());
		}
		return aModel;
	}

	@Override
	public void exportAdditionalPPTContextValues(Map<String, Object> exportValues, Object contextObject) {
		// Total character width for a label line including its type prefix; each value gets only
		// the columns left after its prefix.
		int maxNumberChars = 56;
		if (contextObject instanceof AbstractProjectElement) {
			Project project = ((AbstractProjectElement) contextObject).getProject();
			// For any project element in context, the main-type entries describe its owning
			// project rather than the element itself.
			String modelType = MetaResourceProvider.INSTANCE.getLabel(project.tType());
			modelType = modelType.concat(":");
			exportValues.put("VALUE_LABEL_MAIN_TYPE", modelType);
			exportValues.put("VALUE_MAIN_TYPE",
				getExportLabel(project, 1, (maxNumberChars - modelType.length())));
			// Current-element entries are added only for elements below a project; for a project
			// itself the main-type entries already describe it.
			if (!(contextObject instanceof Project)) {
				// The type label here comes from the model naming convention key, not from the
				// resource provider used for the project.
				modelType =
					Resources.getInstance()
						.getString(
							TLModelNamingConvention.getTypeLabelKey(((AbstractProjectElement) contextObject).tType()));
				modelType = modelType.concat(":");
				exportValues.put("VALUE_LABEL_CURR_ELT_TYPE", modelType);
				exportValues.put("VALUE_CURR_ELT_TYPE",
					getExportLabel(contextObject, 1, (maxNumberChars - modelType.length())));
			}
		} else if (contextObject instanceof ProjectProgram) {
			String modelType = MetaResourceProvider.INSTANCE.getLabel(((ProjectProgram) contextObject).tType());
			modelType = modelType.concat(":");
			exportValues.put("VALUE_LABEL_MAIN_TYPE", modelType);
			exportValues.put("VALUE_MAIN_TYPE",
				getExportLabel(contextObject, 1, (maxNumberChars - modelType.length())));
		}
		// Date and user placeholders are set for every context object, including ones that are
		// neither project elements nor programs.
		exportValues.put("VALUE_LABEL_DATE_OF_EXPORT",
			Resources.getInstance().getString(com.cyrarix.reporting.flex.chart.component.export.I18NConstants.DATE_LABEL));
		// The export date is the moment of this call, formatted with the application's date
		// format.
		exportValues.put("VALUE_DATE_OF_EXPORT",
			HTMLFormatter.getInstance().getDateFormat().format(new Date()));
		exportValues.put("VALUE_LABEL_CURRENT_USER",
			Resources.getInstance().getString(com.cyrarix.reporting.flex.chart.component.export.I18NConstants.USER_LABEL));
		String currentUser =
			MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper());
		exportValues.put("VALUE_CURRENT_USER", currentUser);
	}

	private String getExportLabel(Object object, int rows, int cols) {
		// The label is shortened to the given rows and columns, measured with FONT_CONTEXT_VALUES,
		// the Calibri size map.
		String label = MetaResourceProvider.INSTANCE.getLabel(object);
		label = ExportUtil.cutText(label, rows, cols, FONT_CONTEXT_VALUES);
		return label;
	}
}
