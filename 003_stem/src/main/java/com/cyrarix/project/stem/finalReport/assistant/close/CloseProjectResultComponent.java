package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.RowObjectCreator;
import com.cyrarix.layout.table.RowObjectRemover;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.FinalReportFactory;
import com.cyrarix.project.stem.finalReport.ProjectResult;
import com.cyrarix.util.FormFieldHelper;

import java.util.Map;

/**
 * {@link FormComponent} to set the results of the {@link FinalReport}.
 */
public class CloseProjectResultComponent extends AbstractCloseProjectComponent implements RowObjectCreator, RowObjectRemover {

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
	 * {@link ResultTableHelper} for sharing logic between different forms.
	 * 
	 * @see ResultTableHelper
	 */
	public ResultTableHelper helper = new ResultTableHelper(this);

	/**
	 * Create a {@link CloseProjectResultComponent}.
	 * 
	 * @param aContext
	 *        The node context.
	 * @param someAttr
	 *        The attributes.
	 * @throws ConfigurationException
	 *         When configuration fails.
	 */
    public CloseProjectResultComponent(InstantiationContext aContext, Config someAttr) throws ConfigurationException {
        super(aContext, someAttr);
    }

	@Override
    public FormContext createFormContext() {
        FormContext form = super.createFormContext();
        FinalReport finalReport = getModelTyped();

		helper.addResultTableFor(form, finalReport);

		return form;
    }

    @Override
    public Object createNewRow(Control aControl) {
        return helper.createNewRow(aControl);
    }

    @Override
    public void removeRow(Object aRowObject, Control aControl) {
        helper.removeRow(aRowObject, aControl);
    }
    
    @Override
    public void copyDataTo(Wrapper aWrapper) throws Exception {
        super.copyDataTo(aWrapper);
        FinalReport finalReport = getModelTyped();
        FinalReportFactory factory = FinalReportFactory.getInstance();

        // remove old ones
        for (ProjectResult result : finalReport.removeAllResults()) {
            result.tDelete();
        }

        // add new ones
        TableField table = (TableField) this.getFormContext().getMember(FIELD_TABLE);
        ObjectTableModel tableModel = (ObjectTableModel) table.getTableModel();
        // Rows are maps of field controls, so the column values are read through the table's
        // default accessor.
        Accessor accessor = tableModel.getTableConfiguration().getDefaultColumn().getAccessor();
        int rowCount = tableModel.getRowCount();
        // Rows are read in table order, so the report keeps the results in the order shown.
        for (int index = 0; index < rowCount; index++ ) {
            Map row = (Map) tableModel.getRowObject(index);

            String resultName = FormFieldHelper.getStringValue(row, COLUMN_RESULT, accessor);
            FastListElement rating =
                (FastListElement) FormFieldHelper.getSingleProperValue(row, COLUMN_ACHIEVEMENT, accessor);

            // One new ProjectResult is created per row, even when two rows share a name.
            finalReport.addResult(factory.createProjectResult(resultName, rating));

        }
    }

}
