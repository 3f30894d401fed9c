/*
 * Shows a business report form for an org unit, program, project or sub-element, built around a
 * tree-backed select field (the portfolio table) plus year, month, stored-setting and hidden
 * publishing fields. createFormContext builds these fields in a fixed order, because later fields
 * and listeners take earlier fields as arguments or look them up in the form context by name.
 * Initial values come either from a stored setting or from the personal configuration, keyed by a
 * field name followed by the external form of the model's ID. Model events rebuild the portfolio
 * options, a new model drops the whole form context, and Config registers the report's four
 * buttons.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.layout.structured.StructuredElementTreeBuilder;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandHandlerCommand;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.CheckChangesValueVetoListener;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.utility.TreeOptionModel;
import com.cyrarix.layout.form.selection.DefaultSelectDialogProvider;
import com.cyrarix.layout.form.selection.SelectDialogConfig;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.SelectionTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.table.tree.TreeNodeUnwrappingProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.wrap.AbstractBoundWrapper;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.util.TLContext;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class BusinessReportComponent extends FormComponent {

	/**
	 * Business object of the root node of the projects and programs table.
	 */
	protected static final String ROOT = "ROOT";

	/**
	 * Column name of the number column; STANDARD_COLUMN_ORDER puts it first.
	 */
	public static final String COL_NUMBER = "number";

	public static final String COL_RESPONSIBLE = "responsible";

	/**
	 * Month column names are this prefix followed by an index from 0 to 11, so COL_MONTH3 is
	 * "month3".
	 */
	public static final String COL_MONTH_PREFIX = "month";

	/**
	 * IMPORTANT: Those cols need to mirror {@link #MONTHS}.
	 */
	public static final String COL_MONTH0 = COL_MONTH_PREFIX + 0;

	public static final String COL_MONTH1 = COL_MONTH_PREFIX + 1;

	public static final String COL_MONTH2 = COL_MONTH_PREFIX + 2;

	public static final String COL_MONTH3 = COL_MONTH_PREFIX + 3;

	public static final String COL_MONTH4 = COL_MONTH_PREFIX + 4;

	public static final String COL_MONTH5 = COL_MONTH_PREFIX + 5;

	public static final String COL_MONTH6 = COL_MONTH_PREFIX + 6;

	public static final String COL_MONTH7 = COL_MONTH_PREFIX + 7;

	public static final String COL_MONTH8 = COL_MONTH_PREFIX + 8;

	public static final String COL_MONTH9 = COL_MONTH_PREFIX + 9;

	public static final String COL_MONTH10 = COL_MONTH_PREFIX + 10;

	public static final String COL_MONTH11 = COL_MONTH_PREFIX + 11;

	/**
	 * IMPORTANT: Those cols need to mirror COL_MONTH_XX from above.
	 */
	public static final String[] MONTHS = new String[] { COL_MONTH_PREFIX + 0, COL_MONTH_PREFIX + 1, COL_MONTH_PREFIX + 2,
			COL_MONTH_PREFIX + 3, COL_MONTH_PREFIX + 4, COL_MONTH_PREFIX + 5, COL_MONTH_PREFIX + 6,
			COL_MONTH_PREFIX + 7, COL_MONTH_PREFIX + 8, COL_MONTH_PREFIX + 9, COL_MONTH_PREFIX + 10,
			COL_MONTH_PREFIX + 11 };

	/**
	 * Default column order of 15 entries: number, name and responsible, then the twelve month
	 * columns in index order.
	 */
	public static final String[] STANDARD_COLUMN_ORDER = new String[] {
			COL_NUMBER, "name", COL_RESPONSIBLE,
			COL_MONTH0, COL_MONTH1, COL_MONTH2, COL_MONTH3, COL_MONTH4, COL_MONTH5,
			COL_MONTH6, COL_MONTH7, COL_MONTH8, COL_MONTH9, COL_MONTH10, COL_MONTH11
	};

	
	/** Registry name of table for projects and subprograms */
	public static final String TABLE_PORTFOLIO = "projectsProgramsTable";
	
	/**
	 * Key in the table to specify the original component request the table field comes from.
	 */
	public static final TypedAnnotatable.Property<TLID> CONTEXT_ID = TypedAnnotatable.property(TLID.class, "CONTEXT_ID");

	/**
	 * Key in the table to specify the type of original component request the table field comes from.
	 */
	public static final TypedAnnotatable.Property<String> CONTEXT_TYPE = TypedAnnotatable.property(String.class, "CONTEXT_TYPE");

	/** Name of the year selector field. */
	public static final String YEAR_SELECTOR = "yearSelector";

	/** Name of the month selector field. */
	public static final String MONTH_SELECTOR = "monthSelector";

	/** Name of the stored report setting selector field. */
	public static final String STORED_REPORT_SELECTOR = "StoredReportSelector";

	public static final String CURRENT_REVIEW_STRING = "current_review";
	public static final int CURRENT_REVIEW_VALUE = 0;

	/** Name of boolean field to setup publish setting. */
	public static final String PUBLISH_SETTING_FIELD = "publishSetting";

	/** Name of the select field for the persons a setting is published to. */
	public static final String PUBLISHED_PERSONS_FIELD = "publishedPersons";

	/**
	 * Create a new {@link BusinessReportComponent} from configuration.
	 */
	public BusinessReportComponent(InstantiationContext context, Config atts) throws ConfigurationException {
		super(context, atts);
	}

	/**
	 * Only these four model types are accepted; any other object is refused as a model.
	 */
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof POSOrgUnit || anObject instanceof POSProject
			|| anObject instanceof POSSubElement || anObject instanceof ProjectProgram;
	}

	@Override
	public FormContext createFormContext() {
		// The order of the following calls matters, since each field is wired to fields created
		// before it.
		FormContext context = new FormContext(this);
		createPublishingFields(context);
		// The portfolio table comes first because both the month and the year selectors take it as
		// an argument.
		SelectField portfolioTable = createSelectField(context);
		// The month selector is created before the year selector, because the year selector's
		// listener needs the month field.
		SelectField monthSelectField = createMonthSelectorField(context, portfolioTable);
		SelectField yearSelectField = createYearSelectorField(context, monthSelectField, portfolioTable);
		// The month listener is attached only now, because it needs the year field created on the
		// previous line.
		monthSelectField.addValueListener(new BusinessReportMonthSelectorListener(portfolioTable, yearSelectField));
		// Created last because its listener fetches the table, year, month and both publishing
		// fields from the context by name; created earlier, those lookups would find no members.
		SelectField settingSelector = createSettingSelector(context);
		// Chooses the initial values only after every field and listener exists.
		initializeFields(portfolioTable, yearSelectField, monthSelectField, settingSelector);
		return context;
	}

	protected void createPublishingFields(FormContext context) {
		// The person field offers all alive persons, with multiple selection enabled.
		BooleanField publishSettingField = FormFactory.newBooleanField(PUBLISH_SETTING_FIELD);
		SelectField publishedPersonContactsField =
			FormFactory.newSelectField(PUBLISHED_PERSONS_FIELD, PersonManager.getManager().getAllAlivePersons(), true, false);
		// The boolean field's listener receives the person field so that the two can act together.
		publishSettingField.addValueListener(new BusinessReportPublishSettingValueListener(
			publishedPersonContactsField));
		// Both publishing fields start hidden.
		publishSettingField.setVisible(false);
		publishedPersonContactsField.setVisible(false);
		context.addMember(publishSettingField);
		context.addMember(publishedPersonContactsField);
	}

	protected void initializeFields(SelectField projectProgramTable, SelectField yearSelectField,
			SelectField monthSelectField, SelectField settingSelector) {
		// Returns an empty collection when no usable stored setting is found.
		Collection selectedStoredSetting =
			getSettingSelectorValueFromPersonalConfig(settingSelector, ((AbstractBoundWrapper) getModel()).getID());
		TableModel tableModel = projectProgramTable.getTableData().getTableModel();
		// Begin and end bracket all initial value changes, so the table model sees the
		// initialization as one modification.
		SelectionTableModel.beginModification(tableModel);
		// A stored setting takes precedence. Otherwise the year defaults to "current" and the
		// table selection is restored from the personal configuration.
		if (!CollectionUtil.isEmptyOrNull(selectedStoredSetting)) {
			settingSelector.initializeField(selectedStoredSetting);
		} else {
			// set to current year
			yearSelectField.initializeField(Collections.singletonList("current"));
			projectProgramTable.initializeField(getTableValuesFromPersonalConfig(((AbstractBoundWrapper) getModel()).getID(),
				projectProgramTable.getOptionsAsTree()));
		}
		SelectionTableModel.endModification(tableModel);
	}

	protected SelectField createSettingSelector(FormContext context) {
		// Settings are read for the current user and kept only when their context is identical to
		// the model.
		Person currentUser = TLContext.getContext().getCurrentPersonWrapper();
		Wrapper selectedContext = (Wrapper) getModel();
		Revision revision = WrapperHistoryUtils.getRevision(selectedContext);
		// We need the same revisions for the person and context.
		if (! revision.isCurrent()) {
			currentUser = (Person) WrapperHistoryUtils.getWrapper(revision, currentUser);
		}
		// Starts empty, so a failed lookup is only logged and leaves the selector without own
		// settings.
		Collection<BusinessReportSetting> storedBusinessReportSettingsForPerson = Collections.emptyList();
		try {
			storedBusinessReportSettingsForPerson =
				POSUtil.getBusinessReportSettingsForReference("person", currentUser);
		} catch (Exception ex) {
			Logger.error("Unable to get stored settings for current user!", ex, this);
		}
		for (Iterator<BusinessReportSetting> settingsIterator = storedBusinessReportSettingsForPerson.iterator(); settingsIterator.hasNext();) {
			BusinessReportSetting storedSetting = settingsIterator.next();
			// Compares by identity (!=), which is why the user and the context must come from the
			// same revision.
			if (storedSetting.getContext() != selectedContext) {
				settingsIterator.remove();
			}
		}
		// The user's own settings are sorted and placed first. Settings published by others are
		// sorted separately and appended after them.
		List<BusinessReportSetting> options = new ArrayList<>(storedBusinessReportSettingsForPerson);
		Collections.sort(options, ComparableComparator.INSTANCE);
		List<BusinessReportSetting> storedSetingsFromOtherUsers =
			new ArrayList<>(getStoredSetingsFromOtherUsers(currentUser, selectedContext));
		Collections.sort(storedSetingsFromOtherUsers, ComparableComparator.INSTANCE);
		options.addAll(storedSetingsFromOtherUsers);
		SelectField settingSelector = FormFactory.newSelectField(STORED_REPORT_SELECTOR, options);
		// Transient, so the selector's own value is not treated as form data.
		settingSelector.setTransient(true);
		// The veto listener lets this component check pending changes before the selected setting
		// switches.
		settingSelector.addValueVetoListener(new CheckChangesValueVetoListener(this));
		// The label provider and the comparator both receive the revision-aligned user.
		settingSelector.setOptionLabelProvider(new BusinessReportSettingLabelProvider(currentUser));
		settingSelector.setOptionComparator(new BusinessReportSettingSelectorOptionComparator(currentUser));
		BusinessReportSettingSelectorListener settingListener =
			new BusinessReportSettingSelectorListener(
				(SelectField) context.getMember(TABLE_PORTFOLIO), (SelectField) context.getMember(YEAR_SELECTOR), 
				(SelectField) context.getMember(MONTH_SELECTOR),
				(BooleanField) context.getMember(PUBLISH_SETTING_FIELD), 
				(SelectField) context.getMember(PUBLISHED_PERSONS_FIELD));
		settingSelector.addValueListener(settingListener);
		context.addMember(settingSelector);
		return settingSelector;
	}

	/**
	 * @return The settings of the given context published to the given user; empty if they could
	 *         not be retrieved.
	 */
	protected Collection<BusinessReportSetting> getStoredSetingsFromOtherUsers(Person currentUser, Wrapper selectedContext) {
		// Requires the user and the context to come from the same revision; createSettingSelector
		// maps the user before calling.
		assert checkSameRevision(currentUser, selectedContext);
		// A HashSet, so a setting that appears more than once is kept only once.
		Collection<BusinessReportSetting> settingsFromOthers = new HashSet<>();
		try {
			Set<BusinessReportSetting> settings =
				POSUtil.getBusinessReportSettingsForReference("publishedPersons", currentUser);
			for (BusinessReportSetting setting : settings) {
				if (setting.getContext() == selectedContext) {
					settingsFromOthers.add(setting);
				}
			}
		} catch (Exception ex) {
			Logger.error("Unable to get StoredSettingsFromOtherUsers for " + currentUser + " and " + selectedContext, ex, this);
		}
		return settingsFromOthers;
	}

	/**
	 * Revisions are compared by identity. This is used only inside the assertion above.
	 */
	private boolean checkSameRevision(Person currentUser, Wrapper selectedContext) {
		return WrapperHistoryUtils.getRevision(selectedContext) == WrapperHistoryUtils.getRevision(currentUser);
	}

	/**
	 * Reads the stored setting ID under STORED_REPORT_SELECTOR plus the context ID's external
	 * form, then resolves it to a BusinessReportSetting. If that setting is a current option, it
	 * is returned. If it is valid but not offered, the first option is returned instead, or an
	 * empty list when there are no options. A missing or invalid setting gives an empty list.
	 */
	protected Collection getSettingSelectorValueFromPersonalConfig(SelectField settingSelector, TLID contextID) {
		PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();
		String storedSettingID =
			(String) persConfig.getJSONValue(
				BusinessReportComponent.STORED_REPORT_SELECTOR + IdentifierUtil.toExternalForm(contextID));
		if (storedSettingID != null) {
			BusinessReportSetting storedSetting =
				(BusinessReportSetting) WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(storedSettingID),
					"BusinessReportSetting");
			Wrapper selectedContext = (Wrapper) getModel();
			Revision revision = WrapperHistoryUtils.getRevision(selectedContext);
			// The stored wrapper is current, so for a historic model it is mapped to the model's
			// revision before the option check.
			if (storedSetting != null && !revision.isCurrent()) {
				storedSetting = (BusinessReportSetting) WrapperHistoryUtils.getWrapper(revision, storedSetting);
			}
			if (storedSetting != null && storedSetting.tValid()) {
				// For example, a valid stored setting that is no longer published to this user is
				// not among the options, so the first option is selected instead.
				if (settingSelector.getOptions().contains(storedSetting))
					return Collections.singletonList(storedSetting);
				Object first = CollectionUtil.getFirst(settingSelector.getOptions());
				return first == null ? Collections.emptyList() : Collections.singletonList(first);
			}
		}
		return Collections.EMPTY_LIST;
	}

	protected SelectField createYearSelectorField(FormContext context, SelectField monthSelectField, SelectField portfolioTable) {
		// Single selection with no initial value; the field is mandatory, so a value must be
		// chosen.
		SelectField yearSelector = FormFactory.newSelectField(YEAR_SELECTOR, getYearSelectorOptions(), false, Collections.EMPTY_LIST, false);
		yearSelector.setOptionLabelProvider(new BusinessReportYearSelectorLabelProvider(getResPrefix()));
		yearSelector.setMandatory(true);
		// The year listener receives the table and the month selector, so a year change can act on
		// both.
		BusinessReportYearSelectorListener yearListener = new BusinessReportYearSelectorListener(portfolioTable, monthSelectField);
		yearSelector.addValueListener(yearListener);
		context.addMember(yearSelector);
		return yearSelector;
	}

	/**
	 * The years from now back to 2012 (at most 30), followed by "current".
	 */
	protected List<String> getYearSelectorOptions() {
		// Starting at the current year Y, adds Y, Y-1 and so on down to 2012, with at most 30
		// entries, then appends "current". Because of the 2012 bound, a current year before 2012
		// yields only "current".
		List<String> years = new ArrayList<>();
		Date aYear = new Date();
		for (int i = 0; i < 30 && DateUtil.getYearOfDate(aYear) >= 2012; aYear = DateUtil.addYears(aYear, -1), i++) {
			years.add(String.valueOf(DateUtil.getYearOfDate(aYear)));
		}
		years.add("current");
		return years;
	}

	protected SelectField createMonthSelectorField(FormContext context, SelectField projectProgramTable) {
		// Starts with no options, with single selection, and is mandatory. The comparator defines
		// the order of the month options.
		SelectField monthSelector = FormFactory.newSelectField(MONTH_SELECTOR, Collections.EMPTY_LIST, false, Collections.EMPTY_LIST, false);
		monthSelector.setOptionLabelProvider(new BusinessReportMonthSelectorLabelProvider(getResPrefix()));
		monthSelector.setMandatory(true);
		monthSelector.setOptionComparator(BusinessReportMonthOptionsComparator.INSTANCE);
		context.addMember(monthSelector);
		return monthSelector;
	}

	/**
	 * Create the select field (token input) for customizing the table.
	 */
	protected SelectField createSelectField(FormContext context) {
		// The model must be an AbstractBoundWrapper, because its ID and table name are stored on
		// the field below.
		AbstractBoundWrapper theContext = (AbstractBoundWrapper) getModel();
		// A multiple-selection field whose options are the tree from getTableOptions.
		SelectField portfolioTable = FormFactory.newSelectField(TABLE_PORTFOLIO, 
			(TLTreeModel) getTableOptions(), true, false);
		this.adaptPortfolioTable(portfolioTable, theContext);
		// Custom order lets the selected rows keep the order in which they were chosen.
		portfolioTable.setCustomOrder(true);
		TLID contextID = theContext.getID();
		// The context ID and the table name are attached to the field as annotations; getContextID
		// and getContextType read them back.
		portfolioTable.set(CONTEXT_ID, contextID);
		portfolioTable.set(CONTEXT_TYPE, theContext.tTable().getName());

		portfolioTable.addValueListener(BusinessReportTableValueListener.INSTANCE);
		context.addMember(portfolioTable);

		// The table configuration is applied after the field is registered in the context.
		applyPortfolioTableConfiguration(portfolioTable);
		return portfolioTable;
	}

	protected void applyPortfolioTableConfiguration(SelectField portfolioTable) {
		// Merges three sources in order: the configured table for TABLE_PORTFOLIO, a programmatic
		// provider, and unwrapping of tree nodes to their business objects.
		TableConfigurationProvider xmlTableconfig = lookupTableConfigurationBuilder(TABLE_PORTFOLIO);
		TableConfigurationProvider programmaticProvider = new TableConfigurationProvider() {
			@Override
			public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
				// Every default column reads its values through a BusinessReportAccessor bound to
				// this component.
				defaultColumn.setAccessor(new BusinessReportAccessor(BusinessReportComponent.this));
			}

			@Override
			public void adaptConfigurationTo(TableConfiguration table) {
				// Ignore.
			}
		};

		portfolioTable.setTableConfigurationProvider(TableConfigurationFactory.combine(
			xmlTableconfig,
			programmaticProvider,
			TreeNodeUnwrappingProvider.INSTANCE));
	}

	/**
	 * For org units and programs, the tree root is the synthetic ROOT node, so it is hidden. The
	 * selection dialog also opens with the tree collapsed to depth 0.
	 */
	protected void adaptPortfolioTable(SelectField portfolioTable, Object contextModel) {
		if (contextModel instanceof POSOrgUnit || contextModel instanceof ProjectProgram) {
			TreeOptionModel<?> portfolioOptions = (TreeOptionModel<?>) portfolioTable.getOptionModel();
			portfolioOptions.setShowRoot(false);

			SelectDialogConfig selectDialogConfig = TypedConfiguration.newConfigItem(SelectDialogConfig.class);
			selectDialogConfig.setInitialTreeExpansionDepth(0);

			portfolioTable.setSelectDialogProvider(new DefaultSelectDialogProvider(SimpleInstantiationContext
					.CREATE_ALWAYS_FAIL_IMMEDIATELY, selectDialogConfig));
		}
	}

	/**
	 * The personal configuration holds a list of [external ID, type] pairs under TABLE_PORTFOLIO
	 * plus the context's external ID. Each pair is resolved to a wrapper and then to its node in
	 * the options tree. Invalid wrappers and wrappers absent from the tree are dropped silently,
	 * and empty pairs are logged. For example, a stored pair for a deleted project gives no
	 * wrapper and no node.
	 */
	protected List<DefaultMutableTLTreeNode> getTableValuesFromPersonalConfig(TLID contextID, TreeOptionModel<?> treeOptionModel) {
		List<DefaultMutableTLTreeNode> result = new ArrayList<>();
		PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();
		List<List<String>> storedElements =
			(List<List<String>>) persConfig.getJSONValue(TABLE_PORTFOLIO + IdentifierUtil.toExternalForm(contextID));
		if (storedElements != null) {
			Map<Object, DefaultMutableTLTreeNode> treeNodesMapping =
				POSUtil.getTreeNodesMapping(((DefaultMutableTLTreeModel) treeOptionModel.getBaseModel()));
			for (List<String> idTypeTuple : storedElements) {
				if (!idTypeTuple.isEmpty()) {
					Wrapper wrapper =
						(Wrapper) WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(idTypeTuple.get(0)), idTypeTuple.get(1));
					if (wrapper != null && wrapper.tValid()) {
						DefaultMutableTLTreeNode treeNode = treeNodesMapping.get(wrapper);
						if (treeNode != null) {
							result.add(treeNode);
						}
					}
				} else {
					Logger.warn("There is an empty entry stored in the personal configuration of user \""
						+ PersonContact.getCurrentPersonContact().getFullname() + "\"", this);
				}
			}
		}
		return result;
	}

	/** 
	 * Creates the Options for the Portfolio Table
	 */
	protected DefaultMutableTLTreeModel getTableOptions() {
		// Org unit: a ROOT node whose children are the unit's projects sorted by name, followed by
		// its subordinate projects, which are sorted separately. Program: ROOT with the program
		// itself followed by its projects in their given order. Anything else: a structured
		// element tree rooted at the model.
		Object model = getModel();
		if (model instanceof POSOrgUnit) {
			DefaultMutableTLTreeModel treeModel = new DefaultMutableTLTreeModel();
			DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) treeModel.getRoot();
			root.setBusinessObject(ROOT);
			Collection projects = ((POSOrgUnit) model).getProjects();	
			List projectList = CollectionUtil.toList(projects);
			Collections.sort(projectList, WrapperNameComparator.getInstanceNullsafe());
			for (Object project : projectList) {
				root.createChild(project);
			}
			Collection subordinateProjects = ((POSOrgUnit) model).getSubordinateProjects();
			List subordinateProjectsList = CollectionUtil.toList(subordinateProjects);
			Collections.sort(subordinateProjectsList, WrapperNameComparator.getInstanceNullsafe());
			for (Object project : subordinateProjectsList) {
				root.createChild(project);
			}
			return treeModel;
		} else if (model instanceof ProjectProgram) {
			DefaultMutableTLTreeModel treeModel = new DefaultMutableTLTreeModel();
			DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) treeModel.getRoot();
			root.setBusinessObject(ROOT);
			root.createChild(model);
			for (Object project : ((ProjectProgram) model).getProjects()) {
				root.createChild(project);
			}
			return treeModel;
		} else {
			return new DefaultMutableTLTreeModel(new StructuredElementTreeBuilder(), model);
		}
	}

	/**
	 * Returns the values for exporting the business report into a ppt document.
	 */
	public AbstractOfficeExportHandler.OfficeExportValueHolder getBusinessReportExportValues() {
		// Builds a fresh exporter around this component on every call.
		return new BusinessReportPPTExporter(this).getOfficeExportValueHolder();
	}
	
	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		// The old fields were built for the previous model, so they are dropped after the
		// superclass has processed the change.
		super.afterModelSet(oldModel, newModel);
		// Model has changed and so the form context is invalid and needs to be rebuild.
		removeFormContext();
	}
	
	@Override
	protected boolean receiveModelCreatedEvent(Object aModel, Object changedBy) {
		// The options are rebuilt only when a form exists and the new project element appears in
		// the rebuilt tree. In that case the event counts as handled.
		boolean result = super.receiveModelCreatedEvent(aModel, changedBy);
		if (hasFormContext() && aModel instanceof AbstractProjectElement) {
			DefaultMutableTLTreeModel tableOptions = getTableOptions();
			if (POSUtil.getTreeBusinessObjectsAsSet(tableOptions).contains(aModel)) {
				SelectField portfolioTable = (SelectField) getFormContext().getMember(TABLE_PORTFOLIO);
				setTreeSelectOptions(portfolioTable, tableOptions);
				return true;
			}
		}
		return result;
	}

	@Override
	protected boolean receiveModelDeletedEvent(Set<TLObject> aModel, Object changedBy) {
		boolean result = super.receiveModelDeletedEvent(aModel, changedBy);
		if (hasFormContext()) {
			// Only deleted project elements matter here; other deleted objects leave the table
			// untouched.
			Set<TLObject> deletedProjects = aModel.stream().filter(AbstractProjectElement.class::isInstance)
				.collect(Collectors.toSet());
			if (!deletedProjects.isEmpty()) {
				SelectField portfolioTable = (SelectField) getFormContext().getMember(TABLE_PORTFOLIO);
				setTreeSelectOptions(portfolioTable, getTableOptions());
				// The selection is copied, and the deleted elements are removed from the copy
				// before it is written back.
				List theSelection = new ArrayList<>(portfolioTable.getSelection());
				theSelection.removeAll(deletedProjects);
				// A field the user has already changed receives the reduced selection with
				// setAsSelection. An unchanged field gets it through initSelection.
				if (portfolioTable.isChanged()) {
					portfolioTable.setAsSelection(theSelection);
				} else {
					portfolioTable.initSelection(theSelection);
				}
				return true;
			}
		}
		return result;
	}

	/**
	 * Replaces the option tree. For models that are not AbstractProjectElement, the synthetic root
	 * is hidden again, matching adaptPortfolioTable.
	 */
	protected void setTreeSelectOptions(SelectField portfolioTable, DefaultMutableTLTreeModel treeModel) {
		portfolioTable.setOptionsTree((TLTreeModel) treeModel);
		if (!(getModel() instanceof AbstractProjectElement)) {
			((TreeOptionModel<?>) portfolioTable.getOptionModel()).setShowRoot(false);
		}

	}
	
	/**
	 * Change handling applies only while a stored setting is selected. This requires an existing
	 * form context.
	 */
	public boolean getUseChangeHandling() {
		SelectField settingSelector = (SelectField) getFormContext().getMember(STORED_REPORT_SELECTOR);
		return settingSelector.getSingleSelection() != null;
	}
	
	/**
	 * Discarding runs the resetBusinessReportSettings command on this component.
	 */
	public Command getDiscardClosure() {
		return new CommandHandlerCommand(getCommandById("resetBusinessReportSettings"), this);
	}
	
	/**
	 * Applying is offered only when the selected setting belongs to the current user, compared by
	 * identity. Otherwise this returns null.
	 */
	public Command getApplyClosure() {
		SelectField settingSelector = (SelectField) getFormContext().getMember(STORED_REPORT_SELECTOR);
		Object setting = settingSelector.getSingleSelection();
		if (setting instanceof BusinessReportSetting) {
			Person currentUser = TLContext.getContext().getCurrentPersonWrapper();
			if (((BusinessReportSetting) setting).getPerson() == currentUser) {
				CommandHandler applyCommandHandler = getCommandById("storeBusinessReportSetting");
				return new CommandHandlerCommand(applyCommandHandler, this);
			}
		}
		return null;
	}

	/**
	 * Reads the table name annotation that createSelectField stored on the field.
	 */
	public static String getContextType(FormField field) {
		return field.get(CONTEXT_TYPE);
	}

	/**
	 * Reads the context ID annotation that createSelectField stored on the field.
	 */
	public static TLID getContextID(FormField field) {
		return field.get(CONTEXT_ID);
	}

	public interface Config extends FormComponent.Config {

		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
			// Registers the store, delete, reset and export commands as buttons, in addition to
			// the inherited intrinsic commands.
			registry.registerButton("storeBusinessReportSetting");
			registry.registerButton("deleteBusinessReportSetting");
			registry.registerButton("resetBusinessReportSettings");
			registry.registerButton("exportBusinessReport");
		}
	}

}
