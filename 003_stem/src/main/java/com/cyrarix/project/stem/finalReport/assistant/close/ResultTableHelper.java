package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.MapAccessor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.scripting.recorder.ScriptingRecorder;
import com.cyrarix.layout.table.filter.LabelFilterProvider;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.ColumnCustomization;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.ProjectResult;
import com.cyrarix.util.FormFieldHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper for maintaining a table of {@link ProjectResult}s in a {@link FormContext}.
 */
public class ResultTableHelper {

    /** First column containing the result name. */
    public static final String COLUMN_RESULT = "result";

    /** Second column containing the {@link ProjectResult#getRating() rating}. */
    public static final String COLUMN_ACHIEVEMENT = "achievement";

    /** Table columns. */
    public static final String[] COLUMNS = { COLUMN_RESULT, COLUMN_ACHIEVEMENT };

    /**
     * The table field containing name and rating of all results.
     */
    public static final String FIELD_TABLE = "fieldTable";

    /**
     * A helper class that creates the form fields for a table row and deletes them.
     */
    private FormFieldHelper fieldHelper = new FormFieldHelper();

    /**
     * The index used to generate the local name of the fields (will be used as a suffix for "result" and "achievement").
     * 
     * @see FormFieldHelper#createStringField(String, Object, FormContainer, FormContext)
     */
    private int index;

    /**
     * (FastList-)Elements for the rating column.
     */
    private List ratingOptions;

    /**
     * The {@link FormComponent} containing the table.
     */
    private FormComponent formComponent;

    /** Constraint to limit 
     * {@link StringField fields} to a length between 1 and 128 characters.
     */
    private StringLengthConstraint lengthConstraint;

    /**
     * Creates a new {@link ResultTableHelper} for the given component.
     */
    public ResultTableHelper(FormComponent aFormComponent) {
        formComponent = aFormComponent;
        // Shared by every name field: names must be 1 to 128 characters long.
        lengthConstraint = new StringLengthConstraint(1, 128);
    }

    /**
     * Adds the table containing name and rating of all results.
     */
    public void addResultTableFor(FormContext aFormContext, FinalReport anObjectWithResults) {
        // Clears fields from an earlier build and restarts the suffix at 0 before new fields are
        // created.
        resetFormFieldHelper();
        List theRows = new ArrayList();

        List<ProjectResult> results = anObjectWithResults.getResults();
        for (int i = 0, cnt = results.size(); i < cnt; i++) {
            ProjectResult result = results.get(i);

            Map theRow = new HashMap(COLUMNS.length);
            theRow.put(COLUMN_RESULT, createNameField(aFormContext, result.getName()));
            theRow.put(COLUMN_ACHIEVEMENT, createRatingField(aFormContext, result.getRating()));

            theRows.add(theRow);
            // Incremented after both fields of a row are built, so a row's name and rating share
            // one suffix.
            index++;
        }

        ObjectTableModel theTableModel = new ObjectTableModel(COLUMNS, createTableConfiguration(
            aFormContext.getResources()), theRows,
            true);

        // rows are selectable unless an edit component is in view mode
        TableField theTable = FormFactory.newTableField(FIELD_TABLE, theTableModel, isSelectable());
        ScriptingRecorder.annotateAsDontRecord(theTable);
        aFormContext.addMember(theTable);
    }

    private TableConfiguration createTableConfiguration(ResourceView resources) {
        TableConfiguration config = TableConfiguration.table();
        ColumnConfiguration defaultColumn = config.getDefaultColumn();
        defaultColumn.setAccessor(MapAccessor.INSTANCE);
        defaultColumn.setFilterProvider(LabelFilterProvider.INSTANCE);
        defaultColumn.setSortKeyProvider(FormFieldHelper.SingleProperValueMapping.INSTANCE);
        // A page size option of 0 is the only choice given for this table.
        config.setPageSizeOptions(new int[] { 0 });
        config.setColumnCustomization(ColumnCustomization.ORDER);
        // Column labels are resolved under the form's resource prefix extended by the table field
        // name.
        config.setResPrefix(((ResPrefix) resources).append(FIELD_TABLE));
        return config;
    }

    /**
     * Checks whether the rows in the table can be selected.
     * 
     * <p>
     * Inside an {@link EditComponent} this is only the case in edit mode.
     * </p>
     */
    protected boolean isSelectable() {
        if (formComponent instanceof EditComponent) {
            return ((EditComponent) formComponent).isInEditMode();
        }
        return true;
    }

    /**
     * @param aContext
     *        The {@link FormContext} that is used to create the component.
     * @return The controls of the {@link StringField field} which contains the name of a result.
     */
    protected List createNameField(FormContext aContext, String value) {
        // The index suffix keeps field names unique within the form, e.g. result0, result1.
        StringField nameField = fieldHelper.createStringField(COLUMN_RESULT + index, value, null, aContext);
        nameField.setMandatory(true);
        nameField.addConstraint(lengthConstraint);
        nameField.setLabel(aContext.getResources().getStringResource(FIELD_TABLE + "." + COLUMN_RESULT));

        List controlList = fieldHelper.createControls(nameField, formComponent);

        // decrease size of input area
        for (Iterator it = controlList.iterator(); it.hasNext();) {
            Control control = (Control) it.next();

            if (control instanceof TextInputControl) {
                TextInputControl inputControl = (TextInputControl) control;
                inputControl.setColumns(45);
                break;
            }
        }

        return controlList;
    }

    /**
     * @return The controls of the {@link SelectField field} which contains the rating for a result.
     */
    protected List createRatingField(FormContext aContext, Object value) {
        // Options come from the list loaded in resetFormFieldHelper, so addResultTableFor must run
        // before any rating field is created.
        SelectField ratingField = fieldHelper.createSingleSelectField(COLUMN_ACHIEVEMENT + index, ratingOptions, value, null, aContext);
        ratingField.setMandatory(true);
        ratingField.setLabel(aContext.getResources().getStringResource(FIELD_TABLE + "." + COLUMN_ACHIEVEMENT));
        return fieldHelper.createControls(ratingField, formComponent, false);
    }

    /**
     * Creates a new (empty) row for the table.
     * 
     * @see RowObjectCreator#createNewRow(Control)
     */
    public Object createNewRow(Control aControl) {
        FormContext theForm = formComponent.getFormContext();

        Map theRow = new HashMap();
        theRow.put(COLUMN_RESULT, createNameField(theForm, null));
        // New rows default to the first rating option; an empty rating list makes this throw.
        theRow.put(COLUMN_ACHIEVEMENT, createRatingField(theForm, ratingOptions.get(0)));

        index++;

        return theRow;
    }

    /**
     * Remove a field from the table.
     * 
     * @see RowObjectRemover#removeRow(Object, Control)
     */
    public void removeRow(Object aRowObject, Control aControl) {
        Map theRow = (Map) aRowObject;
        // Both fields of the row are removed from the form through the field helper; the index is
        // not reused.
        fieldHelper.removeObject(theRow.get(COLUMN_RESULT), formComponent);
        fieldHelper.removeObject(theRow.get(COLUMN_ACHIEVEMENT), formComponent);
    }

    /**
     * Clears the {@link FormFieldHelper}, resets the row index and reloads the rating
     * options.
     */
    protected void resetFormFieldHelper() {
        fieldHelper.clear();
        fieldHelper.setResPrefix(formComponent.getResPrefix());
        index = 0;
        // Reloaded on every rebuild of the table, so changes to the rating list show up the next
        // time the form is created.
        ratingOptions = FastList.getFastList("project.result.rating").elements();
    }

}
