/*
 * Builds an editable form table of cost units for a cost-aware org unit and writes the user's
 * edits back to the model. addCostUnitsTableField wraps each existing unit in a CostUnitPair row
 * snapshot and builds a table configuration whose column field providers create each row's form
 * fields. It adds the table and a group holding those row fields to the caller's container.
 * storeCostUnits later walks the rows: new rows create units, kept rows copy changed fields onto
 * their unit, and units whose rows were dropped are deleted unless still in use. The column array
 * fixed in the constructor sets the column positions that both save paths read by.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormFieldComparator;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.constraints.AbstractConstraint;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.form.template.SelectionControlProvider;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.RowObjectCreator;
import com.cyrarix.layout.table.RowObjectRemover;
import com.cyrarix.layout.table.SortConfigFactory;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.ColumnCustomization;
import com.cyrarix.layout.table.model.FieldProvider;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableUtil;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.meta.ProjectCostAttributeFormFactory;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.CostUnitsFactory;
import com.cyrarix.project.cost.model.util.CostTypeStorage;
import com.cyrarix.project.cost.model.util.DeferredAlivePersonContacts;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Support class which encapsulates the functionality for creating and saving an editable
 * table of {@link CostUnit}s.
 */
public class CostUnitEditTableSupport {

	/** Constant for the group of this form context. */
	public static final String COST_UNIT_GROUP="_costUnitGroup";

	/** Constant for the table field. */
	public static final String FIELD_TABLE="_costUnits";

	/** Annotation key for costUnit */
	private static final TypedAnnotatable.Property<Object> COST_UNIT = TypedAnnotatable.property(Object.class, "costUnit");

	/** Property name for the cost unit of a row. */
	private static final String ATTRIBUTE_COST_UNIT = "costUnit";

	/** Constant for the column named '_removeRow'. */
	private static final String FIELD_REMOVE = "_removeRow";

	/**
	 * The columns configured to this table.
	 */
	private final String[] COST_UNIT_TABLE_COLUMNS;

    /** Indicates that the relevant CostType is needed.*/
	private boolean useRelevantCostTypes;

	/** Indicates that the hourly rate is needed.*/
	private boolean useHourlyRates;

	/**
	 * Picks one of four column layouts from the two flags. Name always sits at index 0 and the
	 * remove column is always last; hourlyRate at index 1 and costTypes after responsible appear
	 * only when their flag is set.
	 */
	public CostUnitEditTableSupport(boolean useRelevantCostTypes, boolean useHourlyRates) {
		this.useRelevantCostTypes = useRelevantCostTypes;
		this.useHourlyRates = useHourlyRates;

        if (this.useHourlyRates) {		
    		if (this.useRelevantCostTypes) {
    			// With both flags set the indexes are name 0, hourlyRate 1, unitType 2,
    			// responsible 3, costTypes 4. handleNewCostUnit and handleExistingCostUnit rely on
    			// exactly this order.
    			COST_UNIT_TABLE_COLUMNS = new String[] { "name", "hourlyRate", "unitType", "responsible", "costTypes", FIELD_REMOVE };
    		} else {
    			COST_UNIT_TABLE_COLUMNS = new String[] { "name", "hourlyRate", "unitType", "responsible", FIELD_REMOVE };
    		}    		
		} else {
    		if (this.useRelevantCostTypes) {
    			COST_UNIT_TABLE_COLUMNS = new String[] { "name", "unitType", "responsible", "costTypes", FIELD_REMOVE };
    		} else {
    			COST_UNIT_TABLE_COLUMNS = new String[] { "name", "unitType", "responsible", FIELD_REMOVE };
    		}
		}
	}

	/**
     * Appends a table field for {@link CostUnit}s of this {@link CostAwareOrgUnit} to the given
     * form group.
     * 
     * @param aComp
     *            The layout component used by the delete buttons of the rows.
     * @param aGroup
     *            The form group, where the table field should be added.
     * @param aName
     *            The field name of the table field.
     * @param isEdit
     *            If <code>true</code> then the table field is deletable and newable. Else
     *            it is only shown.
     */
	public void addCostUnitsTableField(LayoutComponent aComp, FormContainer aGroup,
			String aName, boolean isEdit, Collection<CostUnitInternal> someCostUnits) {
		// Each existing unit becomes a DEFAULT-flagged row holding a copy of its current values,
		// so edits touch the row fields and not the unit itself until a store call.
		List<CostUnitPair> theRows=getCostUnitPairs(someCostUnits);

		// Options for the responsible column: a fresh DeferredAlivePersonContacts list on each
		// call.
		List<PersonContact> theContacts = getAllAlivePersonContacts();
		TableConfiguration theConf=createCostUnitTableConfiguration(aComp, theContacts);

		ObjectTableModel theModel=new ObjectTableModel(COST_UNIT_TABLE_COLUMNS, theConf, theRows);
		// The row form fields are created inside this group, which the duplicate-name constraint
		// walks to compare sibling rows.
		FormGroup theGroup=new FormGroup(COST_UNIT_GROUP, aGroup.getResources());
		FormTableModel theFormModel=new FormTableModel(theModel, theGroup);
		TableField theField=FormFactory.newTableField(aName, theFormModel, isEdit);
		// Selection is switched off here, so the first-row selection just below does not run while
		// this stays false.
		theField.setSelectable(false);

		if (!theRows.isEmpty()) {
			if (theField.isSelectable()) {
				TableUtil.selectRow(theField.getTableData(), 0);
			}
		}

		TableConfiguration tableConfiguration = theFormModel.getTableConfiguration();
		// Rows start sorted ascending by the first column, which is always "name".
		tableConfiguration.setDefaultSortOrder(Collections.singleton(SortConfigFactory.ascending(COST_UNIT_TABLE_COLUMNS[0])));

		aGroup.addMember(theField);
		// The table field is added before the group holding its row fields.
		aGroup.addMember(theGroup);
	}

	/**
     * Saves the edit field of the {@link CostUnit}s to the {@link CostAwareOrgUnit}.
     * 
     * @param aModel
     *            The edited model object.
     * @param aField
     *            The field for the {@link CostUnit}s.
     */
	public boolean storeCostUnits(CostAwareOrgUnit aModel, FormField aField) {
		// Anything other than a TableField leaves the model untouched and returns false.
		boolean theResult=aField instanceof TableField;
		if (theResult) {
			// A mutable copy of the current units. handleChanges takes out every unit still shown
			// in a kept row, so what is left afterwards are the units whose rows were removed.
			Collection<CostUnitInternal> theCostUnits = new HashSet<>(aModel.getCostUnits());

			// Because theResult is already true here, the OR keeps it true; the method returns
			// true whenever aField is a TableField.
			theResult = handleChanges(aModel, (TableField) aField, theCostUnits) || theResult;
			// Must run after handleChanges, since it relies on handleChanges having pruned the set
			// down to removed units.
			theResult = deleteCostUnits(theCostUnits) || theResult;
		}

		return theResult;
	}

	/**
	 * Dispatches each row by its flag. Created rows become new units; unflagged rows update their
	 * unit; rows flagged removed are skipped, so their units stay in someCostUnits for deletion.
	 */
	protected boolean handleChanges(CostAwareOrgUnit aModel,
			TableField aField, Collection<CostUnitInternal> someCostUnits) {
		FormTableModel theModel = (FormTableModel) aField.getTableModel();
		int theRows=theModel.getRowCount();
		boolean theResult=false;
		for (int thePos=0;thePos<theRows;thePos++) {
			CostUnitPair thePair=(CostUnitPair)theModel.getRowObject(thePos);
			// Column 0 is always the name field in every layout.
			StringField theField=(StringField)theModel.getValueAt(thePos, 0);

			if (thePair.isCreated()) {
				theResult=handleNewCostUnit(aModel, theModel, thePos, theField.getAsString())||theResult;
			} else if (!thePair.isRemoved()) {
				someCostUnits.remove(thePair.costUnit);
				theResult=handleExistingCostUnit(theModel, thePos, theField, thePair.costUnit)||theResult;
			}
		}

		return theResult;
	}

	/**
	 * Deletes only units that CostTypeStorage reports as unused. A unit still in use is kept and
	 * stays attached even though its row was removed. Returns true if at least one unit was
	 * deleted.
	 */
	protected boolean deleteCostUnits(Collection<CostUnitInternal> someCostUnits) {
		boolean theResult=false;
		CostTypeStorage theStorage = CostTypeStorage.getInstance();
		for (CostUnitInternal theCostUnit: someCostUnits) {
			theCostUnit.getName();
			if(!(theCostUnit.isUsed(theStorage))) {
				theCostUnit.tDelete();
				theResult=true;
			}
		}

		return theResult;
	}

	/**
	 * Creates and attaches a unit only when the row has a non-empty name, at least one unit type
	 * and, if rates are shown, a rate. An incomplete new row is dropped without error, and false
	 * is returned.
	 */
	protected boolean handleNewCostUnit(CostAwareOrgUnit anOrgUnit,
			FormTableModel aModel, int aPos, String aName) {
		if (!StringServices.isEmpty(aName)) {
			ComplexField theHourlyRateField=null;
			Number theHourlyRate=null;

			// subIndex counts the optional columns missing before the next read, so the fixed
			// indexes shift left. Without hourly rates, unitType moves from 2 to 1 and responsible
			// from 3 to 2.
			int subIndex = 0;
			if (useHourlyRates) {
       			theHourlyRateField=(ComplexField)aModel.getValueAt(aPos, 1);
       			theHourlyRate=(Number)theHourlyRateField.getValue();
       		} else {
       			subIndex++;
       		}

			// The unit type comes from the select field as a list. The emptiness check below tests
			// this list, not the single row value.
			SelectField theTypeField=(SelectField)aModel.getValueAt(aPos, 2-subIndex);
			List theType=theTypeField.getSelection();

			SelectField theRespField= (SelectField)aModel.getValueAt(aPos, 3-subIndex);
			PersonContact theResp=(PersonContact)theRespField.getSingleSelection();

			Collection<CostTypeAll> theCostTypes = null;
			if (useRelevantCostTypes) {
				SelectField theRelCostTypesField= (SelectField)aModel.getValueAt(aPos, 4-subIndex);
				theCostTypes = theRelCostTypesField.getSelection();
			} else {
				// Costs types come last among the read columns, so this increment does not change
				// any index that is read afterwards.
				subIndex++;
			}

			// With rates enabled and the rate field left empty, theHourlyRate is null and the row
			// is skipped. That also guards the doubleValue call below.
			if ((!useHourlyRates || (useHourlyRates && (theHourlyRate!=null))) && !CollectionUtil.isEmptyOrNull(theType)) {
				CostUnitInternal theCostUnit=CostUnitsFactory.getInstance().newCostUnitInternal();
				theCostUnit.setName(aName);
                if (useHourlyRates) {
					theCostUnit.setHourlyRate(theHourlyRate.doubleValue());
				}
				theCostUnit.setResponsible(theResp);
				theCostUnit.setUnitType(theType);
				// A null selection leaves the new unit's relevant cost types unset instead of
				// clearing them.
				if (useRelevantCostTypes && theCostTypes != null){
					theCostUnit.setRelevantCostTypes(theCostTypes);
				}

				// Attaches the unit through the generic attribute API on the org unit's
				// "costUnits" attribute, which makes it part of aModel.getCostUnits().
				AttributeOperations.addValue(anOrgUnit, "costUnits", theCostUnit);
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies only fields whose form value changed onto the existing unit, using the same index
	 * shifting as handleNewCostUnit. Unlike creation, it writes even empty values, and it always
	 * returns true.
	 */
	protected boolean handleExistingCostUnit(FormTableModel aModel, int aPos, StringField aField, CostUnitInternal aCostUnit) {
		StringField theNameField= (StringField)aModel.getValueAt(aPos, 0);
		if (theNameField.isChanged()) {
			aCostUnit.setName((String)theNameField.getValue());
		}

		int subIndex = 0;
		if (useHourlyRates) {
			ComplexField theValueField= (ComplexField)aModel.getValueAt(aPos, 1);
			if (theValueField.isChanged()) {
				Number number = (Number)theValueField.getValue();
				// Clearing the rate field stores null on the unit instead of failing on the
				// unboxing.
				aCostUnit.setHourlyRate(number == null ? null : Double.valueOf(number.doubleValue()));
 			}
		} else {
			subIndex++;
		}

		SelectField theUnitField= (SelectField)aModel.getValueAt(aPos, 2-subIndex);
		if (theUnitField.isChanged()) {
			// getValue of the select field is passed as is, while creation passes the selection
			// list.
			aCostUnit.setUnitType(theUnitField.getValue());
		}
		SelectField theRespField= (SelectField)aModel.getValueAt(aPos, 3-subIndex);
		if (theRespField.isChanged()) {
			aCostUnit.setResponsible(theRespField.getSingleSelection());
		}
		if (useRelevantCostTypes) {
			SelectField theRelCostTypesField= (SelectField)aModel.getValueAt(aPos, 4-subIndex);
			if (theRelCostTypesField.isChanged()) {
				aCostUnit.setRelevantCostTypes(theRelCostTypesField.getSelection());
			}
		} else{
			subIndex++;
		}

		return true;
	}

	/**
	 * Builds the column setup for the current flag combination. Meta attribute lookups on the
	 * global "CostUnit.all" element decide whether the rate is mandatory and provide the attribute
	 * that drives the costTypes column.
	 */
	protected TableConfiguration createCostUnitTableConfiguration(
			LayoutComponent aComp, List<PersonContact> someContacts) {
		TableConfiguration theConf=TableConfiguration.table();
		Accessor<?> theAccessor=new CostUnitPairAccessor();

		TLStructuredTypePart theCostTypes = null;
		boolean isRateMandatory = false;
		// Any lookup failure is swallowed. isRateMandatory then stays false and theCostTypes stays
		// null.
		try {
			if (useHourlyRates) {
	   			isRateMandatory = MetaElementUtil.getMetaAttribute(
	   	              MetaElementFactory.getInstance().getGlobalMetaElement("CostUnit.all"),
	   	              "hourlyRate", true, true).isMandatory();
			}
			if (useRelevantCostTypes) {
				theCostTypes = MetaElementUtil.getMetaAttribute(
		              MetaElementFactory.getInstance().getGlobalMetaElement("CostUnit.all"),
		              "costTypes", true, true);
			}
		} catch (Exception ex) {
			// ignore if meta attribute cannot be found
		}

		// Users may reorder columns; every column gets the read-only pair accessor, so edits live
		// only in the form fields.
		theConf.setColumnCustomization(ColumnCustomization.ORDER);
		theConf.getDefaultColumn().setAccessor(theAccessor);
		// The name field provider is built with allowChange true and mandatory true, so every name
		// cell is editable, required and checked for duplicates.
		addColumnConfiguration(theConf, COST_UNIT_TABLE_COLUMNS[0], theAccessor,
				new CostUnitPairStringFieldProvider(COST_UNIT_TABLE_COLUMNS[0], true, true), false);
		if (useHourlyRates) {
			addColumnConfiguration(theConf, COST_UNIT_TABLE_COLUMNS[1], theAccessor,
					new CostUnitPairNumberFieldProvider(COST_UNIT_TABLE_COLUMNS[1],isRateMandatory), true);
		}
		// Responsible is shown as a popup and so is optional (mandatory is the opposite of asPopUp
		// in the select provider).
		addColumnConfiguration(theConf, "responsible", theAccessor,
            someContacts, true);
		if (useRelevantCostTypes) {
			addStructureColumnConfiguration(theConf, theCostTypes, theAccessor, false);
		}
		// The delete provider gets FIELD_TABLE, not the table's actual name: its YES handler looks
		// up the table under that name in the form context.
		ColumnConfiguration theRemove = addColumnConfiguration(theConf, FIELD_REMOVE,
            theAccessor,
			new CostUnitPairDeleteFieldProvider(FIELD_TABLE, aComp), false);
		theRemove.setSortable(false);
		// Unit type options come from the "tl.costUnit.type" fast list. It is not a popup, so a
		// selection is required.
		addColumnConfiguration(theConf, "unitType", theAccessor,
				FastList.getFastList("tl.costUnit.type").elements(), false);

		return theConf;
	}

	/**
	 * Sets up a column whose cells come from the given provider and are sorted with
	 * FormFieldComparator. Width is 175px with no extra style, except numbers are right-aligned
	 * and the delete column is 90px and centered.
	 */
	protected ColumnConfiguration addColumnConfiguration(TableConfiguration aConf, String aProperty, Accessor<?> anAccessor,
			FieldProvider aFieldProvider, boolean isNumber) {
		ColumnConfiguration theColumn = aConf.declareColumn(aProperty);
		theColumn.setAccessor(anAccessor);
		theColumn.setControlProvider(DefaultFormFieldControlProvider.INSTANCE);
		theColumn.setFieldProvider(aFieldProvider);
		theColumn.setComparator(FormFieldComparator.INSTANCE);
		
		theColumn.setDefaultColumnWidth("175px");
		if (isNumber) theColumn.setCellStyle("text-align: right;");
		else if (aFieldProvider instanceof CostUnitPairDeleteFieldProvider) {
        	theColumn.setDefaultColumnWidth("90px");
			theColumn.setCellStyle("text-align: center;");
		};
		
		return theColumn;
	}

	/**
	 * Sets up a single-select column over fixed options. Sorting compares the single selected
	 * values with ComparableComparator, and cells with no value compare as null.
	 */
	protected void addColumnConfiguration(TableConfiguration aConf, String aProperty, Accessor<?> anAccessor,
			List<? extends Object> someOptions, boolean asPopUp) {
		ColumnConfiguration theColumn = aConf.declareColumn(aProperty);
		theColumn.setAccessor(anAccessor);
		// The popup variant shares one SelectionControlProvider instance, while the inline variant
		// gets a new DefaultFormFieldControlProvider per column.
		theColumn.setControlProvider(asPopUp ? SelectionControlProvider.INSTANCE:new DefaultFormFieldControlProvider());
		theColumn.setFieldProvider(new CostUnitPairSelectFieldProvider(aProperty, someOptions, asPopUp));
		theColumn.setComparator(new Comparator<SelectField>() {
			@Override
			public int compare(SelectField aField1, SelectField aField2) {
				Object theValue1 = aField1.hasValue() ? aField1.getSingleSelection() : null;
				Object theValue2 = aField2.hasValue() ? aField2.getSingleSelection() : null;
				return ComparableComparator.INSTANCE.compare(theValue1, theValue2);
			}
		});
	}

	/**
	 * The column is named after the meta attribute and gets no comparator of its own.
	 * metaAttribute must be non-null, since its name is read first.
	 */
	protected void addStructureColumnConfiguration(TableConfiguration aConf, TLStructuredTypePart metaAttribute, Accessor<?> anAccessor, boolean mandatory) {
		ColumnConfiguration theColumn = aConf.declareColumn(metaAttribute.getName());
		theColumn.setAccessor(anAccessor);
		theColumn.setControlProvider(SelectionControlProvider.INSTANCE);
		theColumn.setFieldProvider(new RelevantCostUnitsFieldProvider(metaAttribute, mandatory));
	}

	/**
	 * Keeps the collection's iteration order; duplicates in the input would give duplicate rows.
	 */
	protected List<CostUnitPair> getCostUnitPairs(Collection<CostUnitInternal> someCostUnits) {
		List<CostUnitPair> theResult=new ArrayList<>(someCostUnits.size());
		for (CostUnitInternal theCostUnit: someCostUnits) {
			theResult.add(new CostUnitPair(theCostUnit));
		}

		return theResult;
	}

	protected Object getValue(Accessor anAccessor, Object aModel, String aProperty) {
		return anAccessor.getValue(aModel, aProperty);
	}

	/**
	 * Returns a new deferred list on every call, so each table gets its own instance.
	 */
	public static List<PersonContact> getAllAlivePersonContacts() {
		return new DeferredAlivePersonContacts();
	}

	/**
	 * A blank row flagged CREATED with no unit behind it; storeCostUnits turns it into a unit only
	 * if the row is filled in sufficiently.
	 */
	public static Object createCostUnitRow() {
		return new CostUnitPair();
	}

	/**
	 * Provides the delete button of a row of the table field for {@link CostUnit}s.
	 */
	protected class CostUnitPairDeleteFieldProvider extends AbstractFieldProvider {
		/**
		 * Name of the table field in the form context, looked up when the user confirms a delete.
		 */
		private final String property;
		private final LayoutComponent component;

		public CostUnitPairDeleteFieldProvider(String aProperty, LayoutComponent aComponent) {
			this.property = aProperty;
			this.component = aComponent;
		}

		/**
		 * Builds a delete button that first asks for confirmation. The message names the row's
		 * unit, or "---" for a new row that has no unit yet.
		 */
		public FormMember createField(Object aModel, final Accessor anAccessor, String aName) {
			final CostUnitPair theCostUnitPair= (CostUnitPair)aModel;
			final CostUnitInternal theCostUnit = theCostUnitPair.getCostUnit();
			
			final CommandField theCommand = new CommandField(aName) {

				public HandlerResult executeCommand(DisplayContext context) {
					Resources theResources = context.getResources();
					String theTitle = theResources.getString(I18NConstants.TITLE);
					String theMessage = theResources.getMessage(I18NConstants.CONFIRM,
							new Object[] { theCostUnit == null ? "---" : theCostUnit.getName() });

					return MessageBox.confirm(context, MessageBox.MessageType.CONFIRM, theTitle, theMessage,
							new CommandModel[] { MessageBox.button(MessageBox.ButtonType.YES, new Command() {
									public HandlerResult executeCommand(DisplayContext aContext) {
										// Resolved when the YES button runs, not when the button
										// is created, so it finds the table in the live form
										// context.
										FormContext theContext = getFormContext();
										TableField theField= (TableField)theContext.getField(property);
										FormTableModel theModel= (FormTableModel)theField.getTableModel();
										// The pair is flagged before its row is dropped. Existing
										// units thus stay in storeCostUnits' leftover set, and
										// created rows stop being treated as new.
										theCostUnitPair.setRemoved();
										theModel.removeRowObject(theCostUnitPair);
										return HandlerResult.DEFAULT_RESULT;
									}
								}),
								MessageBox.button(MessageBox.ButtonType.NO) });
				}
			};

			//set image for delete button
			theCommand.setImage(Icons.DELETE_BUTTON);
			theCommand.setNotExecutableImage(Icons.DELETE_BUTTON_DISABLED);

            // Rows without a unit are never disabled here; only persisted units are checked.
            if (theCostUnit != null) {
                // A unit that CostTypeStorage reports as in use cannot be deleted from the table.
                theCommand.setDisabled(theCostUnit.isUsed(CostTypeStorage.getInstance()));
                // component must be an EditComponent, or this cast fails. The reason key shown on
                // the disabled button depends on its edit mode.
                if (((EditComponent) component).isInEditMode()) {
                    theCommand.setNotExecutableReasonKey(I18NConstants.IN_USE);
                } else {
                    theCommand.setNotExecutableReasonKey(I18NConstants.LIST_EMPTY);
                }
            }

			return theCommand;
		}

	}

	/**
	 * Creates the text field for a row's name. Editable cells get the mandatory flag and the
	 * duplicate-name constraint; otherwise the cell is immutable and carries its unit as an
	 * annotation.
	 */
	protected class CostUnitPairStringFieldProvider extends AbstractFieldProvider {
		private String property;
		private boolean mandatory;
		private final boolean allowChange;

		public CostUnitPairStringFieldProvider(String aProperty,
			boolean allowChange, boolean isMandatory) {
			this.property = aProperty;
			this.allowChange = allowChange;
			this.mandatory = isMandatory;
		}

		public FormMember createField(Object aModel, Accessor anAccessor, String aName) {
			Object theValue = getValue(anAccessor, aModel, property);
			StringField theField = FormFactory.newStringField(aName, theValue, false);

			// This branch is also taken for any row whose value is null, such as a new row,
			// whatever allowChange is.
			if (allowChange || theValue == null) {
				CostUnitInternal theCostUnit = ((CostUnitPair) aModel).getCostUnit();
				theField.setMandatory(mandatory);
				theField.addConstraint
                    (new AvoidDuplicateCostUnitNameConstraint(theCostUnit, theField, property));
			} else {
				// Stores the row's unit under the COST_UNIT key on the field, read through the
				// accessor's "costUnit" property.
				theField.set(COST_UNIT, getValue(anAccessor, aModel, ATTRIBUTE_COST_UNIT));
				theField.setImmutable(true);
			}

			return theField;
		}
	}

	/**
	 * Rejects a name that matches, ignoring case, any other persisted cost unit or any other
	 * active name field in the same table. For example, entering "dev" fails while another row or
	 * stored unit is named "Dev".
	 */
	protected class AvoidDuplicateCostUnitNameConstraint extends AbstractConstraint {

		// Fields

		private final StringField field;

		private final String property;

		private final CostUnitInternal costUnit;

		/**
		 * public constructor.
		 */
		public AvoidDuplicateCostUnitNameConstraint(CostUnitInternal aCostUnit, StringField theField, String aProperty) {
			this.costUnit = aCostUnit;
			this.field = theField;
			this.property = aProperty;
		}

		/**
		 * Throws CheckException with the DUPLICATE message on the first clash found; otherwise it
		 * accepts the value.
		 */
		public boolean check(Object aValue) throws CheckException {
			String newName=(String)aValue;

			for(Object theUnit: CostUnitsFactory.getInstance().getAllWrappersFor("CostUnitInternal")) {
				// The identity comparison lets an existing unit keep its own name. For a new row
				// costUnit is null, so every stored unit is compared.
				if (costUnit!=theUnit && newName.equalsIgnoreCase(((CostUnitInternal)theUnit).getName())) {
					throw new CheckException(Resources.getInstance().getString(I18NConstants.DUPLICATE));
				}
			}

			// The sibling check runs only for a non-empty value.
			if (!StringServices.isEmpty(aValue)) {
				FormContainer theParent=field.getParent();
				// The field's parent is its row group, and that group's parent holds one group per
				// row, so this walks every row of the table.
				Iterator<? extends FormMember> theIt=theParent.getParent().getMembers();
				while (theIt.hasNext()) {
					FormMember theMember=theIt.next();
					// Skips the field's own row group and any member that is not a group.
					if (theMember!=theParent && (theMember instanceof FormGroup)) {
						FormField theNameField=((FormGroup)theMember).getField(property);
						// Inactive name fields are ignored, as are groups with no field of this
						// property name.
						if ((theNameField!=null) && theNameField.isActive() && newName.equalsIgnoreCase((String)theNameField.getValue())) {
							throw new CheckException(Resources.getInstance().getString(
									I18NConstants.DUPLICATE));
						}
					}
				}
			}

			return true;
		}
	}

	/**
	 * Creates the hourly rate field as a double field filled with the row's current rate. Whether
	 * it is mandatory comes from the meta attribute lookup.
	 */
	protected class CostUnitPairNumberFieldProvider extends AbstractFieldProvider {
		private String property;
		private final boolean mandatory;

		public CostUnitPairNumberFieldProvider(String aProperty, boolean isMandatory) {
			this.property = aProperty;
			this.mandatory = isMandatory;
		}

		public FormMember createField(Object aModel, Accessor anAccessor, String aName) {
			ComplexField theField=FormFactory.newDoubleField(aName, getValue(anAccessor, aModel, property), false);
			theField.setMandatory(mandatory);
			return theField;
		}
	}

	/**
	 * Creates the multi-value cost types field for a row from the costTypes meta attribute. Option
	 * labels come from MetaResourceProvider, with no link, tooltip or image.
	 */
	protected class RelevantCostUnitsFieldProvider extends AbstractFieldProvider {
		private final boolean mandatory;
		private final TLStructuredTypePart metaAttribute;


		/**
		 * public constructor.
		 */
		public RelevantCostUnitsFieldProvider(TLStructuredTypePart metaAttribute, boolean mandatory) {
			this.mandatory = mandatory;
			this.metaAttribute = metaAttribute;
		}

		public FormMember createField(Object aModel, Accessor anAccessor, String aName) {
			Object theValue = getValue(anAccessor, aModel, metaAttribute.getName());
			// The unit is null for new rows; it is passed on to the field factory together with
			// the row's current cost types.
			Wrapper theCostUnit = (Wrapper)getValue(anAccessor, aModel, ATTRIBUTE_COST_UNIT);
			SelectField theField = ProjectCostAttributeFormFactory.newStructureField(theValue, metaAttribute, theCostUnit,
					null, "costTypes", true, mandatory, false, null, false);
			theField.setOptionLabelProvider(new WrapperResourceProvider() {
				@Override
				public String getLabel(Object anObject) {
					return MetaResourceProvider.INSTANCE.getLabel(anObject);
				}

				public String getLink(DisplayContext aContext, Object anObject) {
					return null;
				}

				protected ResKey getTooltipNonNull(Object object) {
					return null;
				}

				@Override
				public ThemeImage getImage(Object anObject, Flavor aFlavor) {
					return null;
				}
			});
			return theField;
		}
	}

	/**
	 * Creates a single-select field over a fixed option list, preset to the row's current value
	 * for the property.
	 */
	protected class CostUnitPairSelectFieldProvider extends AbstractFieldProvider {
		private final String property;
		private final List<? extends Object> options;
		private final boolean asPopup;

		public CostUnitPairSelectFieldProvider(String aProperty, List<? extends Object> someOptions, boolean asPopup) {
			this.property = aProperty;
			this.options = someOptions;
			this.asPopup = asPopup;
		}

		public FormMember createField(Object aModel, Accessor anAccessor, String aName) {
			SelectField theField = FormFactory.newSelectField(aName, options, false, false);
			Object theValue = getValue(anAccessor, aModel, property);
			// Popup columns are optional and inline ones required, so responsible may stay empty
			// while unit type must be chosen.
			theField.setMandatory(!this.asPopup);
			theField.setAsSingleSelection(theValue);
			theField.setOptionLabelProvider(new WrapperResourceProvider() {
				@Override
				public String getLabel(Object anObject) {
					return MetaResourceProvider.INSTANCE.getLabel(toPersonContact(anObject));
				}

				public String getLink(DisplayContext aContext, Object anObject) {
					return null;
				}

				protected ResKey getTooltipNonNull(Object object) {
					return ResKey.text(MetaResourceProvider.INSTANCE.getTooltip(toPersonContact(object)));
				}

				@Override
				public ThemeImage getImage(Object anObject, Flavor aFlavor) {
					return MetaResourceProvider.INSTANCE.getImage(toPersonContact(anObject), aFlavor);
				}

				// Options that are Person objects are swapped for their PersonContact before
				// label, tooltip and image are looked up; any other option is passed through
				// unchanged.
				protected Object toPersonContact(Object anObject) {
					return (anObject instanceof Person)?PersonContact.getPersonContact((Person)anObject):anObject;
				}
			});
			return theField;
		}
	}

	/**
	 * Reads row values from a pair by property name and ignores writes, so form edits never reach
	 * the pair and are read back from the fields on save.
	 */
	protected static class CostUnitPairAccessor implements Accessor<CostUnitPair> {

		@Override
		public Object getValue(CostUnitPair anObject, String aProperty) {
			if (ATTRIBUTE_COST_UNIT.equals(aProperty)) {
				return anObject.getCostUnit();
			}

			if ("name".equals(aProperty)) {
				return anObject.getName();
			}

			if ("hourlyRate".equals(aProperty)) {
				return anObject.getHourlyRate();
			}

			if ("responsible".equals(aProperty)) {
				return anObject.getResponsible();
			}

			if ("unitType".equals(aProperty)) {
				return anObject.getUnitType();
			}

			if ("costTypes".equals(aProperty)) {
				return anObject.getRelevantCostTypes();
			}

			// Unknown properties, including "_removeRow", yield null.
			return null;
		}

		@Override
		public void setValue(CostUnitPair anObject, String aProperty,
			Object aValue) {
			return;
		}

	}

	/**
	 * One table row: a copy of a unit's values taken at construction, plus a flag with exactly one
	 * state among DEFAULT, CREATED and REMOVED.
	 */
	public static class CostUnitPair {
		/**
		 * DEFAULT marks a row for an existing unit that is kept; CREATED marks a row added in the
		 * table; REMOVED marks a dropped row and replaces either of the others.
		 */
		private static final int DEFAULT = 0;
		private static final int CREATED = 1;
		private static final int REMOVED = 2;

		private String name;
		private Double hourlyRate;
		private PersonContact responsible;
		private final CostUnitInternal costUnit;
		private FastListElement unitType;
		private Collection<CostTypeAll> costTypes;
		private int flag;

		public CostUnitPair() {
			this.costUnit = null;
			this.flag = CREATED;
		}

		/**
		 * Copies the unit's values; later changes to the unit are not reflected in the pair.
		 */
		public CostUnitPair(CostUnitInternal aCostUnit) {
			this.costUnit = aCostUnit;
			this.flag = DEFAULT;
			setName(aCostUnit.getName());
			setHourlyRate(aCostUnit.getHourlyRate());
			setResponsible((PersonContact)aCostUnit.getResponsible());
			// The unit's type collection is reduced to its single value for the select column.
			setUnitType((FastListElement)CollectionUtil.getSingleValueFrom(aCostUnit.getUnitType()));
			setRelevantCostTypes(aCostUnit.getRelevantCostTypes());
		}

		public CostUnitInternal getCostUnit() {
			return this.costUnit;
		}
		
		public String getName() {
			return name;
		}

		public Double getHourlyRate() {
			return hourlyRate;
		}

		public PersonContact getResponsible() {
			return responsible;
		}

		public FastListElement getUnitType() {
			return unitType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setHourlyRate(Double hourlyRate) {
			this.hourlyRate = hourlyRate;
		}

		public void setResponsible(PersonContact responsible) {
			this.responsible = responsible;
		}

		public void setUnitType(FastListElement unitType) {
			this.unitType = unitType;
		}

		public boolean isCreated() {
			return (flag==CREATED);
		}

		public boolean isRemoved() {
			return (flag==REMOVED);
		}

		public void setRemoved() {
			this.flag=REMOVED;
		}

		public void setCreated() {
			this.flag=CREATED;
		}

		public void setRelevantCostTypes(Collection<CostTypeAll> costTypes) {
			this.costTypes = costTypes;
		}

		public Collection<CostTypeAll> getRelevantCostTypes() {
			return this.costTypes; 
		}
	}

	/**
	 * Shared row handler for the table: new rows are blank CREATED pairs, and removal only flags
	 * the pair as REMOVED.
	 */
	public static class CostUnitRowObjectHandler implements RowObjectCreator, RowObjectRemover {
		public static final CostUnitRowObjectHandler INSTANCE = new CostUnitRowObjectHandler();

		public Object createNewRow(Control aControl) {
			return CostUnitEditTableSupport.createCostUnitRow();
		}

		/**
		 * Other row objects are ignored; removing the row from the model is not done here.
		 */
		public void removeRow(Object aRowObject, Control aControl) {
			if (aRowObject instanceof CostUnitPair) {
				((CostUnitPair) aRowObject).setRemoved();
			}
		}

	}

	/**
     * The delete / remove button.
     */
	static final ThemeImage DELETE_BUTTON = Icons.DELETE_BUTTON;

	/**
     * Disabled remove button.
     */
	static final ThemeImage DELETE_DISABLED = Icons.DELETE_BUTTON_DISABLED;
}
