// Stand-in for the host framework: a filter component: its settings (filter properties) are fields of its form; an update computes the filter model from them.
package com.cyrarix.reporting.view.component;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.view.component.property.FilterProperty;

public class AbstractProgressFilterComponent extends FormComponent {

	/**
	 * Configuration of an {@link AbstractProgressFilterComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * Whether the filter is applied at once when the model changes.
		 */
		@BooleanDefault(false)
		boolean getUpdateAutomaticallyOnNewModel();
	}

	private List<FilterProperty> _properties;

	private Object _filterModel;

	/**
	 * Creates the component from its configuration.
	 */
	public AbstractProgressFilterComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The settings of the filter, created on first request.
	 */
	public List<FilterProperty> getProperties() {
		if (_properties == null) {
			_properties = createNewProperties();
		}
		return _properties;
	}

	/**
	 * Creates the settings of the filter; none by default.
	 */
	protected List<FilterProperty> createNewProperties() {
		return new ArrayList<>();
	}

	/**
	 * The form with a member per setting.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		for (FilterProperty theProperty : getProperties()) {
			theContext.addMember(theProperty.getFormMember());
		}
		return theContext;
	}

	/**
	 * Whether the filter is applied at once when the model changes.
	 */
	protected boolean isUpdateAutamaticallyOnNewModel() {
		return getConfig() instanceof Config && ((Config) getConfig()).getUpdateAutomaticallyOnNewModel();
	}

	/**
	 * Applies the filter: computes the filter model from the settings; it becomes the selection of
	 * this component, which the components that have this filter as master show.
	 */
	public void update() {
		_filterModel = createFilterModel();
		setSelected(_filterModel);
	}

	/**
	 * The model the filter computed by its last update, <code>null</code> before the first one.
	 */
	public Object getFilterModel() {
		return _filterModel;
	}

	/**
	 * Computes the filter model from the settings: by default the chart context of the model.
	 */
	protected Object createFilterModel() {
		return createChartContext(getModel());
	}

	/**
	 * The chart context of the given model.
	 */
	protected ChartContext createChartContext(Object aModel) {
		return new FilterVO(aModel);
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		if (isUpdateAutamaticallyOnNewModel()) {
			update();
		}
	}

}
