// Stand-in for the host framework: a form field whose value is a selection (a list) out of a list of options.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.table.model.TableConfigurationProvider;

@SuppressWarnings("rawtypes")
public class SelectField extends AbstractFormField {

	/** Option standing for "nothing selected". */
	public static final Object NO_OPTION = new Object() {
		@Override
		public String toString() {
			return "noOption";
		}
	};

	private List<?> _options;

	private final boolean _multiple;

	private LabelProvider _optionLabelProvider;

	private Comparator<?> _optionComparator;

	private TableConfigurationProvider _tableConfigurationProvider;

	private Filter<?> _fixedOptions;

	/**
	 * Creates a select field with the given options and an empty selection.
	 */
	public SelectField(String name, List<?> options, boolean multiple, boolean immutable) {
		super(name);
		_options = options == null ? new ArrayList<>() : options;
		_multiple = multiple;
		setImmutable(immutable);
		super.initializeField(new ArrayList<>());
	}

	/**
	 * The options to select from.
	 */
	public List getOptions() {
		return _options;
	}

	/**
	 * Sets the options to select from.
	 */
	public void setOptions(List<?> options) {
		_options = options == null ? new ArrayList<>() : options;
	}

	/**
	 * Whether more than one option can be selected.
	 */
	public boolean isMultiple() {
		return _multiple;
	}

	/**
	 * The selected options (never null).
	 */
	public List getSelection() {
		Object value = getValue();
		return value == null ? Collections.emptyList() : (List) value;
	}

	/**
	 * The only selected option, or null if nothing is selected.
	 */
	public Object getSingleSelection() {
		List selection = getSelection();
		return selection.isEmpty() ? null : selection.get(0);
	}

	/**
	 * Sets the selected options.
	 */
	public void setAsSelection(List<?> selection) {
		setValue(selection);
	}

	/**
	 * Selects only the given option; null clears the selection.
	 */
	public void setAsSingleSelection(Object option) {
		setValue(option == null ? Collections.emptyList() : Collections.singletonList(option));
	}

	/**
	 * Initializes the selection to the given option only; null gives an empty selection.
	 */
	public void initSingleSelection(Object option) {
		initializeField(option == null ? Collections.emptyList() : Collections.singletonList(option));
	}

	@Override
	public void setValue(Object value) {
		super.setValue(toSelection(value));
	}

	@Override
	public void initializeField(Object value) {
		super.initializeField(toSelection(value));
	}

	private static List<Object> toSelection(Object value) {
		if (value == null) {
			return new ArrayList<>();
		}
		if (value instanceof Collection) {
			return new ArrayList<>((Collection<?>) value);
		}
		List<Object> result = new ArrayList<>();
		result.add(value);
		return result;
	}

	/**
	 * The provider of the option labels, or null.
	 */
	public LabelProvider getOptionLabelProvider() {
		return _optionLabelProvider;
	}

	/**
	 * Sets the provider of the option labels.
	 */
	public void setOptionLabelProvider(LabelProvider provider) {
		_optionLabelProvider = provider;
	}

	/**
	 * Sets the order the options are shown in.
	 */
	public void setOptionComparator(Comparator<?> comparator) {
		_optionComparator = comparator;
	}

	/**
	 * The adaption of the table the options are shown in, or null.
	 */
	public TableConfigurationProvider getTableConfigurationProvider() {
		return _tableConfigurationProvider;
	}

	/**
	 * Sets the adaption of the table the options are shown in.
	 */
	public void setTableConfigurationProvider(TableConfigurationProvider provider) {
		_tableConfigurationProvider = provider;
	}

	/**
	 * Sets the filter accepting the options whose selection can't be changed.
	 */
	public void setFixedOptions(Filter<?> fixedOptions) {
		_fixedOptions = fixedOptions;
	}
}
