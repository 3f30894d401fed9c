/*
 * Applies the edits of the export-template form to a POSOrgUnit. For each template field name, it
 * creates, updates or deletes the unit's custom ExportTemplate and its placeholders, then writes
 * the remaining templates back to the "templates" attribute. If a template field was changed to
 * empty, handleCommand first suspends and shows a confirmation dialog listing the affected groups.
 * Choosing YES replays the command with RESUME_TEMPLATE_DELETION set, so the second pass skips the
 * check and reaches super.handleCommand, which leads to storeChanges. Form members are found by
 * name: name + "_Group", "placeholdersGroups" + name and name + "_TABLELIST".
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayDimension;
import com.cyrarix.layout.DisplayUnit;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ConstantDisplayValue;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.DataField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.messagebox.MessageArea;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.structure.DefaultLayoutData;
import com.cyrarix.layout.structure.Scrolling;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.ExportTemplate;
import com.cyrarix.project.pos.model.ExportTemplatePlaceholder;
import com.cyrarix.project.pos.model.POSElementFactory;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.util.POSExportUtil;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link ApplyExportTemplatesCommandHandler} stores changes of EditExportTemplates component into the POSOrgUnit
 */
public class ApplyExportTemplatesCommandHandler extends AbstractApplyCommandHandler {

    /**
     * ID of this handler
     */
    public static final String COMMAND_ID = "applyExportTemplates";

    /**
     * Argument key that marks the resumed call; its value is null, and only the key's presence is
     * checked.
     */
    private static final String RESUME_TEMPLATE_DELETION = "resumeTemplateDeletion";

    /**
     * Creates a {@link ApplyExportTemplatesCommandHandler}.
     *  
     */
    public ApplyExportTemplatesCommandHandler(InstantiationContext context, Config config) {
        super(context, config);
    }

	/**
	 * Size of the confirmation dialog: 500 by 200 pixels, with scrolling when content overflows.
	 */
	private final DefaultLayoutData LAYOUT = new DefaultLayoutData(
		DisplayDimension.dim(500, DisplayUnit.PIXEL), 100,
		DisplayDimension.dim(200, DisplayUnit.PIXEL), 100, Scrolling.AUTO);

	@Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
			Map<String, Object> someArguments) {

		List<FormGroup> templateGroupsToReset = checkTemplateFieldCleared(aComponent);

		// The dialog appears only when some template was cleared and this is not already the
		// resumed call; otherwise the changes are applied directly.
		if (!Utils.isEmpty(templateGroupsToReset) && !someArguments.containsKey(RESUME_TEMPLATE_DELETION)) {
			HandlerResult resume = HandlerResult.suspended();

			MessageArea message = getConfirmMessage(templateGroupsToReset, aComponent);

			// The continuation re-runs this command with the marker argument added, so confirming
			// goes straight to storing.
			Command continuation = resume.resumeContinuation(Collections.singletonMap(RESUME_TEMPLATE_DELETION, null));
			MessageBox.confirm(aContext.getWindowScope(), LAYOUT,
				false, new ConstantDisplayValue(
					Resources.getInstance().getString(aComponent.getResPrefix().key("confirm"))), message,
					new CommandModel[] { MessageBox.button(MessageBox.ButtonType.YES, continuation),
							MessageBox.button(MessageBox.ButtonType.NO) });

			// Returning the suspended result means nothing is stored unless the user confirms with
			// YES.
			return resume;
		}
        return super.handleCommand(aContext, aComponent, model, someArguments);
    }

	/**
	 * Collects the groups whose template field was changed to an empty value; for components other
	 * than EditExportTemplatesPPTX the list stays empty, so no confirmation is asked.
	 */
	private List<FormGroup> checkTemplateFieldCleared(LayoutComponent aComponent) {
		List<FormGroup> templateGroupsToReset = new ArrayList<>();

        if (aComponent instanceof EditExportTemplatesPPTX) {
			FormContext context = ((EditExportTemplatesPPTX) aComponent).getFormContext();
            Set<String> templateFieldNames = EditExportTemplatesPPTX.TEMPLATE_FIELD_NAME_DEFAULTS.keySet();

            for (String templateFieldName : templateFieldNames) {
				FormGroup templateContentGroup = (FormGroup) context.getMember(templateFieldName + "_Group");
                FormMember templateField = templateContentGroup.getMember(templateFieldName);

				// A field counts as cleared only if it is changed, is a DataField and holds an
				// empty value; an untouched empty field is ignored.
				if (templateField.isChanged() && templateField instanceof DataField
						&& Utils.isEmpty(((DataField) templateField).getValue())) {

					templateGroupsToReset.add(templateContentGroup);
                }
            }
        }

		return templateGroupsToReset;
	}

	private MessageArea getConfirmMessage(List<FormGroup> templateGroupsToReset, LayoutComponent aComponent) {

		// Renders a three-row table: an info text, a bullet list of the affected group labels, and
		// a closing text.
		return new MessageArea(MessageBox.MessageType.CONFIRM.getTypeImage()) {
			@Override
			protected void writeMessage(DisplayContext context, TagWriter out) throws IOException {
				Resources resources = Resources.getInstance();

				out.beginTag("table");

				out.beginTag("tr");
				out.beginTag("td");

				out.writeText(
						resources.getString(aComponent.getResPrefix().key("resetToDefaultInfo")));

				out.endTag("td");
				out.endTag("tr");

				out.beginTag("tr");
				out.beginTag("td");

				out.beginTag("ul");
				for (FormGroup group : templateGroupsToReset) {
					out.beginTag("li");
					out.writeText(group.getLabel());
					out.endTag("li");
				}
				out.endTag("ul");

				out.endTag("td");
				out.endTag("tr");

				out.beginTag("tr");
				out.beginTag("td");
				out.writeText(
						resources.getString(aComponent.getResPrefix().key("resetToDefaultApply")));
				out.endTag("td");
				out.endTag("tr");

				out.endTag("table");
			}
		};
	}

    @Override
    protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		// Any other model stores nothing and reports false.
		if (model instanceof POSOrgUnit) {

			Map<String, ExportTemplate> customTemplatesMap =
				POSExportUtil.getCustomTemplatesMap((POSOrgUnit) model);

            Set<String> templateFieldNames = EditExportTemplatesPPTX.TEMPLATE_FIELD_NAME_DEFAULTS.keySet();
            for (String templateFieldName : templateFieldNames) {

				FormGroup templateContentGroup =
					(FormGroup) formContext.getMember(templateFieldName + "_Group");
				FormGroup placeholderGroup =
					(FormGroup) templateContentGroup.getMember("placeholdersGroups" + templateFieldName);
                FormMember templateField = templateContentGroup.getMember(templateFieldName);

				// Templates whose file field and placeholder table are both unchanged are skipped
				// entirely.
				if (templateField instanceof DataField
						&& (templateField.isChanged() || placeholderGroup.isChanged())) {

					Object templateFieldValue = ((DataField) templateField).getDataItem();

					// Only a BinaryData value counts as an uploaded file; any other value,
					// including null, is handled as a cleared template.
					if (templateFieldValue instanceof BinaryData) {

						// template is set
						if (customTemplatesMap.keySet().contains(templateFieldName)) {

							ExportTemplate customExportTemplate = customTemplatesMap.get(templateFieldName);
							// The file and the placeholders are updated independently, each only
							// if its own part of the form changed.
							if (templateField.isChanged()) {
								updateExportTemplate(templateFieldValue, customExportTemplate);
                            }

                            if (placeholderGroup.isChanged()) {
                                updateExportTemplatePlaceholders(templateContentGroup, templateFieldName, customExportTemplate);
                            }
                        } else {
                            // no custom template yet: create one if a new template file has been set
							if (templateField.isChanged()) {
								ExportTemplate customExportTemplate =
									createExportTemplate(templateContentGroup, templateFieldName, templateFieldValue);
                                customTemplatesMap.put(templateFieldName, customExportTemplate);
                            }

                        }
					} else {

						if (customTemplatesMap.keySet().contains(templateFieldName)) {

							ExportTemplate customExportTemplate = customTemplatesMap.get(templateFieldName);

							// template has been cleared: delete its placeholders
							for (ExportTemplatePlaceholder placeholder : customExportTemplate
									.getPlaceholders()) {
                                // The template's placeholders are deleted first, then the template
                                // itself is removed from the map and deleted.
                                placeholder.tDelete();
                            }

                            // delete customExportTemplate
                            customTemplatesMap.remove(templateFieldName);
							customExportTemplate.tDelete();
						}
					}
				}
            }
            ((POSOrgUnit) model).setValue("templates", customTemplatesMap.values());
            // Reached for every POSOrgUnit model, even when no template changed.
            return true;
        }
        return false;
    }

    /**
     * Replaces the stored file and takes the template name from the uploaded file's name; the
     * value must be BinaryData for the cast.
     */
    private void updateExportTemplate(Object templateFieldValue, ExportTemplate customExportTemplate) {
        customExportTemplate.setTemplate(templateFieldValue);
        customExportTemplate.setTemplateName(((BinaryData)templateFieldValue).getName());
    }

	/**
	 * Matches placeholders to table rows by index, so row i updates placeholder i; this requires
	 * at least as many placeholders as rows, since placeholders.get(i) is called for every row.
	 */
	private void updateExportTemplatePlaceholders(FormGroup placeholderGroup, String templateFieldName,
			ExportTemplate customExportTemplate) {
		TableField placeholderTable = (TableField) placeholderGroup.getMember(templateFieldName + "_TABLELIST");
		List<HashMap<String, Object>> allRows =
			CollectionUtil.toList(placeholderTable.getTableModel().getAllRows());
        List<ExportTemplatePlaceholder> placeholders = customExportTemplate.getPlaceholders();
        for (int i = 0; i < allRows.size(); i++) {
            ExportTemplatePlaceholder placeholder = placeholders.get(i);
			HashMap<String, Object> tableRow = allRows.get(i);

            placeholder.setName(FormFieldHelper.getStringValue(tableRow.get("column_name")));
            placeholder.setRows(FormFieldHelper.getLongValue(tableRow.get("column_rows")));
            placeholder.setCols(FormFieldHelper.getLongValue(tableRow.get("column_cols")));
        }
    }

	/**
	 * Creates a template named after the field, with the uploaded file, and creates one
	 * placeholder per table row, carrying that row's name, rows and cols values.
	 */
	private ExportTemplate createExportTemplate(FormGroup placeholderGroup, String templateFieldName,
			Object templateFieldValue) {

		ExportTemplate customExportTemplate =
			(ExportTemplate) POSElementFactory.getInstance().createNewWrapper("ExportTemplate");

        customExportTemplate.setName(templateFieldName);
        customExportTemplate.setTemplate(templateFieldValue);
        customExportTemplate.setTemplateName(((BinaryData)templateFieldValue).getName());

        List<ExportTemplatePlaceholder> customPlaceholders = new ArrayList<>();

		TableField placeholderTable = (TableField) placeholderGroup.getMember(templateFieldName + "_TABLELIST");
		Collection<HashMap<String, Object>> allRows = placeholderTable.getTableModel().getAllRows();

		for (HashMap<String, Object> row : allRows) {
			ExportTemplatePlaceholder placeholder = (ExportTemplatePlaceholder) POSElementFactory.getInstance()
					.createNewWrapper("ExportTemplatePlaceholder");

			placeholder.setName(FormFieldHelper.getStringValue(row.get("column_name")));
			placeholder.setRows(FormFieldHelper.getLongValue(row.get("column_rows")));
			placeholder.setCols(FormFieldHelper.getLongValue(row.get("column_cols")));

			customPlaceholders.add(placeholder);
        }
        // The placeholders are attached in the order the table model returned its rows, the same
        // index order that updateExportTemplatePlaceholders relies on later.
        customExportTemplate.setPlaceholders(customPlaceholders);

        return customExportTemplate;
    }

}
