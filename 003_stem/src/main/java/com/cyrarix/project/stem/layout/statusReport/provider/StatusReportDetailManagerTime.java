package com.cyrarix.project.stem.layout.statusReport.provider;

import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.ExpandableStringField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.form.template.BeaconFormFieldControlProvider;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.ExpandableTextInputFormFieldControlProvider;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FieldProvider;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.util.StemUtil;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small surface model to manage editing time-related part of a status-report.
 * <p>
 * Thereby the time-relevant{@link Milestone}s (see
 * {@link StatusReport#getMilestonesReportRelevant()}) are editable.
 * </p>
 * 
 */
public class StatusReportDetailManagerTime extends StatusReportDetailManager.AbstractStatusReportDetailManager {

	/**
	 * StemUtil.createMilestoneTable receives these names. FIELD_MILESTONE_TABLE must also match
	 * the name used in saveMilestones to find the table again.
	 */
	public static final String XML_ATTRIBUTE_MILESTONE_SELECT = "milestoneSelect";
	public static final String FIELD_MILESTONE_TABLE = "milestoneTable";
	public static final String MILESTONE_FIELD_GROUP = "milestoneFieldGroup";

	/**
	 * Creates a new {@link StatusReportDetailManagerTime}.
	 * 
	 * @param context
	 *        Not used
	 * @param config
	 *        Not used
	 */
	public StatusReportDetailManagerTime(InstantiationContext context, StatusReportDetailManager.DetailManagerConfig config) {
	}

	/**
	 * {@link ReadOnlyAccessor} that reads an integer-value from the Wrapper via
	 * {@link Wrapper#getValue(String)} and translates that object to the beacon-classifiers.
	 */
	private static final ReadOnlyAccessor<Object> BEACON_ACCESSOR = new ReadOnlyAccessor<Object>() {
		@Override
		public Object getValue(Object object, String property) {
			// The stored value is turned into an Integer and then into a beacon classifier.
			// StateFieldProvider does the same, so the displayed value and the edited value agree.
			Integer beaconValue = Utils.getIntegerValue(((Wrapper)object).getValue(property));
			return ExportUtil.getBeaconThreeElement(beaconValue);
		}
	};

	/** The {@link ControlProvider} for the comment-field. */
	private static final ControlProvider COMMENT_CONTROL_PROVIDER = new ExpandableTextInputFormFieldControlProvider(
		3, 20, false) {
		/**
		 * @see com.cyrarix.layout.form.template.ExpandableTextInputFormFieldControlProvider#createControl(java.lang.Object,
		 *      java.lang.String)
		 */
		@Override
		public Control createControl(Object aModel, String style) {
			// Models that are not form fields get no control instead of an expandable text input.
			if (aModel instanceof FormField) {
				return super.createControl(aModel, style);
			}
			return null;
		}
	};

	/**
	 * {@link FieldProvider} extending {@link AbstractFieldProvider} and remember status-report.
	 */
	public static abstract class StatusReportFieldProvider extends AbstractFieldProvider {

		/**
		 * The report is kept for subclasses. The providers in this class do not read it.
		 */
		protected StatusReport report;

		/**
		 * Creates a new {@link StatusReportFieldProvider}.
		 * 
		 * @param aReport
		 *        {@link StatusReport} to remember.
		 */
		public StatusReportFieldProvider(StatusReport aReport) {
			report = aReport;
		}

		/**
		 * @see com.cyrarix.layout.table.model.FieldProvider#createField(java.lang.Object,
		 *      com.cyrarix.layout.Accessor, java.lang.String)
		 */
		@Override
		public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
			// Every provider goes through this call, so subclasses only implement
			// internCreateField.
			return internCreateField(aModel, anAccessor, aProperty);
		}
		
		/**
		 * Internal creates the {@link FormMember} for the field.
		 * 
		 * @param aModel
		 *        Model of the field.
		 * @param anAccessor
		 *        Accessor of the field.
		 * @param aProperty
		 *        Property of this column.
		 * 
		 * @return the created {@link FormMember}, e.g. a {@link SelectField} or
		 *         {@link ExpandableStringField}.
		 * 
		 * @see #createField(Object, Accessor, String)
		 */
		protected abstract FormMember internCreateField(Object aModel, Accessor<?> anAccessor, String aProperty);
	}

	/**
	 * {@link FieldProvider} for the comment-field in the milestone table.
	 */
	public class CommentFieldProvider extends StatusReportFieldProvider {
		/**
		 * This is an inner class, so instances need an enclosing StatusReportDetailManagerTime, as
		 * in initColumnDescription.
		 */
		public CommentFieldProvider(StatusReport aReport) {
			super(aReport);
		}

		/**
		 * @see com.cyrarix.layout.table.model.FieldProvider#createField(java.lang.Object,
		 *      com.cyrarix.layout.Accessor, java.lang.String)
		 */
		@Override
		public FormMember internCreateField(Object aModel, Accessor<?> anAccessor, String aProperty) {
			Wrapper theMS = (Wrapper) aModel;
			// This assumes the property holds a String or null.
			String theValue = (String) theMS.getValue(aProperty);
			ExpandableStringField commentField = FormFactory.newExpandableStringField(aProperty, theValue, false);
			// Comments are limited to at most 400 characters.
			commentField.addConstraint(new StringLengthConstraint(-1, 400));
			return commentField;
		}
	}

	/**
	 * {@link FieldProvider} for the state-field in the milestone table.
	 */
	public class StateFieldProvider extends StatusReportFieldProvider {
		public StateFieldProvider(StatusReport aReport) {
			super(aReport);
		}

		/**
		 * Creates the beacon select-field for the state of the milestone.
		 */
		@Override
		public FormMember internCreateField(Object aModel, Accessor<?> anAccessor, String aProperty) {
			// Unlike the comment column, this requires the table rows to be Milestones.
			Milestone theMS = (Milestone) aModel;
			SelectField stateField = FormFactory.newSelectField(aProperty, getBeaconFieldOptions());
			Integer beaconValue = Utils.getIntegerValue(theMS.getValue(aProperty));
			TLClassifier beaconElt = ExportUtil.getBeaconThreeElement(beaconValue);
			// The initial selection is the classifier mapped from the stored integer, the same
			// mapping that BEACON_ACCESSOR uses.
			stateField.initSingleSelection(beaconElt);
			return stateField;
		}

		/**
		 * All possible entries for the select-field.
		 */
		private List getBeaconFieldOptions() {
			List beaconFieldOptions = new ArrayList();
			// The option list is rebuilt on every call, so each row's field gets its own list.
			beaconFieldOptions = FastList.getFastList("tl.beacon.three").copyElements();

			// Add a "noBeaconValue"-Option as first entry.
			beaconFieldOptions.add(0, "noBeaconValue");

			return beaconFieldOptions;
		}
	}

	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager#addFields(com.cyrarix.project.stem.layout.statusReport.StatusReportComponent,
	 *      com.cyrarix.project.stem.statusReport.StatusReport,
	 *      com.cyrarix.layout.form.model.FormContext)
	 */
	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		addTimeFields(aComp, aReport, aContext);
	}

	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager#saveFields(com.cyrarix.project.stem.layout.statusReport.StatusReportComponent,
	 *      com.cyrarix.project.stem.statusReport.StatusReport,
	 *      com.cyrarix.layout.form.model.FormContext)
	 */
	@Override
	public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		// Only the milestone table is saved. Returns whether anything changed, as reported by
		// StemUtil.
		return saveMilestones(aContext, aReport);
	}

	// ------------- TIME -------------

	/**
	 * Adds fields for editing of {@link Milestone}s to this report-detail-manager.
	 * 
	 * @param aComp
	 *        The StatusReportComponent for holding the StatusReport-context.
	 * @param aReport
	 *        The current editable StatusReport.
	 * @param aContext
	 *        The context for the fields.
	 */
	private void addTimeFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {

		TableField msTable = StemUtil.createMilestoneTable(
			aComp,
			getMilestones(aReport),
			aContext,
			getMilestoneTableColumns(),
			FIELD_MILESTONE_TABLE,
			MILESTONE_FIELD_GROUP,
			XML_ATTRIBUTE_MILESTONE_SELECT);

		// Column providers are set on the created table's own configuration after the table
		// exists.
		initColumnDescription(aComp, aReport, msTable.getTableModel().getTableConfiguration());

	}

	/**
	 * Returns the relevant milestones from the passed report to be shown in this detail-manager.
	 * 
	 * @param report
	 *        The {@link StatusReport} to get the milestones from.
	 * @return the relevant {@link Milestone}s from the passed report.
	 */
	protected List<Milestone> getMilestones(StatusReport report) {
		// Subclasses override this to show a different set of milestones.
		return report.getMilestonesReportRelevant();
	}

	/**
	 * Names of the columns for the milestone-table to display.
	 */
	protected String[] getMilestoneTableColumns() {
		// A new array is built on each call. "state" and "comment" are the columns that get
		// editable fields and are saved.
		return new String[] {
			"name",
			"date",
			"dateExpected",
			"reached",
			"state",
			"comment" };
	}

	/**
	 * Saves the values from the milestone-table to the report
	 * 
	 * @param aContext
	 *        the context-holder of the post-values
	 * @param aReport
	 *        the report to saving the milestones to
	 * @see #FIELD_MILESTONE_TABLE
	 */
	protected boolean saveMilestones(FormContext aContext, StatusReport aReport) {
		// Only these two columns are written back. The other columns are display-only.
		List<String> attributesToSave = new ListBuilder<String>()
			.add("state")
			.add("comment")
			.toList();

		return StemUtil.saveMilestoneTable(
			aContext,
			FIELD_MILESTONE_TABLE,
			attributesToSave);
	}

	/**
	 * Initializes the {@link ColumnConfiguration}s to show the appropriate Controls(Beacons and
	 * expandable comment-field).
	 */
	protected void initColumnDescription(StatusReportComponent comp, StatusReport aReport, TableConfiguration aTable) {
		ColumnConfiguration cd = createDescription(
			aTable,
			"state",
			new StateFieldProvider(aReport),
			new BeaconFormFieldControlProvider("bea3"));
		// The accessor is replaced so the state column shows a beacon classifier instead of the
		// raw integer.
		cd.setAccessor(BEACON_ACCESSOR);

		createDescription(
			aTable,
			"comment",
			new CommentFieldProvider(aReport),
			COMMENT_CONTROL_PROVIDER);
	}

	/**
	 * Creates a field-description with the given parameters for the given column-name.
	 */
	protected ColumnConfiguration createDescription(
			TableConfiguration aTable,
			String aName,
			FieldProvider aFieldProvider,
			ControlProvider aControlProvider) {
		// An existing column declaration is reused, and a new one is declared only if it is
		// missing, so the providers apply in either case.
		ColumnConfiguration theColumn = aTable.getDeclaredColumn(aName);
		if (theColumn == null) {
			theColumn = aTable.declareColumn(aName);
		}
		theColumn.setFieldProvider(aFieldProvider);
		theColumn.setControlProvider(aControlProvider);
		return theColumn;
	}
}
