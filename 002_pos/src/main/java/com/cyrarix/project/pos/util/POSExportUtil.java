package com.cyrarix.project.pos.util;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.pos.layout.orgUnit.EditExportTemplatesPPTX;
import com.cyrarix.project.pos.layout.statusreport.POSPowerpointExportHandler.POSOfficeExportValueHolder;
import com.cyrarix.project.pos.model.ExportTemplate;
import com.cyrarix.project.pos.model.ExportTemplatePlaceholder;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;
import com.cyrarix.tool.export.ExportUtil;

import java.awt.Font;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exportklasse für POSProject.
 * 
 */
public class POSExportUtil {

	/**
	 * Konstante für den Key des Export-Titels.
	 */
	public static final String EXPORT_CHART_TITLE = "export.title";

	/**
	 * Character widths are measured with Calibri, plain style, at size 12, so every text cut for a
	 * PowerPoint export assumes that font. Another template font gives different line breaks.
	 */
	public static final CharSizeMap PPT_EXPORT_CHAR_SIZE_MAP =
		createFontCharSizeMap("Calibri", Font.PLAIN);

	/**
	 * The font size is fixed at 12. If the font manager has no Calibri configured, a plain AWT
	 * font of that name is built instead.
	 */
	private static FontCharSizeMap createFontCharSizeMap(String fontName, int fontStyle) {
		return new FontCharSizeMap(POSFontManager.getInstance().getFont(fontName, fontStyle, 12));
	}

	/**
	 * Gibt das Custom-Template zurück, das für das Element in Verbindung mit dem TemplateKey
	 * am nächsten steht. Wird kein Template für das Element gefunden, wird im Parent nachgesehen.
	 */
	public static ExportTemplate getCustomTemplateFromOrgUnit(POSOrgUnit orgUnit, String templateType) {
		// Templates are looked up by name here, so templateType must equal the name stored on the
		// template.
		Map<String, ExportTemplate> customTemplatesMap = getCustomTemplatesMap(orgUnit);
		ExportTemplate exportTemplate = customTemplatesMap.get(templateType);
		if (exportTemplate != null) {
			return exportTemplate;
		} else {
			// If this unit has no template of the type, the parent chain is walked upward. The
			// walk stops at the first parent that is not a POSOrgUnit and then returns null.
			StructuredElement parent = orgUnit.getParent();
			if (parent instanceof POSOrgUnit) {
				return getCustomTemplateFromOrgUnit((POSOrgUnit) parent, templateType);
			}
		}
		return null;
	}

	/**
	 * Gibt eine Map zurück mit allen OrgUnit-Templates. Key ist der Name des Templates.
	 */
	public static Map<String, ExportTemplate> getCustomTemplatesMap(POSOrgUnit orgUnit) {
		Map<String, ExportTemplate> templatesMap = new HashMap<>();
		// The "templates" attribute holds a collection of templates; a null value counts as no
		// templates.
		final Collection<ExportTemplate> templates = (Collection<ExportTemplate>) orgUnit.getValue("templates");
		if (templates != null) {
			for (ExportTemplate customTemplate : templates) {
				// When two templates share a name, the later one in the list wins.
				templatesMap.put(customTemplate.getName(), customTemplate);
			}
		}
		return templatesMap;
	}

	/**
	 * Erzeugt einen PPTExportValueHolder für den Export eines Werts auf ein Template
	 */
	public static OfficeExportValueHolder getOfficeExportValueHolder(Object contextObject, String templateType, OfficeExportValueHolder exportContent,
																	 Map<String, Object> titlePageValues) {
		final ExportTemplate customTemplate = getCustomExportTemplate(contextObject, templateType);
		// Without a custom template the map stays null, and cutText then passes every title value
		// through unchanged.
		final Map<String, ExportTemplatePlaceholder> placeholderMap =
			customTemplate != null ? convertToPlaceholderMap(customTemplate.getPlaceholders()) : null;

		Map<String, Object> exportValues = getCuttedTitlePageValues(titlePageValues, placeholderMap);

		// The whole export content is inserted as added slides under this fixed key. The key must
		// not clash with a title-page placeholder, because it would overwrite that value.
		exportValues.put("ADDSLIDES_CONTENT", new SlideReplacement(null, CollectionUtil.intoList(exportContent)));
		// With no custom template, the default template name is the entry for templateType in the
		// defaults table. It is null if the type is not listed.
		OfficeExportValueHolder holder =
			createPPTExportValueHolder(customTemplate, exportContent.downloadFileName,
				exportValues, EditExportTemplatesPPTX.TEMPLATE_FIELD_NAME_DEFAULTS.get(templateType));
		return holder;
	}

	/**
	 * Gibt eine neue Map mit den abgeschnittenen (auf Placeholder-Einträgen basierenden) Werten der Metadaten aus.
	 */
	private static Map<String, Object> getCuttedTitlePageValues(Map<String, Object> titlePageValues,
				Map<String, ExportTemplatePlaceholder> placeholderMap) {
		Map<String, Object> exportValues = new HashMap<>();
		if (titlePageValues != null) {
			for (String placeholder : titlePageValues.keySet()) {
				Object value = titlePageValues.get(placeholder);
				// Only String values are shortened; other non-null values are copied as they are.
				// Null values are dropped, so their placeholders get no entry.
				if (value instanceof String) {
					exportValues.put(placeholder, cutText((String) value, placeholderMap, placeholder));
				} else if (value != null) {
					exportValues.put(placeholder, value);
				}
			}
		}
		return exportValues;
	}

	/**
	 * Gibt das Custom-Export-Template des gegebenen Typs für das Kontext-Objekt zurück.
	 */
	public static ExportTemplate getCustomExportTemplate(Object contextObject, String templateType) {
		ExportTemplate exportTemplate = null;
		Object orgUnit = null;
		if (contextObject instanceof RiskItem) {
			// A risk item or status report is first mapped to its version holder or owner. Only
			// then is the org unit resolved from that object.
			contextObject = ((RiskItem) contextObject).getRiskItemVersionHolder();
		} else if (contextObject instanceof StatusReport) {
			contextObject = ((StatusReport) contextObject).getOwner();
		}
		if (contextObject instanceof AbstractProjectElement) {
			// getProject() is assumed to be non-null for a project element. A null project would
			// throw here.
			orgUnit = ((AbstractProjectElement) contextObject).getProject().getValue("orgUnit");
		} else if (contextObject instanceof ProjectProgram) {
			orgUnit = ((ProjectProgram) contextObject).getValue("orgUnit");
		} else if (contextObject instanceof POSOrgUnit) {
			orgUnit = contextObject;
		}
		if (orgUnit instanceof POSOrgUnit) {
			exportTemplate = getCustomTemplateFromOrgUnit((POSOrgUnit) orgUnit, templateType);
		}
		return exportTemplate;
	}

	/**
	 * Gibt eine Map mit den PlaceholderNamen als Key zurück.
	 */
	public static Map<String, ExportTemplatePlaceholder> convertToPlaceholderMap(List<ExportTemplatePlaceholder> placeholders) {
		Map<String, ExportTemplatePlaceholder> placeholderMap = new HashMap<>();
		// The placeholders list must not be null. Duplicate names keep the last placeholder.
		for (ExportTemplatePlaceholder placeholder : placeholders) {
			placeholderMap.put(placeholder.getName(), placeholder);
		}
		return placeholderMap;
	}

	/**
	 * Kürzt einen einzelnen Text anhand der im Placeholder konfigurierten Zeilen und Spalten.<br>
	 * Der gegebene Key identifiziert den Placeholder mit den Kürzungs-Informationen.
	 */
     public static String cutText(String string, Map<String, ExportTemplatePlaceholder> placeholderMap, String placeholderKey) {
	
		if (placeholderMap != null && placeholderMap.containsKey(placeholderKey)) {
			ExportTemplatePlaceholder placeholder = placeholderMap.get(placeholderKey);
			Integer placeholderRows = placeholder.getRows();
			Integer placeholderCols = placeholder.getCols();
			if (placeholderRows != null && placeholderCols != null) {
				int rows = placeholderRows;
				int cols = placeholderCols;
				// Cutting happens only when both limits are set and 0 or more. A value of -1 or
				// lower means no limit, and the text stays whole.
				if (rows > -1 && cols > -1) {
					string = ExportUtil.cutText(string, rows, cols, PPT_EXPORT_CHAR_SIZE_MAP);
				}
			}
		}
		return string;
	}

	/**
	 * Gibt anhand des Templates einen Exportwert-Holder zurück, der die Daten auf das Template darstellt.
	 */
	public static OfficeExportValueHolder createPPTExportValueHolder(ExportTemplate customTemplate, String exportFileName, Map<String, Object> values, String defaultTemplateName) {
		if (customTemplate != null) {
			// The custom template's stored content is cast to BinaryData, so getTemplate() must
			// return that type.
			return new POSOfficeExportValueHolder((BinaryData) customTemplate.getTemplate(), customTemplate.getTemplateName(), exportFileName,
				values, false);
		} else {
			return new OfficeExportValueHolder(defaultTemplateName, exportFileName, values, false);
		}
	}

}
