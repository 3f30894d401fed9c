/*
 * Builds the edit form for an org unit's PowerPoint report templates, with one collapsed group per
 * key in TEMPLATE_FIELD_NAME_DEFAULTS. Each group holds an upload field, a group of placeholder
 * input fields, and a table that shows those fields row by row. createFormContext fills both from
 * the unit's custom template (its own or one found through POSExportUtil). Without one, it loads
 * the bundled file through setDataFieldDefaultValue and the static default placeholder tuples.
 * Placeholder fields stay editable only for a template the unit owns, and a value listener
 * switches this when a new file arrives. Uploads must pass checkFileName, which requires a name
 * ending in "pptx".
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.MapBuilder;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.col.TupleFactory.Tuple;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.NullDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.dsa.DataAccessProxy;
import com.cyrarix.dsa.util.MimeTypes;
import com.cyrarix.knowledge.gui.layout.upload.DefaultDataItem;
import com.cyrarix.knowledge.gui.layout.upload.FileNameConstraint;
import com.cyrarix.knowledge.gui.layout.upload.FileNameStrategy;
import com.cyrarix.knowledge.gui.layout.upload.SimpleFileNameStrategy;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.constraints.RangeConstraint;
import com.cyrarix.layout.form.model.DataField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.project.pos.layout.util.PPTExportPlaceholders;
import com.cyrarix.project.pos.model.ExportTemplate;
import com.cyrarix.project.pos.model.ExportTemplatePlaceholder;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.util.POSExportUtil;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@link EditComponent} for editing reporting templates (*.pptx).
 */
public class EditExportTemplatesPPTX extends EditComponent implements FileNameStrategy, PPTExportPlaceholders {

	/**
	 * TypedConfiguration interface definition.
	 */
	public static interface Config extends EditComponent.Config {

		/**
		 * Returns the command used to apply the templates.
		 * @return Never <code>null</code>.
		 */
		@StringDefault("applyExportTemplates")
		String getApplyCommand();

		/**
		 * Returns the command used to delete all uploaded templates.
		 * 
		 * @return The respective command name, <code>null</code> by default.
		 */
		@NullDefault
		String getDeleteCommand();

	}

	/**
	 * {@link FormFieldHelper} used to create the controls of the placeholder fields.
	 */
	private FormFieldHelper fieldHelper = new FormFieldHelper();

	/**
	 * Prefix of generated placeholder field names, joined with a column name and the row index,
	 * e.g. "field_column_rows2" for the rows field of the third row, so names stay unique inside
	 * one placeholder group.
	 */
	private static final String FIELD_PREFIX = "field_";

	/**
	 * Name of the table field/group for the placeholders.
	 */
	public static final String PLACEHOLDER_TABLE_GROUP = "placeholdersGroups";
	
	/**
	 * Column holding the placeholder object itself.
	 */
	public static final String COLUMN_SELF = "column_self";
	
	/**
	 * Column name for the placeholder table.
	 */	
	public static final String COLUMN_NAME = "column_name";
	
	/**
	 * Column name for the placeholder table.
	 */	
	public static final String COLUMN_ROWS = "column_rows";

	/**
	 * Column name for the placeholder table.
	 */	
	public static final String COLUMN_COLS = "column_cols";
	
	/**
	 * Column order of the placeholder table; COLUMN_SELF is not listed, so the placeholder object
	 * that custom rows store under it is carried in the row map but not shown as a column.
	 */
	private String[] PLACEHOLDER_TABLE_COL_NAMES = new String[] { COLUMN_NAME, COLUMN_ROWS, COLUMN_COLS };

	/**
	 * Mapping of template field names to their default placeholder values.
	 * 
	 * e.g "template_project_de" maps onto a list of {@link TupleFactory.Tuple}s (name, rows, columns) which
	 * correspond to the default placeholder values for the placeholder table group with the name
	 * "placeholdersGroups+template_project_de"
	 */
	public static final Map<String, List<Tuple>> PLACEHOLDER_TABLE_DEFAULT_VALUES = initDefaultPlaceholders();
	
	/** 
	 * Name of the {@link DataField} for German project-based reports.
	 */
	public static final String PROJECT_BASED_REPORT_TEMPLATE_DE = "template_project_de";

	/**
	 * Name of the {@link DataField} for English project-based reports.
	 */
	public static final String PROJECT_BASED_REPORT_TEMPLATE_EN = "template_project_en";

	/**
	 * Name of the {@link DataField} for German program-based reports.
	 */
	public static final String PROGRAM_BASED_REPORT_TEMPLATE_DE = "template_program_de";

	/**
	 * Name of the {@link DataField} for English program-based reports.
	 */
	public static final String PROGRAM_BASED_REPORT_TEMPLATE_EN = "template_program_en";

	/**
	 * Name of the {@link DataField} for German business reports.
	 */
	public static final String BUSINESS_REPORT_TEMPLATE_DE = "template_business_report_de";

	/**
	 * Name of the {@link DataField} for English business reports.
	 */
	public static final String BUSINESS_REPORT_TEMPLATE_EN = "template_business_report_en";

	/**
	 * Name mapping for template field and its default values
	 * 
	 * e.g "template_project_de" maps onto "/baseTemplates/projectBasedReports/ProjectBasedReportsTemplate_de.pptx
	 */
	public static Map<String, String> TEMPLATE_FIELD_NAME_DEFAULTS = new MapBuilder()
				.put(PROJECT_BASED_REPORT_TEMPLATE_DE, "/baseTemplates/projectBasedReports/ProjectBasedReportsTemplate_de.pptx")
				.put(PROJECT_BASED_REPORT_TEMPLATE_EN, "/baseTemplates/projectBasedReports/ProjectBasedReportsTemplate_en.pptx")
				.put(PROGRAM_BASED_REPORT_TEMPLATE_DE, "/baseTemplates/programBasedReports/ProgramBasedReportsTemplate_de.pptx")
				.put(PROGRAM_BASED_REPORT_TEMPLATE_EN, "/baseTemplates/programBasedReports/ProgramBasedReportsTemplate_en.pptx")
				.put(BUSINESS_REPORT_TEMPLATE_DE, "/baseTemplates/businessReport/BusinessReportTemplate_de.pptx")
				.put(BUSINESS_REPORT_TEMPLATE_EN, "/baseTemplates/businessReport/BusinessReportTemplate_en.pptx").toMap();

	/**
	 * Initializes the default placeholders for all report templates.
	 */
	private static Map<String, List<Tuple>> initDefaultPlaceholders() {
		// Each template key gets a list of (name, rows, cols) tuples; German and English keys get
		// equal contents but separate list instances.
		Map<String, List<Tuple>> defaultPlaceholderValues = new HashMap<>();
		List<Tuple> placeholderTuples = new ArrayList<>() ;
		placeholderTuples.add(TupleFactory.newTuple("VALUE_TITLE", 1, 31));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_DATE_OF_EXPORT", 1, 50));
		// The export date has no row or column count, so both tuple values are null and
		// createPlaceholderRows makes its number fields immutable.
		placeholderTuples.add(TupleFactory.newTuple("VALUE_DATE_OF_EXPORT", null, null));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_MAIN_TYPE", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_MAIN_TYPE", 1, 46));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURR_ELT_TYPE", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURR_ELT_TYPE", 1, 46));
		defaultPlaceholderValues.put(PROJECT_BASED_REPORT_TEMPLATE_DE, placeholderTuples);
		
		placeholderTuples = new ArrayList<>() ;
		placeholderTuples.add(TupleFactory.newTuple("VALUE_TITLE", 1, 31));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_DATE_OF_EXPORT", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_DATE_OF_EXPORT", null, null));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_MAIN_TYPE", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_MAIN_TYPE", 1, 46));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURR_ELT_TYPE", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURR_ELT_TYPE", 1, 46));
		defaultPlaceholderValues.put(PROJECT_BASED_REPORT_TEMPLATE_EN, placeholderTuples);
		
		// Program-based templates have no title or current-element placeholders, and their main
		// type allows 48 columns instead of 46.
		placeholderTuples = new ArrayList<>() ;
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_DATE_OF_EXPORT", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_DATE_OF_EXPORT", null, null));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_MAIN_TYPE", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_MAIN_TYPE", 1, 48));
		defaultPlaceholderValues.put(PROGRAM_BASED_REPORT_TEMPLATE_DE, placeholderTuples);
		
		placeholderTuples = new ArrayList<>() ;
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_DATE_OF_EXPORT", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_DATE_OF_EXPORT", null, null));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_MAIN_TYPE", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_MAIN_TYPE", 1, 48));
		defaultPlaceholderValues.put(PROGRAM_BASED_REPORT_TEMPLATE_EN, placeholderTuples);
		
		// Business reports add VALUE_SETTING_NAME and have no type placeholders at all.
		placeholderTuples = new ArrayList<>() ;
		placeholderTuples.add(TupleFactory.newTuple("VALUE_SETTING_NAME", 1, 45));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_DATE_OF_EXPORT", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_DATE_OF_EXPORT", null, null));
		defaultPlaceholderValues.put(BUSINESS_REPORT_TEMPLATE_DE, placeholderTuples);
		
		placeholderTuples = new ArrayList<>() ;
		placeholderTuples.add(TupleFactory.newTuple("VALUE_SETTING_NAME", 1, 45));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_CURRENT_USER", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_LABEL_DATE_OF_EXPORT", 1, 50));
		placeholderTuples.add(TupleFactory.newTuple("VALUE_DATE_OF_EXPORT", null, null));
		defaultPlaceholderValues.put(BUSINESS_REPORT_TEMPLATE_EN, placeholderTuples);
		
		return defaultPlaceholderValues;
	}
	
	/**
	 * Creates a new instance with the given {@link Config}-object.
	 * 
	 * @see EditComponent#EditComponent(InstantiationContext, Config)
	 */
	public EditExportTemplatesPPTX(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	public FormContext createFormContext() {
		// The context is always returned; when the model is not a POSOrgUnit it stays without
		// members.
		FormContext context = new FormContext(this);
		Resources resources = Resources.getInstance();
		Object model = getModel();
		if (model instanceof POSOrgUnit) {
			
			// One content group per template key; since every name below is derived from the key,
			// the groups and their fields never share names.
			for (String templateFieldName : TEMPLATE_FIELD_NAME_DEFAULTS.keySet()) {
				
				// The group name is the key plus "_Group", e.g. "template_project_de_Group", and
				// it starts collapsed.
				FormGroup templateContentGroup = new FormGroup(templateFieldName + "_Group", getResPrefix());
				templateContentGroup.setCollapsed(true);
				DataField templateField = FormFactory.newDataField(templateFieldName);
				// The constraint is built with this component, so uploads are checked by
				// checkFileName further down.
				templateField.setFileNameConstraint(new FileNameConstraint(this));
				templateField.setControlProvider(DefaultFormFieldControlProvider.INSTANCE);
				templateField.setLabel(resources.getString(getResPrefix().key("templateFieldLabel")));
				templateContentGroup.addMember(templateField);

				// This may be the unit's own template or one inherited from a parent; the check
				// against getCustomTemplatesMap below tells the two apart.
				ExportTemplate customTemplate = POSExportUtil.getCustomTemplateFromOrgUnit((POSOrgUnit) model, templateFieldName);
				if (customTemplate != null) {
					// The stored template is cast to BinaryData, and its MIME type is derived from
					// the stored template name.
					BinaryData customTemplateValue = (BinaryData) customTemplate.getTemplate();
					String customTemplateName = customTemplate.getTemplateName();
					String mimeType = MimeTypes.getInstance().getMimeType(customTemplateName);
					DefaultDataItem customTemplateDataItem =
						new DefaultDataItem(customTemplateName, customTemplateValue, mimeType);
					templateField.initializeField(customTemplateDataItem);
				}
							
				// Concatenated without separator, e.g. "placeholdersGroupstemplate_project_de";
				// all placeholder fields are added to this group, so setImmutable on it reaches
				// every one of them.
				FormGroup placeholderRowsGroup = new FormGroup(PLACEHOLDER_TABLE_GROUP + templateFieldName, getResPrefix());
				templateContentGroup.addMember(placeholderRowsGroup);
				
				// With a custom template the rows come from its stored placeholders; without one,
				// passing null makes createPlaceholderRows fall back to
				// PLACEHOLDER_TABLE_DEFAULT_VALUES.
				List<HashMap<String, Object>> placeholderRows = null;
				if (customTemplate != null) {
					 Collection<ExportTemplatePlaceholder> placeholders = customTemplate.getPlaceholders();
					placeholderRows = createPlaceholderRows(placeholderRowsGroup,placeholders, templateFieldName);		 
				}
				else {
					placeholderRows = createPlaceholderRows(placeholderRowsGroup, null, templateFieldName);
				}
				
				// The table is named e.g. "template_project_de_TABLELIST", and both its table
				// configuration and its resource prefix are looked up under that name.
				String tableFieldName = templateFieldName + "_TABLELIST";
				TableConfiguration config = getTableConfiguration(tableFieldName);
				config.setResPrefix(getResPrefix().append(tableFieldName));
				// Each cell of the model holds the control list returned by createFieldControls,
				// while the fields themselves are members of placeholderRowsGroup.
				ObjectTableModel theTableModel = new ObjectTableModel(PLACEHOLDER_TABLE_COL_NAMES, config, placeholderRows, true);
				TableField placeholderTable = FormFactory.newTableField(tableFieldName, theTableModel, false);
				templateContentGroup.addMember(placeholderTable);
				
				// Without a custom template the bundled default file is loaded into the upload
				// field and the default placeholders are locked.
				if (customTemplate == null) {
					setDataFieldDefaultValue(templateField, TEMPLATE_FIELD_NAME_DEFAULTS.get(templateFieldName));
					placeholderRowsGroup.setImmutable(true);
				}
				else {
					// Template is inherited from a parent org unit.
					if (!POSExportUtil.getCustomTemplatesMap((POSOrgUnit) model).containsKey(templateFieldName)) {
						placeholderRowsGroup.setImmutable(true);
						templateField.setWarnings(	Arrays.asList(resources
															.getString(getResPrefix().key("templateFromParent"))));
					}
				}
				
				// Later changes of the uploaded file switch the placeholder group's editability
				// through this listener, which keeps a reference to the group.
				templateField.addValueListener(new TemplateFieldValueListener(placeholderRowsGroup));

				context.addMember(templateContentGroup);
			}
		}
		return context;
	}

	/**
	 * Locks or unlocks one placeholder group depending on whether the new upload carries the name
	 * registered for that template field.
	 */
	private static class TemplateFieldValueListener implements ValueListener {

		private FormGroup _rowsGroup;

		public TemplateFieldValueListener(FormGroup placeholderRowsGroup) {
			this._rowsGroup = placeholderRowsGroup;
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// Any new value that is not BinaryData, null included, leaves the group's current
			// state unchanged.
			if (newValue instanceof BinaryData) {
				String templateName = ((BinaryData) newValue).getName();
				// The field is named by its template key, so this finds the registered path, e.g.
				// "/baseTemplates/businessReport/BusinessReportTemplate_en.pptx" for
				// "template_business_report_en"; a name equal to its file name locks the group, any
				// other name unlocks it.
				String fieldDefaultTemplateName = TEMPLATE_FIELD_NAME_DEFAULTS.get(field.getName());
				if (templateName.equals(fieldDefaultTemplateName.substring(fieldDefaultTemplateName.lastIndexOf("/") + 1))) {
					this._rowsGroup.setImmutable(true);
				}
				else {
					this._rowsGroup.setImmutable(false);
				}
			}

		}

	}

	/**
	 * Builds one row map per placeholder, keyed by column constant, with each value being the
	 * controls of a new field added to group. The counter numbers fields from 0 so their names are
	 * unique within the group. A null collection selects the defaults for fieldName, and a key
	 * without defaults gives an empty list. Name fields are always immutable.
	 */
	private List<HashMap<String,Object>> createPlaceholderRows(FormGroup group, Collection<ExportTemplatePlaceholder> customPlaceholders, String fieldName) {
		ArrayList<HashMap<String, Object>> theRowList = new ArrayList<>();
		
		int counter = 0;
		if (customPlaceholders != null) {
			Iterator<ExportTemplatePlaceholder> iterator = customPlaceholders.iterator();
			while (iterator.hasNext()) {
				ExportTemplatePlaceholder placeholder = iterator.next();
				String placeholderName = placeholder.getName();
				Integer placeholderRows = placeholder.getRows();
				Integer placeholderCols = placeholder.getCols();
				
				HashMap<String, Object> theRow = new HashMap<>();
				
				// Only rows built from stored placeholders carry the placeholder object; default
				// rows have no COLUMN_SELF entry.
				theRow.put(COLUMN_SELF, placeholder);
				theRow.put(COLUMN_NAME, createFieldControls(COLUMN_NAME, FIELD_PREFIX + COLUMN_NAME + counter, placeholderName, group, true));
				// A count field is editable only when a value exists; a null count gives a locked,
				// empty field.
				theRow.put(COLUMN_ROWS, createFieldControls(COLUMN_ROWS, FIELD_PREFIX + COLUMN_ROWS + counter, placeholderRows, group, placeholderRows == null));
				theRow.put(COLUMN_COLS, createFieldControls(COLUMN_COLS, FIELD_PREFIX + COLUMN_COLS + counter, placeholderCols, group, placeholderCols == null));
	
				theRowList.add(theRow);
				counter++;
			}
		}
		else {
			List<Tuple> defaultPlaceholderValues  = PLACEHOLDER_TABLE_DEFAULT_VALUES.get(fieldName);
			if (defaultPlaceholderValues != null) {
				Iterator<Tuple> iterator = defaultPlaceholderValues.iterator();
				while (iterator.hasNext()) {
					Tuple placeholderTuple = iterator.next();
					Object placeholderName = placeholderTuple.get(0);
					// Tuple entries come back as Object, so the counts are converted to Integer
					// before they become field values.
					Integer placeholderRows =  Utils.getIntegerValue(placeholderTuple.get(1));
					Integer placeholderCols = Utils.getIntegerValue(placeholderTuple.get(2));
					
					HashMap<String, Object> theRow = new HashMap<>();
					
					theRow.put(COLUMN_NAME, createFieldControls(COLUMN_NAME, FIELD_PREFIX + COLUMN_NAME + counter, placeholderName, group, true));
					theRow.put(COLUMN_ROWS, createFieldControls(COLUMN_ROWS, FIELD_PREFIX + COLUMN_ROWS + counter, placeholderRows, group, placeholderRows == null));
					theRow.put(COLUMN_COLS, createFieldControls(COLUMN_COLS, FIELD_PREFIX + COLUMN_COLS + counter, placeholderCols, group, placeholderRows == null));
		
					theRowList.add(theRow);
					counter++;
				}
			}
		}
		
		return theRowList;
	}

	/**
	 * Creates a string field for the name column and an int field otherwise, adds it to group, and
	 * labels it from the resource prefix extended by "placeholders" and the column key. It returns
	 * the controls FormFieldHelper builds for it; numeric fields use the overload with the extra
	 * false and 3 arguments.
	 */
	private List createFieldControls(String columnName, String fieldName, Object fieldValue, FormGroup group, boolean immutable) {
		FormField field;

		if (COLUMN_NAME.equals(columnName)) {
			field = FormFactory.newStringField(fieldName, fieldValue, immutable);
			group.addMember(field);
		} else {
			field = FormFactory.newIntField(fieldName, fieldValue, immutable);
			group.addMember(field);
		}
		
		Resources resources = Resources.getInstance();
		if (COLUMN_NAME.equals(columnName)) {
			field.setLabel(resources.getString(
							getResPrefix().append("placeholders").key(COLUMN_NAME)));
		} else if (COLUMN_ROWS.equals(columnName)) {
			field.setLabel(resources.getString(
							getResPrefix().append("placeholders").key(COLUMN_ROWS)));
		} else if (COLUMN_COLS.equals(columnName)) {
			field.setLabel(resources.getString(
							getResPrefix().append("placeholders").key(COLUMN_COLS)));
		}
		
		if (COLUMN_ROWS.equals(columnName) || COLUMN_COLS.equals(columnName)) {
			// The counts get a lower bound of 1 and no upper bound, so 0 or a negative number is
			// rejected while any larger value passes.
			field.addConstraint(new RangeConstraint(1, null));
		}
		
		if (COLUMN_NAME.equals(columnName)) {
			return fieldHelper.createControls(field, this);
		}

		return fieldHelper.createControls(field, this, false, 3);
	}
	
	/**
	 * Fills the provided dataField with the named template located under "path" (currently also expecting the fileName as part of the path) 
	 * 
	 * @param templateField The field to fill with data
	 * @param defaultTemplatePath A path like "/baseTemplates/pathToMyTemplate/Template.pptx"
	 */
	public static void setDataFieldDefaultValue(DataField templateField, String defaultTemplatePath) {
		InputStream defaultTemplateInputStream = null;

		DataAccessProxy dap = new DataAccessProxy("webinf://reportTemplates", "ppt");
		dap = dap.getChildProxy(defaultTemplatePath);
		defaultTemplateInputStream = dap.getEntry();

		if (defaultTemplateInputStream != null) {
			try (InputStream templateStream = defaultTemplateInputStream) {
				BinaryData defaultTemplateBinaryData = BinaryDataFactory.createFileBasedBinaryData(defaultTemplateInputStream);
				String defaultTemplateName =
					defaultTemplatePath.substring(defaultTemplatePath.lastIndexOf("/") + 1, defaultTemplatePath.length());

				String mimeType = MimeTypes.getInstance().getMimeType(defaultTemplateName);
				DefaultDataItem defaultTemplateDataItem =
					new DefaultDataItem(defaultTemplateName, defaultTemplateBinaryData, mimeType);
				templateField.initializeField(defaultTemplateDataItem);
			} catch (IOException e) {
				Logger.error("Could not set default template!", e, EditExportTemplatesPPTX.class);
			}
		}
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Only org units are accepted as model, which matches the instanceof test in
		// createFormContext.
		return anObject instanceof POSOrgUnit;
	}
	
	/**
	 * Accepts only valid file names with the "pptx" extension.
	 */
	@Override
	public ResKey checkFileName(String fileName) {
		// The general file name checks run first, and any error key they return is passed back
		// unchanged; null means the name is accepted.
		ResKey theResult = SimpleFileNameStrategy.INSTANCE.checkFileName(fileName);
		
		if (theResult == null) {
			// Lowercasing makes the suffix test case-insensitive, so "Deck.PPTX" is accepted; the
			// test looks for "pptx" without a dot.
			fileName = fileName.toLowerCase();

			if (fileName.endsWith("pptx")) { //$NON-NLS-1$
				return null;
			}

			// Any other valid name is rejected with an error key filled with the list of allowed
			// extensions, here only "pptx".
			return com.cyrarix.knowledge.gui.layout.upload.I18NConstants.ERROR_FILENAME_WITH_UNSUPPORTED_EXTENSION__EXTENSIONS.fill(Arrays.asList(new String[] {
				"pptx" //$NON-NLS-1$
			}));						
		}
		else {
			return theResult;
		}
	}

}
