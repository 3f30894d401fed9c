package com.cyrarix.project.pos.layout.checklist;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.Mapping;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.basic.config.annotation.defaults.NullDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.gui.layout.FastListElementResourceProvider;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.control.CheckboxControl;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.util.FormFieldValueMapping;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.table.SortConfigFactory;
import com.cyrarix.layout.table.filter.LabelFilterProvider;
import com.cyrarix.layout.table.filter.SimpleBooleanFilterProvider;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FieldProvider;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.project.pos.layout.viewer.IContentProvider;
import com.cyrarix.project.pos.layout.viewer.TableViewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Present {@link FastList}s of an {@link AbstractProjectElement}.
 */
public final class ChecklistViewerComponent extends EditComponent {

	/** The configuration name for the attribute {@link #getObjectSelector()}. */
	public static final String XML_ATTRIBUTE_SELECTOR = "objectSelector";

	/** The configuration name for the attribute {@link #getChecklistProvider()}. */
	public static final String XML_ATTRIBUTE_LIST_PROVIDER = "listProvider";

	/** The configuration name for the attribute {@link Config#getCheckBoxColumnSize()}. */
	public static final String XML_ATTRIBUTE_CHECK_COLUMN_SIZE = "checkBoxColumnSize";

	/** Name which can be used to access the row model of the list viewer table. */
	public static final TypedAnnotatable.Property<FastListElement> PROPERTY_MODEL =
		TypedAnnotatable.property(FastListElement.class, "model");

	/** Name which can be used to access the row checkbox state of an row in the column "state". */
	public static final String PROPERTY_STATE = "state";

	/** Name which can be used to access the row text of an row in the column "name". */
	public static final String PROPERTY_NAME = "name";

	/** Resource key identifier for a label. */
	public static final String RESOURCE_KEY_LABEL = "label";

	private final Filter<Object> objectSelector;

	private final IChecklistProvider listProvider;

	private final int checkBoxColumnSize;

	/**
	 * Maps each shown list to its viewer so checkbox changes can update that viewer's label;
	 * rebuilt on every new form context.
	 */
	private final Map<FastList, TableViewer> viewerMap = new HashMap<>();

	/**
	 * Keeps the "(checked/total)" counter in the viewer label in step with each checkbox toggle
	 * before anything is saved.
	 */
	private final ValueListener checkListener = new ValueListener() {
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			if (field instanceof BooleanField) {
				FastListElement element = field.get(PROPERTY_MODEL);
				updateLabel(element.getList(), (Boolean) newValue);
			}
		}
	};

	private final IContentProvider contentProvider = new IContentProvider() {
		@Override
		public Iterator<?> getChildIterator(Object node) {
			return null;
		}

		@Override
		public Collection<? extends FastListElement> getElements(Object input)
				throws IllegalArgumentException {

			// Only FastList input is allowed; null gives an empty table and any other type fails
			// fast.
			if (input != null && !(input instanceof FastList)) {
				throw new IllegalArgumentException(
					input + " is not an instance of class 'FastList'!");
			}

			if (input == null) {
				return new ArrayList<>();
			}

			return ((FastList) input).elements();
		}

		@Override
		public boolean isLeaf(Object node) {
			return true;
		}

		@Override
		public boolean isFinite() {
			return true;
		}
	};

	private final Accessor accessor = new ReadOnlyAccessor() {

		@Override
		public Object getValue(Object object, String property) {
			FastListElement element = (FastListElement) object;

			if (PROPERTY_NAME.equals(property)) {
				return FastListElementResourceProvider.INSTANCE.getLabel(element);
			} else if (PROPERTY_STATE.equals(property)) {
				// The checkbox state is read through the provider from the stored model, not from
				// the form field.
				return getChecklistProvider().isChecked(getModel(), element);
			}

			// Properties other than name and state fall back to the raw data of the list element.
			return element.tGetData(property);
		}

	};

	/**
	 * Creates a new {@link ChecklistViewerComponent} from the given parameters.
	 * 
	 * @param context
	 *        The instantiation context for the new component.
	 * @param config
	 *        The config of the new component.
	 * @throws InstantiationException
	 *         Iff the configured object selector or list provider can not be instantiated.
	 * @throws IllegalAccessException
	 *         Iff the configured object selector or list provider can not be accessed.
	 * @throws ConfigurationException
	 *         Iff the {@link Config} of this class is invalid.
	 */
	public ChecklistViewerComponent(InstantiationContext context, Config config)
			throws InstantiationException, IllegalAccessException, ConfigurationException {
		super(context, config);

		this.objectSelector = config.getObjectSelector().newInstance();
		this.listProvider = config.getListProvider().newInstance();
		this.checkBoxColumnSize = config.getCheckBoxColumnSize();
	}

	@Override
	public FormContext createFormContext() {
		// Viewers of a previous model are dropped so labels are never updated on stale viewers.
		this.viewerMap.clear();
		FormContext context = createFormContext(this);
		Object input = this.getModel();

		Collection<? extends FastList> lists = this.getChecklistProvider().getCheckLists(input);

		for (FastList list : lists) {
			String listName = resolveListName(list);
			// Each list gets its own table named after the list, with dots replaced by
			// underscores.
			TableViewer viewer = new TableViewer(listName, context, createTableConfiguration(list));
			viewer.setContentProvider(this.contentProvider);
			viewer.setLabel(createLabel(list));
			viewer.setInput(list);

			this.viewerMap.put(list, viewer);
		}

		return context;
	}

	/**
	 * Should return the {@link TableConfiguration} for the viewer based on the given
	 * {@link FastList}.
	 * 
	 * @param list
	 *        The {@link FastList} which determines the title of the table.
	 * @return An initialized {@link TableConfiguration}.
	 */
	protected TableConfiguration createTableConfiguration(FastList list) {

		TableConfiguration table = TableConfiguration.table();

		ColumnConfiguration defCol = table.getDefaultColumn();
		defCol.setAccessor(this.accessor);

		// The state column is declared before the name column, so the checkbox comes first.
		createColumnDescription(table, PROPERTY_STATE);
		createColumnDescription(table, PROPERTY_NAME);

		// Rows are sorted by label name ascending by default.
		table.setDefaultSortOrder(Collections.singleton(SortConfigFactory.ascending(PROPERTY_NAME)));

		table.setTitleKey(ResKey.text(FastListElementLabelProvider.INSTANCE.getLabel(list)));

		return table;
	}

	private ColumnConfiguration createColumnDescription(TableConfiguration table, String columnName) {
		ColumnConfiguration column = table.declareColumn(columnName);
		column.setControlProvider(new ControlProvider() {

			@Override
			public Control createControl(Object model, String style) {
				if (model instanceof BooleanField) {
					CheckboxControl checkboxControl = new CheckboxControl((BooleanField) model);
					return checkboxControl;
				} else if (model instanceof FormField) {
					return new TextInputControl((FormField) model);
				} else {
					return null;
				}
			}
		});

		column.setFieldProvider(new FieldProvider() {

			@Override
			public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
				FormMember member = null;

				// Only the state column gets an editable boolean field with the label listener;
				// all other columns get immutable string fields.
				if (PROPERTY_STATE.equals(aProperty)) {
					member =
						FormFactory.newBooleanField(aProperty, anAccessor.getValue(aModel, aProperty),
							false);
					((BooleanField) member).addValueListener(checkListener);
				} else {
					member =
						FormFactory.newStringField(aProperty, anAccessor.getValue(aModel, aProperty), true);
				}

				// Every field carries its row element, which the listener and the apply handler
				// use to find the list item.
				member.set(PROPERTY_MODEL, (FastListElement) aModel);

				return member;
			}

			@Override
			public String getFieldName(Object aModel, Accessor anAccessor, String aProperty) {
				return aProperty;
			}

		});

		// Sorting goes by the value of the form field in the cell, not by the row object.
		column.setSortKeyProvider((Mapping) FormFieldValueMapping.INSTANCE);
		column.setFullTextProvider(MetaLabelProvider.INSTANCE);

		if (PROPERTY_STATE.equals(columnName)) {
			// With the default size of 32 the column width is "32px".
			column.setDefaultColumnWidth(this.checkBoxColumnSize + "px");
			column.setFilterProvider(SimpleBooleanFilterProvider.INSTANCE);
			column.setCellStyle("text-align:center");
			column.setColumnLabelKey(getResPrefix().key(PROPERTY_STATE));
		}

		if (PROPERTY_NAME.equals(columnName)) {
			column.setFilterProvider(LabelFilterProvider.INSTANCE);
			column.setColumnLabelKey(getResPrefix().key(PROPERTY_NAME));
		}

		return column;
	}

	@Override
	protected void becomingInvisible() {
		// Dropping the form context when hidden makes the next display rebuild tables and counters
		// from stored values.
		removeFormContext();
		invalidate();

		super.becomingInvisible();
	}

	/**
	 * {@link Config} of {@link ChecklistViewerComponent}s.
	 */
	public static interface Config extends EditComponent.Config {

		/** Class of the filter selecting the models this component supports. */
		@Name(XML_ATTRIBUTE_SELECTOR)
		Class<Filter<Object>> getObjectSelector();

		/** Class of the {@link IChecklistProvider} of this component. */
		@Name(XML_ATTRIBUTE_LIST_PROVIDER)
		Class<IChecklistProvider> getListProvider();

		/** Width of the checkbox column in pixels. */
		@Name(XML_ATTRIBUTE_CHECK_COLUMN_SIZE)
		@IntDefault(32)
		int getCheckBoxColumnSize();

		/**
		 * The command that should be registered as delete command.
		 */
		@NullDefault
		String getDeleteCommand();
	}

	/**
	 * Return an {@link IChecklistProvider} instance for this component.
	 * 
	 * @return An {@link IChecklistProvider}.
	 */
	public IChecklistProvider getChecklistProvider() {
		return this.listProvider;
	}

	public Filter<Object> getObjectSelector() {
		return this.objectSelector;
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return this.getObjectSelector().accept(anObject);
	}

	private String buildLabel(FastList list, int total, int checked) {
		return getResMessage(RESOURCE_KEY_LABEL,
			new Object[] { FastListElementLabelProvider.INSTANCE.getLabel(list), Integer.valueOf(checked),
				Integer.valueOf(total) });
	}

	private String createLabel(FastList list) {
		int checked = getChecklistProvider().getCheckedItems(this.getModel(), list).size();
		int size = list.size();
		return buildLabel(list, size, checked);
	}

	private String resolveListName(FastList list) {
		// Example: a list named "a.b.c" becomes table name "a_b_c".
		return list.getName().replaceAll("\\.", "_");
	}

	/**
	 * Updates the "(checked/total)" counter in the label of the viewer of the given list.
	 */
	private void updateLabel(FastList list, boolean newValue) {
		TableViewer viewer = this.viewerMap.get(list);
		String label = viewer.getLabel();
		// Splitting on both parentheses makes the second piece the text between them; "Tasks
		// (2/5)" gives "2/5".
		String[] values = label.split("\\(|\\)");
		if (values.length > 1) {
			String stats = values[1];
			String[] count = stats.split("/");
			if (count.length > 1) {
				// Each toggle moves the checked count by one; "2/5" checked again gives 3 of 5.
				// Labels without "(x/y)" stay unchanged.
				int checked = Integer.parseInt(count[0]) + (newValue ? 1 : -1);
				int total = Integer.parseInt(count[1]);
				viewer.setLabel(buildLabel(list, total, checked));
			}
		}
	}

}
