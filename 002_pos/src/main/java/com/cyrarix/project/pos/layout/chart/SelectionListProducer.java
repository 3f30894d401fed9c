package com.cyrarix.project.pos.layout.chart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.boxes.layout.VerticalLayout;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.model.Templates;
import com.cyrarix.layout.table.ConfigKey;
import com.cyrarix.reporting.flex.chart.config.datasource.ObjectProviderDataSource;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.util.Resources;

import java.util.Collections;
import java.util.List;

/**
 * Produces a list of wrappers which are selected by the user.
 * 
 */
public class SelectionListProducer implements InteractiveBuilder<ObjectProviderDataSource, ChartContextObserver> {

	private static final String SELECTION = "selection";
	private static final String TYPE = "type";
	
	private static final TypedAnnotatable.Property<ChartContextObserver> OBSERVER_NC = TypedAnnotatable.property(ChartContextObserver.class, "observer");
	
	/**
	 * Non-component property to hold the raw data object for the current selection. 
	 */
	public static final TypedAnnotatable.Property<Object> RAW_DATA_NC = TypedAnnotatable.property(Object.class, "raw-data");
	
	/**
	 * The configuration interface for {@link SelectionListProducer}.
	 * 
	 */
	public interface Config extends PolymorphicConfiguration<SelectionListProducer> {
		
		/**
		 * The available options that allow to generate the result list of wrappers.
		 */
		@InstanceFormat
		public List<SelectionListOptionProvider> getOptions();
		
	}
	
	/**
	 * {@link SelectionListProducer} option providing means to create the {@link FormContainer}
	 * which corresponds to its option and to create the resulting list of wrappers.
	 *
	 */
	public interface SelectionListOptionProvider {

		/**
		 * Adds the form members that make up the option's UI. 
		 */
		void createUI(FormContainer container);
		
		/**
		 * Remove the UI created by {@link #createUI(FormContainer)}.
		 */
		void remove(FormContainer container);

		/**
		 * Produces the resulting list of wrappers
		 */
		List<Object> getResult(FormContainer container);
		
		/**
		 * Return the raw data stored by the UI (e.g. the selected tree nodes). 
		 */
		public List<?> getRawData(FormContainer container);
		
	}
	
	private final Config _config;

	/**
	 * Create a {@link SelectionListProducer} from configuration
	 */
	public SelectionListProducer(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}
	
	/**
	 * The configuration of this {@link SelectionListProducer}.
	 */
	public Config getConfig() {
		return _config;
	}

	@Override
	public void createUI(final FormContainer container, ChartContextObserver model) {
		// Stores the observer on the container so build() can read it later without the model
		// argument.
		container.set(OBSERVER_NC, model);
		final ResPrefix resPrefix = ResPrefix.legacyClassLocal(getClass());

		List<SelectionListOptionProvider> options = getConfig().getOptions();
		
		// Single selection; the initial empty value means no option UI exists until
		// setAsSingleSelection below.
		final SelectField selectField = FormFactory.newSelectField(TYPE, options, false, Collections.emptyList(), true, false, null);
		container.addMember(selectField);

		selectField.setOptionLabelProvider(new LabelProvider() {

			@Override
			public String getLabel(Object object) {
				// Each option is labelled by a resource key derived from its class, so every
				// provider class needs a label resource.
				return Resources.getInstance().getString(ResPrefix.legacyClass(object.getClass()).key("label"));
			}
		});

		final FormGroup selection = new FormGroup(SELECTION, resPrefix);
		container.addMember(selection);

		selectField.addValueListener(new ValueListener() {
			
			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				// Remove must run before add, since providers use fixed field names and would
				// clash if both were present.
				remove(oldValue);
				add(newValue);
			}

			private void add(Object newValue) {
				SelectionListOptionProvider op = get(newValue);
				if (op != null) {
					op.createUI(selection);
				}
			}
			
			private void remove(Object oldValue) {
				SelectionListOptionProvider op = get(oldValue);
				if (op != null) {
					op.remove(selection);
				}
			}
			
			@SuppressWarnings("cast")
			private SelectionListOptionProvider get(Object value) {
				// The field value is a list; only its first element is taken as the provider, and
				// null is returned for an empty value.
				return (SelectionListOptionProvider) CollectionUtil.getFirst(value);
			}
			
		});
		
		// Select the first option initially.
		Object initial = CollectionUtil.getFirst(options);
		
		// Triggers the value listener, which builds the first option's UI; with no configured
		// options nothing is built.
		selectField.setAsSingleSelection(initial);
		
		Templates.template(container,
			Templates.div(
				Templates.fieldsetBox(
					Templates.resource(resPrefix.key("reportingLevel")),
					Templates.collectionBox(VerticalLayout.INSTANCE, Templates.contentBox(Templates.member(TYPE)), Templates.contentBox(Templates.member(SELECTION))),
					ConfigKey.field(container)
				)
			)
		);

	}

	@Override
	public ObjectProviderDataSource build(FormContainer container) {
		// Requires createUI to have run on this container, otherwise the observer and fields are
		// missing.
		ChartContextObserver model = container.get(OBSERVER_NC);
		SelectField field = (SelectField) container.getField(TYPE);
		FormContainer group = (FormContainer) container.getContainer(SELECTION);
		List<Object> objects = Collections.emptyList();
		SelectionListOptionProvider op = (SelectionListOptionProvider) field.getSingleSelection();
		if (op != null) {
			// The raw selection is published on the observer before the result is computed, so it
			// matches the objects returned.
			model.set(RAW_DATA_NC, op.getRawData(group));
			objects = op.getResult(group);
		}
		
		// With no option selected, an empty data source is returned.
		return ObjectProviderDataSource.instance(objects);
	}

}
