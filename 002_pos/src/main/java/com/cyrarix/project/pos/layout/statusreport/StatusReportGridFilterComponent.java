package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.DataField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.util.Map;
import java.util.Objects;

/**
 * Filter of the {@link StatusReportGridComponent}.
 * 
 * <p>
 * The model of the filter is the project element whose structure the grid shows. The filter
 * offers the choice to show the open reports only. Whenever the model or the choice changes, a new
 * {@link StatusReportGridFilterModel} is selected, which is the model of the grid (its slave).
 * </p>
 * 
 * <p>
 * An Excel export of the grid, edited, is imported for the current settings through the file field
 * and the {@link StatusReportGridImportCommandHandler import command}.
 * </p>
 * 
 * @see StatusReportGridTreeModelBuilder
 */
public class StatusReportGridFilterComponent extends FormComponent {

	/**
	 * Name of the field choosing whether only the open reports are shown.
	 * 
	 * <p>
	 * The label of the field (key with {@link I18NConstants#FILTER}) is also written to the Excel
	 * export and recognised by the {@link StatusReportGridPOIExcelImporter}.
	 * </p>
	 */
	public static final String SHOW_OPEN_REPORTS_ONLY_FIELD = "showOpenReportsOnlyField";

	/**
	 * Name of the field holding the Excel file to import.
	 */
	public static final String IMPORT_FILE_FIELD = "importFile";

	/**
	 * The configuration of this component.
	 */
	public interface Config extends FormComponent.Config {
		// No further properties.
	}

	/**
	 * The last value of the {@link #SHOW_OPEN_REPORTS_ONLY_FIELD}, kept when the form context is
	 * created anew.
	 */
	private boolean _showOpenReportsOnly;

	/**
	 * Creates a {@link StatusReportGridFilterComponent} from configuration.
	 */
	public StatusReportGridFilterComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof AbstractProjectElement;
	}

	@Override
	public FormContext createFormContext() {
		FormContext theContext = new FormContext(this);
		BooleanField theShowOpenField =
			FormFactory.newBooleanField(SHOW_OPEN_REPORTS_ONLY_FIELD, Boolean.valueOf(_showOpenReportsOnly), false);
		theShowOpenField.addValueListener(new ValueListener() {
			@Override
			public void valueChanged(FormField aField, Object anOldValue, Object aNewValue) {
				_showOpenReportsOnly = Boolean.TRUE.equals(aNewValue);
				sendNewModel();
			}
		});
		theContext.addMember(theShowOpenField);
		theContext.addMember(FormFactory.newDataField(IMPORT_FILE_FIELD));
		return theContext;
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		sendNewModel();
	}

	/**
	 * Selects the {@link #createSlaveModel() filter model} of the current settings, which makes it
	 * the model of the grid.
	 */
	protected void sendNewModel() {
		setSelected(createSlaveModel());
	}

	/**
	 * The {@link StatusReportGridFilterModel} of the current model and settings, <code>null</code>
	 * when the model is no project element.
	 */
	protected StatusReportGridFilterModel createSlaveModel() {
		Object theModel = getModel();
		if (!(theModel instanceof AbstractProjectElement)) {
			return null;
		}
		return new StatusReportGridFilterModel((AbstractProjectElement) theModel, _showOpenReportsOnly);
	}

	/**
	 * Imports the Excel file of the {@link #IMPORT_FILE_FIELD} into the reports in progress of the
	 * structure of the filter's settings (see {@link StatusReportGridPOIExcelImporter}); the rows
	 * that could not be imported are the errors of the result.
	 */
	public static class StatusReportGridImportCommandHandler extends AbstractCommandHandler {

		/** The command ID. */
		public static final String COMMAND_ID = "importStatusOverview";

		/**
		 * Creates a {@link StatusReportGridImportCommandHandler} from configuration.
		 */
		public StatusReportGridImportCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {
			StatusReportGridFilterComponent theFilter = (StatusReportGridFilterComponent) aComponent;
			HandlerResult theResult = new HandlerResult();
			BinaryData theFile =
				((DataField) theFilter.getFormContext().getField(IMPORT_FILE_FIELD)).getDataItem();
			StatusReportGridPOIExcelImporter theImporter = new StatusReportGridPOIExcelImporter(theFile, true,
				theFilter.createSlaveModel(), I18NConstants.STATUS_REPORT_GRID);
			try {
				theImporter.runImport();
			} catch (Exception ex) {
				Logger.error("Import of status overview failed.", ex, StatusReportGridImportCommandHandler.class);
				theResult.addErrorMessage(I18NConstants.ERROR_IMPORT_FAILED);
			}
			for (String theError : theImporter.getErrors().values()) {
				theResult.addErrorText(theError);
			}
			return theResult;
		}
	}

	/**
	 * The settings of a {@link StatusReportGridFilterComponent}: the model of the grid.
	 */
	public static class StatusReportGridFilterModel {

		private final AbstractProjectElement _filterModel;

		private final boolean _showOpenReportsOnly;

		/**
		 * Creates a {@link StatusReportGridFilterModel}.
		 * 
		 * @param aFilterModel
		 *        See {@link #getFilterModel()}.
		 * @param showOpenReportsOnly
		 *        See {@link #getShowOpenReportsOnly()}.
		 */
		public StatusReportGridFilterModel(AbstractProjectElement aFilterModel, boolean showOpenReportsOnly) {
			_filterModel = aFilterModel;
			_showOpenReportsOnly = showOpenReportsOnly;
		}

		/**
		 * The project element whose structure is shown, <code>null</code> when none is chosen.
		 */
		public AbstractProjectElement getFilterModel() {
			return _filterModel;
		}

		/**
		 * Whether only the reports in progress are shown (one row per element with an open report),
		 * instead of the element tree with the open and the latest finished report of each element.
		 */
		public boolean getShowOpenReportsOnly() {
			return _showOpenReportsOnly;
		}

		@Override
		public boolean equals(Object anOther) {
			if (anOther == this) {
				return true;
			}
			if (!(anOther instanceof StatusReportGridFilterModel)) {
				return false;
			}
			StatusReportGridFilterModel theOther = (StatusReportGridFilterModel) anOther;
			return _showOpenReportsOnly == theOther._showOpenReportsOnly
				&& Objects.equals(_filterModel, theOther._filterModel);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(_filterModel) * 31 + (_showOpenReportsOnly ? 1 : 0);
		}

		@Override
		public String toString() {
			return "StatusReportGridFilterModel(" + _filterModel + ", showOpenReportsOnly=" + _showOpenReportsOnly + ")";
		}
	}
}
