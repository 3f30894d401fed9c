package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.col.filter.DateFilter;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.project.pos.layout.filter.version.transform.StructuredBusinessObjectModelTransformer;
import com.cyrarix.project.pos.project.util.ProjectCollector;
import com.cyrarix.project.pos.reporting.risktrend.builder.AbstractRiskTrendDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.builder.MonthDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.builder.RiskTrendSeriesBuilder;
import com.cyrarix.project.pos.reporting.risktrend.builder.RiskTrendSingleRiskSeriesBuilder;
import com.cyrarix.project.pos.reporting.risktrend.builder.WeekDateSetBuilder;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.flex.chart.config.dataset.DateAware;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.configuration.ProducerFilterConfiguration;
import com.cyrarix.reporting.report.view.name.Namable;
import com.cyrarix.reporting.report.view.name.NamableComparator;
import com.cyrarix.reporting.report.view.name.NamableResourceProvider;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;
import com.cyrarix.risk.layout.filter.RiskSearchFilterUtil;
import com.cyrarix.risk.layout.filter.SearchFilter;
import com.cyrarix.risk.layout.filter.list.OptionSelector;
import com.cyrarix.risk.layout.filter.list.OrderedListSearchFilter;
import com.cyrarix.risk.layout.filter.list.SelectNothingOptionSelector;
import com.cyrarix.risk.layout.filter.list.WrapperNameOptionSelector;
import com.cyrarix.risk.util.WrapperFastListFilter;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.ChartColor;

/**
 * Abstract base class for risk item trend filter configurations.
 */
public abstract class AbstractRiskItemTrendFilterConfiguration implements ProducerFilterConfiguration {

    /**
     * Context key under which the chart context holds the manager found in the master component,
     * or null when none was found; getDateReferences reads it back.
     */
    public static final Object FIELD_RISK_ITEM_VERSION_MANAGER = "riskItemVersionManager";

    public static final String FIELD_NAME_START_DATE   = "startDate";
    public static final String FIELD_NAME_END_DATE     = "endDate";

    public static final String FIELD_NAME_RISK_GROUP_LEVEL = "riskGroupLevel";

    public static final String FIELD_NAME_PERIOD = "period";

    /**
     * Master model object, may be a ProjectRoot or a MSRange or ... Default is a plain placeholder object.
     */
    protected Object masterModel;

    /**
     * Starts with a plain placeholder so the first resetFormContext compares classes against
     * Object instead of failing on null.
     */
    protected AbstractRiskItemTrendFilterConfiguration() {
        super();

        this.masterModel = new Object();
    }

    /**
     * Type of KO that represent the object version of the risks, which should be returned by
     * {@link #getRiskItemVersions(Collection, List, List, String)}.
     * 
     * @return Never <code>null</code>.
     */
    protected abstract String getRiskItemKOType();

    /**
     * Element, that defines possible meta attributes used for grouping.
     * 
     * @see #getClassificationMetaAttributes()
     * @return Never <code>null</code>.
     */
    protected abstract TLClass getRiskItemType();

    /**
     * Creates a {@link SearchFilter} to filter the states of the risks.
     * 
     * @return Never <code>null</code>.
     */
    protected abstract SearchFilter createStateFilter();

    @Override
    public void fill(Object aModel, FormContext aContext) {
        // Fields are added in this order; getRiskItemVersions later reads the "state" and
        // "kindofrisk" members by name, so both must exist before the chart is filled.
        addStateMember(aModel, aContext);
        addDateRangeFields(aModel, aContext);
        addRiskGroupLevelField(aModel, aContext);
        addPeriodField(aModel, aContext);
        addKindField(aModel, aContext);
    }

    @Override
    public void fill(final FormContext aContext, final ChartContext aChartContext) {

        // Models
        BusinessObjectAndVersionModel theModel    = (BusinessObjectAndVersionModel) aChartContext.getModel();

        // Range
        Date theStart = (Date) aContext.getField(FIELD_NAME_START_DATE).getValue();
        // Both dates are mandatory fields tied by a start-end dependency, so here they are
        // expected to be set with start not after end.
        Date theEnd   = (Date) aContext.getField(FIELD_NAME_END_DATE).getValue();

        // Risks
        Set<RiskItem> theRisks = this.getRiskItemVersions(theModel, aContext);
        Filter<? super RiskItem> theFilter = this.getRiskFilter(aContext, aChartContext);

        // try to get a temporal manager
        LayoutComponent theComp = FormComponent.componentForMember(aContext);
        // Only a master model that is a RiskItemVersionManager is passed on; any other model
        // leaves the manager null, and getDateReferences then derives one from the risks.
        Object theManager = null;
        if (theComp != null) {
            theManager = theComp.getMaster().getModel();
            if (!(theManager instanceof RiskItemVersionManager)) {
                theManager = null;
            }
        }

        // Applied after the state and kind selection, so a subclass filter only narrows the
        // already selected risks.
        theRisks = FilterUtil.filterSet(theFilter, theRisks);

        // Context
        aChartContext.setModel(theRisks);
        // Null is stored on purpose; readers must treat a missing manager as "derive from the
        // risks".
        aChartContext.setValue(FIELD_RISK_ITEM_VERSION_MANAGER, theManager);

        // Paint
        aChartContext.setValue("colorArray", ChartColor.createDefaultPaintArray());

        // Filters
        aChartContext.setValue("dateFilter", new DateFilter(theStart, theEnd));

        // Options
        aChartContext.setValue(FIELD_NAME_RISK_GROUP_LEVEL, CollectionUtil.getSingleValueFrom
                        (aContext.getField(FIELD_NAME_RISK_GROUP_LEVEL).getValue()));
        // Single selection fields hold a collection, so the single value is unpacked for the
        // series and date set builders.
        aChartContext.setValue(FIELD_NAME_PERIOD, CollectionUtil.getSingleValueFrom
                        (aContext.getField(FIELD_NAME_PERIOD).getValue()));
    }

    @Override
    public boolean resetFormContext(Object aModel) {
        Object theNewMaster = ((ExtendedBusinessObjectAndVersionModel) aModel).getMasterModel();
        // Returns true only when the master model changes class, for example from a project to a
        // range, because the group level options depend on that type.
        boolean hasNewModelClass = !CollectionUtil.equals(this.masterModel.getClass(), theNewMaster.getClass());
        this.masterModel = theNewMaster;
        return hasNewModelClass;
    }

    @Override
    public String getFieldsetLabel() {
        return Resources.getInstance().getString(I18NConstants.LEGEND);
    }

    /**
     * Adds the start and end date to the context creating the dependency for these two.
     * 
     * @param aModel
     *        The model. If its master model is a {@link MSRange}, the range provides the
     *        initial dates. May be <code>null</code>.
     * @param aContext
     *        The {@link FormContext}. Must not be <code>null</code>.
     * @return The list of the created {@link FormField} elements.
     */
    protected List<FormField> addDateRangeFields(
            Object aModel, FormContext aContext) {

        // Only a structured model whose master is an MSRange supplies initial dates; otherwise the
        // defaults from getInitStartDate and getInitEndDate apply.
        MSRange theRange = null;
        if (aModel instanceof StructuredBusinessObjectModelTransformer.StructuredExtendedBusinessObjectAndVersionModel) {
            Object theMasterModel = ((StructuredBusinessObjectModelTransformer.StructuredExtendedBusinessObjectAndVersionModel) aModel).getMasterModel();
            if (theMasterModel instanceof MSRange) {
                theRange = (MSRange) theMasterModel;
            }
        }

        // Create date fields.
        ComplexField theStartField =
                FormFactory.newDateField(FIELD_NAME_START_DATE, getInitStartDate(null, theRange), false);
        ComplexField theEndField =
                FormFactory.newDateField(FIELD_NAME_END_DATE, getInitEndDate(null, theRange), false);

        // Configure fields.
        theStartField.setMandatory(true);
        theEndField.setMandatory(true);
        // Tying the fields rejects an end date before the start date.
        ComparisonDependency.buildStartEndDependency(theStartField, theEndField);

        // Fill list and add member to context.
        aContext.addMember(theStartField);
        aContext.addMember(theEndField);
        return new ListBuilder().add(theStartField).add(theEndField).toList();
    }

    /**
     * The total series option is always present, so the list is never empty and get(0) below is
     * safe; the single risk option is offered only for a Project master.
     */
    protected FormField addRiskGroupLevelField(Object aModel, FormContext aContext) {
        List<Namable> theOptions = new ArrayList(2);
        theOptions.add(getRiskTrendTotalSeriesBuilder());

        if (this.masterModel instanceof Project) {
            RiskTrendSeriesBuilder theBuilder2 = getRiskTrendSingleRiskSeriesBuilder();
            if (theBuilder2 != null) {
                theOptions.add(theBuilder2);
            }
        }

        // add the classification options
        List<Namable> theAdditional = getAdditionalGroupLevelOptions (aModel, aContext);
        if (! CollectionUtil.isEmptyOrNull(theAdditional)) {
            theOptions.addAll(theAdditional);
        }

        // now sort the list in reverse order
        sortOptions(theOptions);

        // Build select field for choosing type of search.
        SelectField theField = FormFactory.newSelectField(FIELD_NAME_RISK_GROUP_LEVEL, theOptions, false, theOptions.size() < 2);
        // Because sortOptions reverses the order, the default is the option that sorts last by
        // NamableComparator.
        theField.setAsSingleSelection(theOptions.get(0));
        theField.setOptionLabelProvider(new NamableResourceProvider());
        theField.setOptionComparator(NamableComparator.INSTANCE);
        theField.setMandatory(true);
        aContext.addMember(theField);
        return theField;
    }

    /**
     * Sorts by NamableComparator and then reverses, giving descending order.
     */
    protected void sortOptions(List<Namable> someOptions) {
        Collections.sort(someOptions, NamableComparator.INSTANCE);

        Collections.reverse(someOptions);
    }

    /**
     * Preselects the first period, the month builder by default; with no options the field stays
     * empty even though it is mandatory.
     */
    protected FormField addPeriodField(Object aModel, FormContext aContext) {
        List<AbstractRiskTrendDateSetBuilder> theOptions = this.getPeriodOptions();

        SelectField theField = FormFactory.newSelectField(FIELD_NAME_PERIOD, theOptions, false, false);
        if (! theOptions.isEmpty()) {
            theField.setAsSingleSelection(theOptions.get(0));
        }

        theField.setOptionLabelProvider(new NamableResourceProvider());
        theField.setOptionComparator(NamableComparator.INSTANCE);
        theField.setMandatory(true);
        aContext.addMember(theField);
        return theField;
    }

    protected FormField addKindField(Object aModel, FormContext aContext) {
        // Only the first form member created by the kind of risk filter is used;
        // SelectNothingOptionSelector leaves it without a preselection.
        FormField theField =
                (FormField) RiskSearchFilterUtil.createSearchFilterForKindOfRisk(SelectNothingOptionSelector.INSTANCE).createFormMembers(aModel)[0];

        // Fill list and add member to context.
        aContext.addMember(theField);
        return theField;
    }

    /**
     * Get the different options for the time period.
     * 
     * @return Never <code>null</code>, may be an empty list.
     */
    protected List<AbstractRiskTrendDateSetBuilder> getPeriodOptions() {
        List<AbstractRiskTrendDateSetBuilder> theOptions = new ArrayList();
        MonthDateSetBuilder theMonthBuilder = new MonthDateSetBuilder();
        WeekDateSetBuilder theWeekBuilder = new WeekDateSetBuilder();

        theOptions.add(theMonthBuilder);
        theOptions.add(theWeekBuilder);

        return theOptions;
    }

    /**
     * Get the risk items of the model, filtered by the states and kinds selected in the context.
     */
    protected Set<RiskItem> getRiskItemVersions(BusinessObjectAndVersionModel aModel, FormContext aContext) {
        // Options
        List<FastListElement> theStates  = ((SelectField) aContext.getField("state")).getSelection();
        // A null or empty selection in either field means no filtering by that criterion in the
        // static getRiskItemVersions.
        List<FastListElement> theClasses = ((SelectField) aContext.getField("kindofrisk")).getSelection();

        return this.getRiskItemVersions(aModel.getBusinessObjects(), theStates, theClasses, this.getRiskItemKOType());
    }

    /**
     * Compute the options of the dependent chart, if a classification meta attribute is part of the
     * master model object.</br>
     * This default implementation returns options for all meta attributes, that are defined as
     * classification attributes. It also omits the excluded attributes.
     * <p>
     * If the master model is not supported, an empty list is returned.
     * </p>
     * 
     * @param aModel
     *        The {@link BusinessObjectAndVersionModel}.
     * @param aContext
     *        The {@link FormContext}.
     * @return Never <code>null</code>, may be empty list.
     */
    protected List<Namable> getAdditionalGroupLevelOptions(Object aModel, FormContext aContext) {
        List<Namable> theList = new ArrayList();
        // The model must be an ExtendedBusinessObjectAndVersionModel, or the cast fails.
        Object theModel = ((ExtendedBusinessObjectAndVersionModel) aModel).getMasterModel();
        if (this.supportsObject(theModel)) {
            for (TLStructuredTypePart theMA : this.getClassificationMetaAttributes()) {
                theList.add(this.createFlexibleClassificationSeriesBuilder(theModel, theMA));
            }
        }

        return theList;
    }

    protected FlexibleClassificationSeriesBuilder createFlexibleClassificationSeriesBuilder(
            Object aModel, TLStructuredTypePart aMA) {
        // The cast requires the model to be a RiskItemVersionManager; supportsObject only checks
        // for AbstractProjectElement.
        return new FlexibleClassificationSeriesBuilder((RiskItemVersionManager) aModel, aMA);
    }

    /**
     * Whether the given object supports the creation of a {@link FlexibleClassificationSeriesBuilder}
     * 
     * @param aModel
     *        The object to test.
     * @return By default, it returns true, if the model is a {@link AbstractProjectElement}.
     */
    protected boolean supportsObject(Object aModel) {
        return aModel instanceof AbstractProjectElement;
    }

    protected RiskItemTrendTotalRiskSeriesBuilder getRiskTrendTotalSeriesBuilder() {
        return new RiskItemTrendTotalRiskSeriesBuilder();
    }

    protected RiskTrendSingleRiskSeriesBuilder getRiskTrendSingleRiskSeriesBuilder() {
        return new RiskTrendSingleRiskSeriesBuilder();
    }

    /**
     * The filter that is used to further filter the selection of risks.
     *
     * @return Should never be <code>null</code>.
     */
    protected Filter<? super RiskItem> getRiskFilter(FormContext aContext, final ChartContext aChartContext) {
        return new Filter<RiskItem>() {

            @Override
            public boolean accept(RiskItem anObject) {
                // Default accepts every risk; subclasses override to narrow the selection.
                return FilterFactory.trueFilter().accept(anObject);
            }

        };
    }

    protected FormField addStateMember(Object aModel, FormContext aContext) {
        SearchFilter theFilter = this.createStateFilter();

        FormField theMember = (FormField) theFilter.createFormMembers(aModel)[0];
        aContext.addMember(theMember);
        return theMember;
    }

    protected SearchFilter createSearchFilterForState(OptionSelector aSelector, ResKey aKey, String aList, String anAttr) {
        // Every element of the fast list becomes an option, selected by name through
        // WrapperNameOptionSelector; the passed selector is not used.
        FastList theList = FastList.getFastList(aList);
        List<String> theNames = new ArrayList();
        for (FastListElement theElement : theList.elements()) {
            theNames.add(theElement.getName());
        }

        OptionSelector theSelector = new WrapperNameOptionSelector(theNames.toArray(new String[0]));

        return new OrderedListSearchFilter(aKey, aList, anAttr, true, false, theSelector);
    }

    /**
     * Requests the classification attributes of this creator.
     * 
     * @return Never <code>null</code>, may be empty.
     */
    protected Collection<TLStructuredTypePart> getClassificationMetaAttributes() {
        TLClass theME = this.getRiskItemType();

        List<TLStructuredTypePart> theResult = new ArrayList();

        // Get the names of all meta attributes that should be omitted.
        Collection<String> theExclude = this.getExcludeList4MAOptions();

        // Keeps only classification attributes whose names are not in the exclude list.
        for (TLStructuredTypePart theMA : TLModelUtil.getMetaAttributes(theME)) {
            if (AttributeOperations.isClassificationAttribute(theMA)) {
                String theName = theMA.getName();
                if (! theExclude.contains(theName)) {
                    theResult.add(theMA);
                }
            }
        }

        return theResult;
    }

    /**
     * The names of meta attributes which should be omitted when creating the MA options.
     * 
     * @return Never <code>null</code>, may be empty.
     */
    protected Collection<String> getExcludeList4MAOptions() {
        return new HashSet();
    }

    /**
     * Get all necessary {@link DateReference}s from the {@link ChartContext}, for the given
     * {@link RiskItem}s.
     */
    public static List<DateReference> getDateReferences(ChartContext aContext, Collection<? extends RiskItem> someRiskItems) {
        // Uses the manager stored by fill; if none was stored, the first manager of the risks is
        // taken, and with several managers that choice follows the set iteration order.
        RiskItemVersionManager theManager = (RiskItemVersionManager) aContext.getValue(FIELD_RISK_ITEM_VERSION_MANAGER);

        if (theManager == null) {
            theManager = getManager(someRiskItems);
        }

        // A ProjectRoot spans many projects, so the references are collected from every manager of
        // the risks.
        if (theManager instanceof ProjectRoot) {
            Set<RiskItemVersionManager> theManagers = getManagers(someRiskItems);

            return getDateReferences(aContext, theManagers);
        }
        else if (theManager != null) {
            return getDateReferences(aContext, theManager);
        }
        else {
            return Collections.emptyList();
        }

    }

    /**
     * Returns the first manager of the risks, or null if there are no risks.
     */
    public static RiskItemVersionManager getManager(Collection<? extends RiskItem> someRiskItems) {
        Set<RiskItemVersionManager> theResult = getManagers(someRiskItems);

        return (RiskItemVersionManager) CollectionUtil.getFirst(theResult);
    }

    public static Set<RiskItemVersionManager> getManagers(Collection<? extends RiskItem> someRiskItems) {
        Set<RiskItemVersionManager> theResult = new HashSet<>();
        for (RiskItem theItem : someRiskItems) {
            // Duplicates collapse in the set, so each manager appears once.
            theResult.add(theItem.getRiskItemVersionHolder().getResponsibleManager());
        }
        return theResult;
    }

    public static Map<DateReference, Collection<Wrapper>> createBundleMap(Collection<Wrapper> someItems, List<DateReference> someTags) {
        Map<DateReference, Collection<Wrapper>> theMap = new HashMap();

        for (DateReference theTag : someTags) {
            Set<Wrapper> theSet = createHistoricalSet(someItems, theTag);

            theMap.put(theTag, theSet);
        }

        return theMap;
    }

    /**
     * All historic objects of the given {@link Wrapper}s, at the given {@link DateReference}.
     */
    protected static Set<Wrapper> createHistoricalSet(Collection<Wrapper> someItems, final DateReference dateRef) {
        Set<Wrapper> theSet = new HashSet();

        for (Wrapper theWrapper : someItems) {
            // Items that did not exist at the revision come back null and are left out of the
            // bundle.
            Wrapper theHistoric = ((Wrapper) WrapperHistoryUtils.getWrapper(dateRef.getRevision(), theWrapper));

            if (theHistoric != null) {
                theSet.add(theHistoric);
            }
        }

        return theSet;
    }

    protected static Filter<? super Wrapper> createFastListFilter(FormContext aContext, List<FastListElement> someElements, String anAttributeName) {
        // Starts from false and ORs one filter per element, so an empty list accepts nothing;
        // callers only apply it to a non-empty selection.
        Filter<? super Wrapper> result = FilterFactory.falseFilter();

        for (FastListElement stateElement : someElements) {
            result = FilterFactory.or(result, new WrapperFastListFilter(stateElement, anAttributeName, null));
        }
        return result;
    }

    public static List<DateReference> getDateReferences(ChartContext aContext, RiskItemVersionManager aModel) {
        // Tags
        if (aModel instanceof MSRange) {
            List<StatusReport> theReports = StatusReportFactory.getInstance().getReports((MSRange) aModel);

            return getDateReferences(aContext, theReports);
        }

        return Collections.emptyList();
    }

    /**
     * References are concatenated per range without removing duplicates, so two ranges can give
     * two references in the same period.
     */
    public static List<DateReference> getDateReferences(ChartContext aContext, Set<RiskItemVersionManager> mgrs) {
        List<DateReference> theResult = new ArrayList<>();

        for (RiskItemVersionManager aModel : mgrs) {
            // Tags
            if (aModel instanceof MSRange) {
                List<StatusReport> theReports = StatusReportFactory.getInstance().getReports((MSRange) aModel);

                theResult.addAll(getDateReferences(aContext, theReports));
            }
        }

        return theResult;
    }

    /**
     * The user defined {@link DateReference}s need to match all of the following:
     * <ol>
     * <li><em>IN</em> the user defined period.</li>
     * <li>One per period depending on type.</li>
     * </ol>
     * Without reports, a single reference to the current revision is returned.
     */
    public static List<DateReference> getDateReferences(ChartContext aContext, List<? extends StatusReport> someReports) {
        List<DateReference> theRefs = new ArrayList();
        DateFilter theFilter = (DateFilter) aContext.getValue("dateFilter");

        AbstractRiskTrendDateSetBuilder thePeriod =
                (AbstractRiskTrendDateSetBuilder) aContext
                        .getValue(FIELD_NAME_PERIOD);

        Collection<Date> theDates = new HashSet();

        // Without reports, a single CURRENT reference is returned; the loop then has nothing to
        // add.
        if (CollectionUtil.isEmptyOrNull(someReports)) {
            theRefs.add(new DateReference(Revision.CURRENT));
        }
        for (StatusReport theReport : someReports) {
            Revision reportRevision = theReport.getReportRevision();

            Date theDate = theReport.getDate();
            if (theFilter.accept(theDate)) {
                // The period builder maps a date to its period key; only the first report seen in
                // each period is kept, so which one is kept depends on report order.
                Date theAdjusted = thePeriod.adjustDate(theDate);

                if (! theDates.contains(theAdjusted)) {
                    // this is in range and we do not already have this period
                    theRefs.add(new DateReference(reportRevision));
                    theDates.add(theAdjusted);
                }
            }
        }

        return theRefs;
    }

    /**
     * The risk versions from the given data.
     * <p>
     * The elements must point to underlying project elements.
     * </p>
     */
    public static Set<RiskItem> getRiskItemVersions(Collection someThings, List<FastListElement> someStates, List<FastListElement> someClasses, String aType) {

        Set<RiskItem> theRisks =
            new HashSet<>();

        // The collector resolves the given things to managers; only RiskItemHolders contribute
        // risks, and the others are skipped.
        Iterator theIt = ProjectCollector.getInstance().collect(someThings).iterator();

        while (theIt.hasNext()) {
            RiskItemVersionManager theManager = (RiskItemVersionManager) theIt.next();
            if (theManager instanceof RiskItemHolder) {
                theRisks.addAll(((RiskItemHolder) theManager).getAllRiskItems(aType));
            }

        }

        Set<RiskItem> filteredRisks = theRisks;

        if (!CollectionUtil.isEmptyOrNull(someStates)) {
            // The state filter runs first, and the kind filter then narrows its result, so a risk
            // must match both selections.
            Filter<? super Wrapper> stateFilters = createFastListFilter(null, someStates, "state");
            filteredRisks = FilterUtil.filterSet(stateFilters, theRisks);
        }

        if (!CollectionUtil.isEmptyOrNull(someClasses)) {
            Filter<? super Wrapper> classFilters = createFastListFilter(null, someClasses, "kindofrisk");
            filteredRisks = FilterUtil.filterSet(classFilters, filteredRisks);
        }

        return filteredRisks;
    }


    /**
     * A reference to a moment in history.
     */
    public static class DateReference implements Comparable<DateReference>, DateAware {

        /** The {@link Revision} reference value. */
        private final Revision _revision;

        public DateReference(Revision revision) {
            _revision = revision;
        }

        @Override
        public int compareTo(DateReference o) {
            return _revision.compareTo(o._revision);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof DateReference && _revision.equals(((DateReference) obj)._revision);
        }

        @Override
        public int hashCode() {
            return _revision.hashCode();
        }

        public Revision getRevision() {
            return _revision;
        }

        @Override
        public Date getDate() {
            // CURRENT has no fixed date, so the date is the present moment and changes on every
            // call.
            if (Revision.CURRENT == _revision) {
                return new Date();
            } else {
                return new Date(_revision.getDate());
            }

        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() +
                " [date: '" + this.getDate() + "', revision: " + this.getRevision() + "]";
        }
    }

    /**
     * @param aRange
     *        The {@link MSRange}. May be <code>null</code>.
     */
    public static Date getInitEndDate(Date aDate, MSRange aRange) {
        Calendar theCal = CalendarUtil.createCalendar();

        if (aDate != null) {
            theCal.setTime(aDate);
        } else if (aRange != null) {
            theCal.setTime(aRange.getEndDate());
        }

        // Defaults to today without a date or range, then moves to the end of that day.
        return DateUtil.adjustToDayEnd(theCal);
    }

    /**
     * @param aRange
     *        The {@link MSRange}. May be <code>null</code>.
     */
    public static Date getInitStartDate(Date aDate, MSRange aRange) {
        Calendar theCal = CalendarUtil.createCalendar();
        if (aDate != null) {
            theCal.setTime(aDate);
        } else if (aRange != null) {
            theCal.setTime(aRange.getStartDate());
        }
        // Without a range the start is moved back three months, so for example today, 10 June,
        // gives the beginning of 10 March. With a range, its start date is used unchanged.
        if (aRange == null) {
            theCal.add(Calendar.MONTH, -3);
        }

        return DateUtil.adjustToDayBegin(theCal);
    }
}
