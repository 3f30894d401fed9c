package com.cyrarix.project.stem.layout.table;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormFieldComparator;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.component.MarkerFieldProvider;
import com.cyrarix.layout.table.component.MarkerUtils;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableModelEvent;
import com.cyrarix.layout.table.model.TableModelListener;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table with multi selection capability.
 */
public class MultiSelectionTableComponent extends TableComponent implements ValueListener,
		MultiSelectionAware {

	/**
	 * Configuration name of the {@link Config#getEmptyIsAll()} flag.
	 */
	public static final String XML_PROPERTY_EMPTY_IS_ALL = "emptyIsAll";
	
	/**
	 * Configuration name of the {@link Config#getStoreSelection()} flag.
	 */
	public static final String XML_PROPERTY_STORE_SELECTION = "storeSelection";
	
	
	/**
	 * Configuration for {@link MultiSelectionTableComponent}.
	 */
	public interface Config extends TableComponent.Config {
		/**
		 * Configures, the behavior of {@link MultiSelectionTableComponent#getMultiSelection()}.
		 * 
		 * <p>
		 * If <code>true</code>, then empty marked objects are interpreted as all displayed rows.
		 * </p>
		 */
		@Name(XML_PROPERTY_EMPTY_IS_ALL)
		@BooleanDefault(false)
		boolean getEmptyIsAll();
		
		/**
		 * Whether the selection should be stored in the personal configuration.
		 * <p>
		 * If <code>true</code>, then the marked objects have to be {@link Wrapper}s.
		 * </p>
		 */
		@Name(XML_PROPERTY_STORE_SELECTION)
		@BooleanDefault(true)
		boolean getStoreSelection();
	}


	/** See {@link Config#getEmptyIsAll()}. */
	private final boolean _emptyIsAll;
	
	/** See {@link Config#getStoreSelection()} */
	private final boolean _storeSelection;
	
	/**
	 * Reads and writes the selection in the personal configuration under this component's
	 * qualified name, so each component keeps its own stored selection.
	 */
	private final PersistentConfig _persConf;
	
	/**
	 * Creates a {@link MultiSelectionTableComponent} from configuration.
	 */
	public MultiSelectionTableComponent(InstantiationContext context, Config atts)
			throws ConfigurationException {
		super(context, atts);
		// The key is fixed at construction from the component name; renaming the component later
		// leaves earlier stored selections unreachable.
		_persConf = new PersistentConfig(getName());
		_emptyIsAll         = atts.getEmptyIsAll();
		_storeSelection     = atts.getStoreSelection();
	}

	/**
	 * @param table
	 *            the table configuration to adapt.
	 * @see com.cyrarix.layout.table.component.TableComponent#adaptTableConfiguration(TableConfiguration)
	 */
	@Override
	protected void adaptTableConfiguration(TableConfiguration table) {
		super.adaptTableConfiguration(table);
		// The marker column is declared after the inherited adaptation, so the base class settings
		// are already in place when the column is added.
		addMultiselectionColumn(table);
	}

	/**
	 * Returns the value of the {@link Config#getEmptyIsAll()} property.
	 */
	protected boolean isEmptyIsAll() {
		return _emptyIsAll;
	}
	
	
	/**
	 * Returns the value of the {@link Config#getStoreSelection()}  property.
	 */
	protected boolean isStoreSelection() {
		return _storeSelection;
	}
	
	/**
	 * Declares the checkbox column named "marker"; getMultiSelection reads marked rows by this
	 * same name, so both must change together.
	 */
	protected void addMultiselectionColumn(TableConfiguration table) {
		ColumnConfiguration markerColumn = table.declareColumn("marker");
		// The "suppressExport" classifier keeps the checkbox column out of exports.
		markerColumn.setClassifiers(Collections.singletonList("suppressExport"));
		markerColumn.setColumnLabelKey(I18NConstants.MARKER_COLUMN_LABEL);
		markerColumn.setDefaultColumnWidth("46px");
		// Mandatory so the user cannot hide the column and lose access to the selection.
		markerColumn.setMandatory(true);
		markerColumn.setControlProvider(DefaultFormFieldControlProvider.INSTANCE);
		markerColumn.setHeadControlProvider(DefaultFormFieldControlProvider.INSTANCE);
		// The initial selection is computed once here, when the table configuration is adapted;
		// rows created later are not matched against the stored IDs.
		markerColumn.setFieldProvider(new MultiSelectionMarkerFieldProvider(this.getInitialSelection()));
		// A null filter provider means the checkbox column has no filter.
		markerColumn.setFilterProvider(null);
		markerColumn.setComparator(FormFieldComparator.INSTANCE);
	}

	@Override
	protected void initTableViewModel(TableViewModel newViewModel) {
		super.initTableViewModel(newViewModel);
		// Changes to which rows are displayed must re-fire the selection, because
		// getMultiSelection only returns rows that are currently displayed.
		newViewModel.addTableModelListener(new ForwardDisplayedRows(newViewModel));
		MarkerFormMemberProvider.adaptMarkerHeader(newViewModel.getApplicationModel());
	}

	@Override
	protected void becomingVisible() {
		super.becomingVisible();
		// The selection is published again on every becoming visible, so dependent components see
		// the current displayed rows.
		notifyDisplayChanged(getViewModel());
	}

	void notifyDisplayChanged(TableViewModel model) {
		DisplayChanged event = new DisplayChanged(this, model);
		this.setSelected(event);
	}
	
	/**
	 * Any change to a marker checkbox republishes the selection and, when enabled, saves it.
	 */
	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		this.notifyDisplayChanged(getViewModel());
		if (this.isStoreSelection()) {
			// Stores the explicit marks only, including rows hidden by a filter, so an empty
			// selection is stored as empty and not as all rows.
			Collection<Object> marked = MarkerUtils.getMarkedObjects(this, "marker");
			if (marked == null) {
				marked = Collections.emptyList();
			}
			_persConf.store(marked);
		}
	}

	/**
	 * Returns an empty set when storing is off. Otherwise it returns the rows whose stored IDs
	 * match; only Wrapper rows can match.
	 */
	protected Set<?> getInitialSelection() {
		if (this.isStoreSelection()) {
			return _persConf.lookupInitialSelection(this.createRowObjects());
		} else {
			return Collections.emptySet();
		}
	}

	/**
	 * @see com.cyrarix.project.stem.layout.table.MultiSelectionAware#getMultiSelection()
	 */
	@Override
	public <T> List<T> getMultiSelection() {
		return getMultiSelection(isEmptyIsAll());
	}

	/**
	 * Only marked objects that are also displayed count. For example, with rows {a,b,c} displayed
	 * and {b,d} marked, the result is [b]. If no displayed row is marked, the result is all
	 * displayed rows when emptyIsAll is set, otherwise an empty list. With no view model, the
	 * result is always empty.
	 */
	public <T> List<T> getMultiSelection(boolean emptyIsAll) {
		TableViewModel model = getTableData().getViewModel();
		if (model != null) {
			List<T> rows = (List<T>) model.getDisplayedRows();
			Collection<T> markedObjects = MarkerUtils.getMarkedObjects(this,
					"marker");
			if (CollectionUtil.isEmptyOrNull(markedObjects)) {
				if (emptyIsAll) {
					// nothing is selected => interpret as all
					return rows;
				} else {
					return Collections.emptyList();
				}
			} else {
				List<T> displayedObjects = new ArrayList<>(rows);
				
				// retainAll keeps display order and any duplicates from rows.
				displayedObjects.retainAll(markedObjects);
				if (CollectionUtil.isEmptyOrNull(displayedObjects)) {
					if (emptyIsAll) {
						// even no visible selected => interpret as all
						return rows;
					} else {
						return Collections.emptyList();
					}
				} else {
					return displayedObjects;
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * This listener forwards relevant changes on the underlying {@link TableViewModel} to the
	 * {@link MultiSelectionTableComponent}. The events are forwarded in case the rows displayed on
	 * the screen changed. This is done via
	 * {@link MultiSelectionTableComponent#notifyDisplayChanged(TableViewModel)}.
	 */
	private class ForwardDisplayedRows implements TableModelListener {
		/** The viewmodel to react on. Used to send correct event. */
		private final TableViewModel _model;

		/** Creates a {@link ForwardDisplayedRows} instance. */
		protected ForwardDisplayedRows(TableViewModel model) {
			_model = model;
		}

		@Override
		public void handleTableModelEvent(TableModelEvent event) {
			if (shouldReact(event)) {
				notifyDisplayChanged(_model);
			}
		}

		/**
		 * Reacts only to the listed event type codes; all other events are ignored.
		 */
		private boolean shouldReact(TableModelEvent event) {
			int type = event.getType();
			switch (type) {
				/* Event types that change which rows are displayed. */
				case 1:
				case 2:
				case 3:
				case 5:
				case 10: {
					return true;
				}
			}
			return false;
		}

	}

	public class MultiSelectionMarkerFieldProvider extends MarkerFieldProvider {

		private final Collection<?> _initialSelection;
		
		public MultiSelectionMarkerFieldProvider() {
			this(Collections.emptyList());
		}

		public MultiSelectionMarkerFieldProvider(Collection<?> initialSelection) {
			super();
			// A null argument is treated as no initial selection, so getInitialValue never fails
			// on null.
			_initialSelection = (initialSelection == null) ? Collections.emptyList() : initialSelection;
		}

		@Override
		public FormMember createField(Object model, Accessor accessor, String property) {
			FormField field = (FormField) super.createField(model, accessor, property);
			
			if (field != null) {
				field.setLabel(Resources.getInstance().getString(I18NConstants.MARKER_COLUMN_FIELD));
				// Registers the component as a listener on every marker field, so each toggle
				// reaches valueChanged.
				field.addValueListener(MultiSelectionTableComponent.this);
				MarkerFormMemberProvider.makeSurppressible(field, MultiSelectionTableComponent.this);
			}
			return field;
		}

		@Override
		protected Boolean getInitialValue(Object model, Accessor accessor, String property) {
			// Decided by equality with the row object; rows not in the collection start unchecked.
			return _initialSelection.contains(model);
		}

	}

	/** Access to the persistent configuration. */
	private static class PersistentConfig {

		private final ComponentName _componentName;

		public PersistentConfig(ComponentName componentName) {
			_componentName = componentName;
		}

		/**
		 * Rows that are not Wrappers are never preselected, because only Wrappers have a stored
		 * ID.
		 */
		public <T> Set<T> lookupInitialSelection(Collection<T> rows) {
			Set<T> selection = new HashSet<>();
			Set<String> ids = new HashSet<>(loadIDList());
			for (T row : rows) {
				if (row instanceof Wrapper && ids.contains(personalConfigurationID((Wrapper) row))) {
					 selection.add(row);
				}
			}
			return selection;
		}
		
		/**
		 * Entries that are not Wrappers are dropped silently. The stored list replaces the
		 * previous one completely.
		 */
		public <T> void store(Collection<T> selection) {
			List<String> ids = new ArrayList<>();
			for (T element : selection) {
				if (element instanceof Wrapper) {
					ids.add(personalConfigurationID((Wrapper) element));
				}
			}
			storeIDList(ids);
		}

		private String personalConfigurationID(Wrapper wrapper) {
			// The ID is the external form of the wrapped object's name, so it must stay stable
			// across sessions to match again.
			return IdentifierUtil.toExternalForm(KBUtils.getWrappedObjectName(wrapper));
		}

		@SuppressWarnings("unchecked")
		private List<String> loadIDList() {
			PersonalConfiguration storage = PersonalConfiguration.getPersonalConfiguration();
			List<String> ids = (List<String>) storage.getJSONValue(persConfKey());
			// A missing stored value is treated as an empty selection.
			if (ids == null) {
				ids = new ArrayList<>();
			}
			return ids;
		}

		private String persConfKey() {
			return _componentName.qualifiedName();
		}
		
		private void storeIDList(List<String> ids) {
			PersonalConfiguration store = PersonalConfiguration.getPersonalConfiguration();
			store.setJSONValue(persConfKey(), ids);
		}

	}
}
