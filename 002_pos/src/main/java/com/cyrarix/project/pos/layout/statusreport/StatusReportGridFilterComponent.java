package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.stem.project.AbstractProjectElement;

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
