// Stand-in for the host framework: a form component showing the KPI ratings of its model (a risk item or a goal holder) as a table of editable rows, and the command storing the edited rows.
package com.cyrarix.risk.layout.kpi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.col.TypedAnnotatable.Property;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FieldProvider;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public abstract class AbstractKPIRatingComponent extends FormComponent {

	/** Property of the form context: the storage the shown ratings are kept in. */
	public static final Property<AbstractRiskItemStorage> PROP_STORAGE =
		TypedAnnotatable.property(AbstractRiskItemStorage.class, "storage");

	/** Property of the form context: the table of the rating rows. */
	private static final Property<FormTableModel> PROP_TABLE = TypedAnnotatable.property(FormTableModel.class, "table");

	/** Name of the group holding the rows' fields. */
	private static final String ROWS_GROUP = "ratings";

	/** The columns of the rating table. */
	private static final String[] COLUMN_NAMES = { "element", "goal", "value", "comment" };

	/**
	 * Configuration of a {@link AbstractKPIRatingComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * The id of the command storing the edited ratings.
		 */
		@Name("applyCommand")
		@StringDefault(ApplyKPIRatingCommandHandler.COMMAND_ID)
		String getApplyCommand();

		/**
		 * Shows the apply command as button.
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			String theCommand = getApplyCommand();
			if (theCommand != null) {
				registry.registerButton(theCommand);
			}
		}
	}

	/**
	 * Stores the edited rows of the rating table of a {@link AbstractKPIRatingComponent}.
	 */
	public static class ApplyKPIRatingCommandHandler extends AbstractApplyCommandHandler {

		/** Id of this command. */
		public static final String COMMAND_ID = "applyKPIRating";

		/**
		 * Creates the command from its configuration.
		 */
		public ApplyKPIRatingCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * Stores the changed rows of the form of the given rating component (for its risk item)
		 * into the storage of the form; nothing when the form is unchanged.
		 */
		@Override
		protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
			if (aContext == null || !aContext.isChanged()) {
				return false;
			}
			RiskItem theItem = aComponent instanceof AbstractKPIRatingComponent
				? ((AbstractKPIRatingComponent) aComponent).getRiskItem() : null;
			KnowledgeBase theKB = PersistencyLayer.getKnowledgeBase();
			return storeChanges(aContext, theItem, aContext.get(PROP_STORAGE),
				theKB instanceof CommitHandler ? (CommitHandler) theKB : null);
		}

		/**
		 * Creates a rating of every changed row of the rating table of the given form (see
		 * {@link #createRating(RiskItem, AbstractRiskItemStorage, Map, RiskItemRating)}) and stores
		 * them. Afterwards the component of the form is told that the objects of
		 * {@link #getRelevantCacheObjects(Collection)} were modified and its form is dropped, so
		 * that it shows the stored ratings.
		 * 
		 * @return Whether a rating was stored.
		 */
		protected boolean storeChanges(FormContext aContext, RiskItem anItem, AbstractRiskItemStorage aStore,
				CommitHandler aHandler) {
			FormTableModel theTable = aContext.get(PROP_TABLE);
			if (theTable == null) {
				return false;
			}
			Set<DefaultRiskItemRating> theRatings = new LinkedHashSet<>();
			int theColumns = theTable.getColumnCount();
			for (int theRow = 0; theRow < theTable.getRowCount(); theRow++) {
				Map<String, FormField> theFields = getFormFields(theTable, theRow, theColumns);
				if (!isChanged(theFields)) {
					continue;
				}
				RiskItemRating theRating = createRating(anItem, aStore, theFields,
					(RiskItemRating) theTable.getRowObject(theRow));
				if (theRating instanceof DefaultRiskItemRating) {
					theRatings.add((DefaultRiskItemRating) theRating);
				}
			}
			if (!storeChanges(theRatings, anItem, aStore, aHandler)) {
				return false;
			}
			LayoutComponent theComponent = FormComponent.componentForMember(aContext);
			if (theComponent != null) {
				for (Wrapper theObject : getRelevantCacheObjects(theRatings)) {
					theComponent.fireModelModifiedEvent(theObject, theComponent);
				}
				if (theComponent instanceof FormComponent) {
					((FormComponent) theComponent).removeFormContext();
				}
			}
			return true;
		}

		private static boolean isChanged(Map<String, FormField> someFields) {
			for (FormField theField : someFields.values()) {
				if (theField.isChanged()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Stores the given ratings into the given storage (as part of the changes committed by the
		 * given handler; committing is left to the caller).
		 * 
		 * @return Whether there was a rating to store.
		 */
		public boolean storeChanges(Set<DefaultRiskItemRating> someRatings, RiskItem anItem,
				AbstractRiskItemStorage aStore, CommitHandler aHandler) {
			if (someRatings == null || someRatings.isEmpty()) {
				return false;
			}
			if (aStore == null) {
				throw new IllegalArgumentException("No storage for the ratings of " + anItem);
			}
			aStore.begin(aHandler);
			for (DefaultRiskItemRating theRating : someRatings) {
				aStore.storeRiskItemRating(theRating);
			}
			return true;
		}

		/**
		 * The objects whose ratings changed with the given ratings: their holders and risk items.
		 */
		protected Set<Wrapper> getRelevantCacheObjects(Collection<? extends RiskItemRating> someRatings) {
			Set<Wrapper> theResult = new LinkedHashSet<>();
			for (RiskItemRating theRating : someRatings) {
				if (theRating.getAssignedGoalHolder() != null) {
					theResult.add(theRating.getAssignedGoalHolder());
				}
				if (theRating.getRiskItem() != null) {
					theResult.add(theRating.getRiskItem());
				}
			}
			return theResult;
		}

		/**
		 * The form fields of the given row in the first given number of columns, by column name.
		 */
		protected Map<String, FormField> getFormFields(FormTableModel aModel, int aRow, int aColumnSize) {
			Map<String, FormField> theResult = new LinkedHashMap<>();
			for (int theColumn = 0; theColumn < aColumnSize; theColumn++) {
				Object theCell = aModel.getValueAt(aRow, theColumn);
				if (theCell instanceof FormField) {
					theResult.put(aModel.getColumnName(theColumn), (FormField) theCell);
				}
			}
			return theResult;
		}

		/**
		 * A new rating from the fields of a row: the KPI of the <code>goal</code> field (else of the
		 * row's rating), the holder of {@link #getAssignedGoalHolder(FormField, RiskItemRating, boolean)},
		 * the given risk item (else the one of the row's rating; none if neither has one), the value
		 * of the <code>value</code> field and the text of the <code>comment</code> field.
		 * 
		 * @return The new rating, <code>null</code> when no KPI is known.
		 */
		protected RiskItemRating createRating(RiskItem anItem, AbstractRiskItemStorage aStore,
				Map<String, FormField> someFields, RiskItemRating aRating) {
			AbstractKPIndicator theKPI = (AbstractKPIndicator) valueOf(someFields.get("goal"));
			if (theKPI == null && aRating != null) {
				theKPI = aRating.getKPI();
			}
			if (theKPI == null) {
				return null;
			}
			DefaultRiskItemRating theResult = new DefaultRiskItemRating();
			theResult.setKPI(theKPI);
			theResult.setAssignedGoalHolder(getAssignedGoalHolder(someFields.get("element"), aRating, true));
			RiskItem theItem = anItem != null ? anItem : (aRating == null ? null : aRating.getRiskItem());
			if (theItem != null) {
				theResult.setRiskItem(theItem);
			} else {
				theResult.setNoRiskItem();
			}
			FormField theValueField = someFields.get("value");
			Object theValue = theValueField != null ? valueOf(theValueField)
				: (aRating instanceof DefaultRiskItemRating ? ((DefaultRiskItemRating) aRating).getQualitativeValue()
					: null);
			if (theValueField == null && theValue == null && aRating instanceof DefaultRiskItemRating) {
				theValue = ((DefaultRiskItemRating) aRating).getNumericValue();
			}
			if (theValue instanceof FastListElement) {
				theResult.setQualitativeValue((FastListElement) theValue);
			} else if (theValue instanceof Number) {
				theResult.setValue(Double.valueOf(((Number) theValue).doubleValue()));
			}
			FormField theCommentField = someFields.get("comment");
			if (theCommentField != null) {
				Object theComment = theCommentField.getValue();
				theResult.setComment(theComment == null ? null : theComment.toString());
			} else if (aRating instanceof DefaultRiskItemRating) {
				theResult.setComment(((DefaultRiskItemRating) aRating).getComment());
			}
			return theResult;
		}

		/**
		 * The holder of a new rating: the value of the given field (its current value if
		 * <code>aNewValue</code>, else the holder of the given rating), the holder of the given
		 * rating without field.
		 */
		protected AssignedGoalHolder getAssignedGoalHolder(FormField aField, RiskItemRating aRating,
				boolean aNewValue) {
			if (aField != null && aNewValue) {
				return (AssignedGoalHolder) valueOf(aField);
			}
			return aRating == null ? null : aRating.getAssignedGoalHolder();
		}

		private static Object valueOf(FormField aField) {
			if (aField == null) {
				return null;
			}
			if (aField instanceof SelectField) {
				return ((SelectField) aField).getSingleSelection();
			}
			return aField.getValue();
		}

	}

	/**
	 * Creates a {@link AbstractKPIRatingComponent} from its configuration.
	 */
	public AbstractKPIRatingComponent(InstantiationContext aContext, Config aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * The storage the shown ratings are kept in.
	 */
	protected abstract AbstractRiskItemStorage getStorage();

	/**
	 * Risk items and goal holders are accepted as model.
	 */
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof RiskItem || anObject instanceof AssignedGoalHolder;
	}

	/**
	 * The rated risk item: the model if it is one, else <code>null</code>.
	 */
	public RiskItem getRiskItem() {
		Object theModel = getModel();
		return theModel instanceof RiskItem ? (RiskItem) theModel : null;
	}

	/**
	 * The columns of the rating table.
	 */
	protected String[] getColumnNames() {
		return COLUMN_NAMES.clone();
	}

	/**
	 * The key of the shown ratings: those of the given item, or (without item) those without item
	 * at the model as holder; adapted by {@link #updateEntry(DefaultRiskItemRatingKey)}.
	 */
	protected RiskItemRatingKey createRiskItemRatingKey(RiskItem anItem) {
		DefaultRiskItemRatingKey theKey = new DefaultRiskItemRatingKey();
		if (anItem != null) {
			theKey.setRiskItems(Collections.singleton(anItem));
		} else {
			AssignedGoalHolder theHolder = getHolderModel();
			if (theHolder != null) {
				theKey.setAssignedGoalHolders(Collections.singleton(theHolder));
			}
			theKey.setNoRiskItem();
		}
		return updateEntry(theKey);
	}

	/**
	 * Adapts a newly created key; the key is used as it is by default.
	 */
	protected RiskItemRatingKey updateEntry(DefaultRiskItemRatingKey anEntry) {
		return anEntry;
	}

	/**
	 * The stored ratings of the given item (see {@link #createRiskItemRatingKey(RiskItem)}).
	 */
	protected List<RiskItemRating> findRatings(RiskItem anItem) {
		return new ArrayList<>(getStorage().getRiskItemRatings(createRiskItemRatingKey(anItem)));
	}

	/**
	 * A new, not yet stored rating row of the given item, <code>null</code> for none. It belongs
	 * to the item (or to no item) at the first goal holder among the item's holders, else at the
	 * model if that is a holder.
	 */
	protected RiskItemRating createEmptyRating(RiskItem anItem) {
		DefaultRiskItemRating theRating = new DefaultRiskItemRating();
		AssignedGoalHolder theHolder = null;
		if (anItem != null) {
			theRating.setRiskItem(anItem);
			Collection<?> theHolders = anItem.getHolders();
			if (theHolders != null) {
				for (Object theCandidate : theHolders) {
					if (theCandidate instanceof AssignedGoalHolder) {
						theHolder = (AssignedGoalHolder) theCandidate;
						break;
					}
				}
			}
		} else {
			theRating.setNoRiskItem();
		}
		theRating.setAssignedGoalHolder(theHolder != null ? theHolder : getHolderModel());
		return theRating;
	}

	/**
	 * The rows of the rating table for the given model: the stored ratings of
	 * {@link #getRiskItem()} followed by the row of {@link #createEmptyRating(RiskItem)} (if any);
	 * no rows without model.
	 */
	protected List<RiskItemRating> getRowObjects(Object aModel) {
		List<RiskItemRating> theRows = new ArrayList<>();
		if (aModel == null) {
			return theRows;
		}
		RiskItem theItem = getRiskItem();
		theRows.addAll(findRatings(theItem));
		RiskItemRating theEmpty = createEmptyRating(theItem);
		if (theEmpty != null) {
			theRows.add(theEmpty);
		}
		return theRows;
	}

	/**
	 * The provider of the fields of the table cells.
	 */
	protected FieldProvider createFieldProvider() {
		return new KPIRatingFieldProvider();
	}

	/**
	 * A form context with the rating table: one group per row holding the fields of its cells.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		theContext.set(PROP_STORAGE, getStorage());
		String[] theColumns = getColumnNames();
		FieldProvider theProvider = createFieldProvider();
		RiskItemRatingAccessor theAccessor = new RiskItemRatingAccessor();
		TableConfiguration theConfig = TableConfiguration.table();
		for (String theColumn : theColumns) {
			ColumnConfiguration theColumnConfig = theConfig.declareColumn(theColumn);
			theColumnConfig.setAccessor(theAccessor);
			theColumnConfig.setFieldProvider(theProvider);
		}
		ObjectTableModel theInner = new ObjectTableModel(theColumns, theConfig, getRowObjects(getModel()));
		FormGroup theRows = new FormGroup(ROWS_GROUP, getResPrefix());
		FormTableModel theTable = new FormTableModel(theInner, theRows);
		for (int theRow = 0; theRow < theTable.getRowCount(); theRow++) {
			for (int theColumn = 0; theColumn < theTable.getColumnCount(); theColumn++) {
				// The cells join the form in a group of their row.
				theTable.getValueAt(theRow, theColumn);
			}
		}
		theContext.addMember(theRows);
		theContext.set(PROP_TABLE, theTable);
		return theContext;
	}

	private AssignedGoalHolder getHolderModel() {
		Object theModel = getModel();
		return theModel instanceof AssignedGoalHolder ? (AssignedGoalHolder) theModel : null;
	}

}
