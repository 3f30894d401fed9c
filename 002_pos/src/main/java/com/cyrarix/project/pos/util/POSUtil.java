package com.cyrarix.project.pos.util;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.format.NormalizedParsingDecimalFormat;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;
import com.cyrarix.basic.shared.collection.factory.CollectionFactoryShared;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.dsa.DataAccessProxy;
import com.cyrarix.dsa.util.MimeTypes;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.gui.layout.upload.DefaultDataItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.search.Expression;
import com.cyrarix.knowledge.search.ExpressionFactory;
import com.cyrarix.knowledge.search.RevisionQuery;
import com.cyrarix.knowledge.search.SetExpression;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LabelComparator;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.View;
import com.cyrarix.layout.basic.DefaultView;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.constraints.AbstractConstraint;
import com.cyrarix.layout.form.control.DisplayImageControl;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.DataField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.MutableTLTreeModel;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.milestone.layout.MilestoneFilter;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.project.pos.layout.orgchart.OrganigramFilterComponent;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponent;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportHelper;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportWithDetailListModelBuilder;
import com.cyrarix.project.pos.layout.util.POSMilestoneSelectTreeModel;
import com.cyrarix.project.pos.milestones.MilestoneDateDependency;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.project.pos.model.ProjectTreeFilterSetting;
import com.cyrarix.project.pos.risk.POSRisk;
import com.cyrarix.project.pos.risk.RiskClassExtension;
import com.cyrarix.project.stem.layout.project.PSPIdentifierAndNameResourceProvider;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.error.TopLogicException;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for the POS
 * 
 */
public class POSUtil {

    /** Name of the Module containing all Project{@link AbstractProjectElement elements} */
    public static final String MODULE_PROJELEMENT = "projElement";

    /**
     * The list-name of the list controlling the ProjectElement's percentcomplete.
     */
    public static final String PERCENTCOMPLETE_LIST_NAME = "stem.percentcomplete";

    /**
     * The id of the percentage value 0 from the list-name of the list controlling the
     * ProjectElement's percentcomplete.
     */
    public static final String PERCENTCOMPLETE_VALUE_0 = PERCENTCOMPLETE_LIST_NAME + ".0";

    /**
     * The id of the percentage value 25 from the list-name of the list controlling the
     * ProjectElement's percentcomplete.
     */
    public static final String PERCENTCOMPLETE_VALUE_25 = PERCENTCOMPLETE_LIST_NAME + ".25";

    /**
     * The id of the percentage value 50 from the list-name of the list controlling the
     * ProjectElement's percentcomplete.
     */
    public static final String PERCENTCOMPLETE_VALUE_50 = PERCENTCOMPLETE_LIST_NAME + ".50";

    /**
     * The id of the percentage value 75 from the list-name of the list controlling the
     * ProjectElement's percentcomplete.
     */
    public static final String PERCENTCOMPLETE_VALUE_75 = PERCENTCOMPLETE_LIST_NAME + ".75";

    /**
     * The id of the percentage value 100 from the list-name of the list controlling the
     * ProjectElement's percentcomplete.
     */
    public static final String PERCENTCOMPLETE_VALUE_100 = PERCENTCOMPLETE_LIST_NAME + ".100";

    /**
     * The language English.
     */
    public static final String LANGUAGE_EN = "en";

    /**
     * Utility class, not meant to be instantiated directly.
     */
    protected POSUtil() {
        // Utility class
    }

    /**
     * Returns a descriptive name of a person for a GUI.
     * <p>
     * Constructs a string containing the last name followed by a comma and a blank and the first
     * name, e.g. "Doe, John". If last- and first name are undefined, return the person's login
     * name. If no person is given, return "No Person".
     * </p>
     * 
     * @param aPerson The person
     * @return The name of the person
     */
    public static String getNameAsLastCommaFirst(Person aPerson) {
        String theUserName = "";

        if (aPerson != null) {
            String firstName = aPerson.getFirstName();
            // The last name comes first. The first name is appended after a comma only when
            // present, so a person with only a last name yields just that name.
            String lastName = aPerson.getLastName();
            theUserName = lastName == null ? "" : lastName;

            if (!StringServices.isEmpty(firstName)) {
                theUserName += ", " + firstName;
            }

            // Neither part gave text, so the login name is used instead. A first name without a
            // last name gives ", John", which is not empty and therefore kept.
            if (StringServices.isEmpty(theUserName)) {
                theUserName = aPerson.getName();
            }

            return theUserName;
        } else {
            // Returned for a null person; a person is never rendered as an empty string.
            return "No Person";
        }
    }

    /**
     * Method to internationalize strings.
     * 
     * @param aResKey
     *        Resource key of string to be localized.
     * @return Localized string.
     */
    public static final String internationalize(ResKey aResKey) {
        return Resources.getInstance().getString(aResKey);
    }

    /**
     * Adds the {@link ComplexField} of the edge dates to the given {@link FormContext}
     * <p>
     * The fields are called <code>dateStart</code> and <code>dateEnd</code>. If a matching
     * {@link AbstractProjectElement} is provide e.g. while editing, initialize the field accordingly.
     * </p>
     * 
     * @param aModel
     *        The model to initialize the field from. Must not be <code>null</code>.
     * @param aContext
     *        The context to be filled with the group
     * @param immutable the value in {@link ComplexField#setImmutable(boolean)}
     * 
     * @see #addStartEndDateFieldsFor(Object, FormContext, String, String, boolean)
     */
    public static void addStartEndDateFieldsFor(Object aModel, FormContext aContext, boolean immutable) {
        addStartEndDateFieldsFor(aModel, aContext, "dateStart", "dateEnd", immutable);
    }

    /**
     * Adds the {@link ComplexField} of the edge dates to the given {@link FormContext} with
     * finer-grain control which fields to add.
     * 
     * @param aModel
     *        The model to initialize the field from. Must not be <code>null</code>.
     * @param aContext
     *        The context to be filled with the group
     * @param aStartFieldName
     *        The name of the field containing the first date of the interval.
     * @param aEndFieldName
     *        The name of the field containing the last date of the interval.
     * @param immutable the value in {@link ComplexField#setImmutable(boolean)}
     */
    public static void addStartEndDateFieldsFor(Object aModel, FormContext aContext, String aStartFieldName, String aEndFieldName, boolean immutable) {
        Date theStartDate = null;
        Date theEndDate = null;

        // Any other model leaves both dates null, so the fields start empty.
        if (aModel instanceof AbstractProjectElement) {
            AbstractProjectElement theElement = (AbstractProjectElement) aModel;

            theStartDate = theElement.getStartDate();
            theEndDate = theElement.getEndDate();
        }

        ComplexField theStart = FormFactory.newDateField(aStartFieldName, theStartDate, immutable);

        aContext.addMember(theStart);

        ComplexField theEnd = FormFactory.newDateField(aEndFieldName, theEndDate, immutable);

        aContext.addMember(theEnd);

        // The dependency between start and end and the mandatory flags are added only to editable
        // fields. Immutable fields are shown as read-only values without these checks.
        if (! immutable) {
            MilestoneDateDependency.newStartEndDateDependency(theStart, theEnd).attach();

            theStart.setMandatory(true);
            theEnd.setMandatory(true);
        }
    }

    /**
     * Puts the given {@link StructuredElement} to its alphabetically correct sort position at the
     * first level within its parent.
     * <p>
     * Example: When given E in the Parent -> [A, C, D] -> [A, C, D, E] Given B in the Parent -> [A,
     * C, D, E] -> [A, B, C, D, E]
     * </p>
     * 
     * @param element
     *        The element to set the sort order.
     */
    public static void setSortOrder(StructuredElement element) {
        setSortOrder(element, MetaLabelProvider.INSTANCE);
    }

    /**
     * Puts the given {@link StructuredElement} to its alphabetically correct sort position at the
     * first level within its parent.
     * <p>
     * Example: When given E in the Parent -> [A, C, D] -> [A, C, D, E] Given B in the Parent -> [A,
     * C, D, E] -> [A, B, C, D, E]
     * </p>
     * 
     * @param element
     *        The element to set the sort order.
     * @param labelProvider
     *        The {@link LabelProvider} to use for reconstructing the label of the element.
     * 
     * @see #setSortOrder(StructuredElement)
     */
    public static void setSortOrder(StructuredElement element, LabelProvider labelProvider) {
        // An element without a parent has no sibling order to change, so the method does nothing.
        StructuredElement parent = element.getParent();
        if (parent == null) {
            return;
        }
    
        List<StructuredElement> siblings = parent.getChildrenModifiable();
    
        // Important: Remove the element from the list before looking for its new index.
        siblings.remove(element);
    
        int index = getAlphabeticIndex(element, siblings, labelProvider);
        // The element was removed from the list before this call, so the index counts only its
        // siblings. Without that removal the element would compare against itself and could be
        // inserted one slot off, leaving a duplicate entry in the children list.
        siblings.add(index, element);
    }

    private static int getAlphabeticIndex(StructuredElement element, List<? extends StructuredElement> elements, LabelProvider labelProvider) {
        // A caching comparator computes each label once per call, which matters because every
        // sibling is compared in turn.
        LabelComparator comparator = LabelComparator.newCachingInstance(labelProvider);
    
        int length = elements.size();
        for (int i = 0; i < length; i++) {
            StructuredElement current = elements.get(i);
    
            // Returns the first sibling whose label sorts strictly after the element, so an
            // element with a label equal to existing ones goes after all of them. With siblings
            // [A, C, D] and element B this yields index 1.
            if (comparator.compare(current, element) > 0) {
                return i;
            }
        }
    
        // No sibling sorts after the element, so it is appended at the end. An empty sibling list
        // gives index 0.
        return elements.size();
    }

    /**
     * Rearranges the sort order of the given {@link StructuredElement}s by setting the given list
     * of {@link StructuredElement} as new children of the common parent.
     * 
     * <p>
     * This method does not allow to add or remove elements/siblings. Only the order of the current
     * elements is modified. Throws an exception if this operation is attempted.
     * </p>
     * 
     * @param structuredElements
     *        The new sort order. Must not be <code>null</code>.
     */
    public static void updateSortOrder(List<? extends StructuredElement> structuredElements) {
        // An empty list has no first element to derive the parent from, so it returns without
        // changing anything.
        if (structuredElements.isEmpty()) {
            return;
        }
    
        // The parent is taken from the first element only. The set comparison below is what
        // ensures every other element shares that parent.
        StructuredElement parent = structuredElements.get(0).getParent();
        
        // Compares as sets, so order and duplicates are ignored. The list must hold exactly the
        // current children, only reordered; any added or missing child is rejected before anything
        // is written.
        if (! CollectionFactoryShared.set(structuredElements).equals(CollectionFactoryShared.set(parent.getChildren()))) {
            throw new IllegalArgumentException("The given list of children is not set-equal to the current list of children. This method can only rearrange siblings among each other, but not add or remove elements.");
        }
    
        // Replaces the whole children attribute in one write, so the new order is the order of the
        // given list.
        parent.setValue("children", structuredElements);
    }

    /**
     * Number format for the effort plan matrix components.
     */
    public static Format getEffortPlanNumberFormat() {
        return NormalizedParsingDecimalFormat.getNormalizingInstance("###,###,###,###,##0.00",
            new DecimalFormatSymbols(TLContext.getLocale()));
    }
    
    /**
     * Number format for the effort actual matrix components when decimal is allowed.
     */
    public static Format getEffortActualNumberFormatDecimal() {
        return NormalizedParsingDecimalFormat.getNormalizingInstance("###,###,###,###,##0.00",
            new DecimalFormatSymbols(TLContext.getLocale()));
    } 
    
    /**
     * Number format for the effort actual matrix components when decimal is not allowed.
     */
    public static Format getEffortActualNumberFormatNonDecimal() {
        return NormalizedParsingDecimalFormat.getNormalizingInstance("###,###,###,###,##0",
            new DecimalFormatSymbols(TLContext.getLocale()));
    }    

    /**
     * Checks a {@link FormContext} and returns a {@link HandlerResult} containing the faults and
     * the error member.
     * 
     * @param context
     *        The {@link FormContext} to check.
     * @return The {@link HandlerResult}. Never <code>null</code>.
     */
    public static HandlerResult checkFormContext(FormContext context) {
        if (!context.checkAll()) {
            HandlerResult error = new HandlerResult();
            AbstractApplyCommandHandler.fillHandlerResultWithErrors(context, error);
            
            return error;
        } else {
            return HandlerResult.DEFAULT_RESULT;
        }
    }

    /**
     * @param activity The {@link Activity}, must not be <code>null</code>.
     * @return The parent {@link Risk}, which the given {@link Activity} belongs to. Could be <code>null</code>.
     */
    public static Risk getRiskParent(Activity activity) {
        for (RiskItemHolder holder : activity.getHolders()) {
            if (holder instanceof Risk) {
                return (Risk) holder;
            }
        }
        return null;
    }

    /**
     * @param activity The {@link Activity}, must not be <code>null</code>.
     * @return The parent {@link Issue}, which the given {@link Activity} belongs to. Could be <code>null</code>.
     */
    public static Issue getIssueParent(Activity activity) {
        for (RiskItemHolder holder : activity.getHolders()) {
            if (holder instanceof Issue) {
                return (Issue) holder;
            }
        }
        return null;
    }

    /**
     * @param activity The {@link Activity}, must not be <code>null</code>.
     * @return The parent {@link Goal}, which the given {@link Activity} belongs to. Could be <code>null</code>.
     */
    public static Goal getGoalParent(Activity activity) {
        for (RiskItemHolder holder : activity.getHolders()) {
            if (holder instanceof Goal) {
                return (Goal) holder;
            }
        }
        return null;
    }

    /**
     * @return Returns a Set of {@link BusinessReportSetting} with the reference bindings for the
     *         given attribute and value.
     */
    public static Set<BusinessReportSetting> getBusinessReportSettingsForReference(String refAttrName, Wrapper refAttrValue) {

        return new HashSet<>(getReferers(refAttrName, refAttrValue, "posElement.BusinessReportSetting", BusinessReportSetting.class));
    }

    private static <T> Set<T> getReferers(String refAttrName, Wrapper refAttrValue, String typeName, Class<T> expectedType) {
        // The type is looked up in the revision of the referenced value. For a historic value the
        // current type would not match, so the historic version of the type is used instead.
        Revision revision = WrapperHistoryUtils.getRevision(refAttrValue);
        TLClass me = MetaElementFactory.getInstance().getGlobalMetaElement(typeName);
        if (! revision.isCurrent()) {
            me = (TLClass) WrapperHistoryUtils.getWrapper(revision, (Wrapper) me);
        }
        TLStructuredTypePart ma = MetaElementUtil.getMetaAttributeOrNull(me, refAttrName);
        // If the type has no attribute with this name, the result is an empty set instead of an
        // error.
        if (ma == null) {
            return Collections.emptySet();
        }
        // Only referers of the expected Java type are kept in the view; the callers copy the view
        // into a new HashSet.
        return CollectionUtil.dynamicCastView(expectedType, AttributeOperations.getReferers(refAttrValue, ma));
    }

    /**
     * @return Returns a Set of {@link ProjectTreeFilterSetting} with the reference bindings for the
     *         given attribute and value.
     */
    public static Set<ProjectTreeFilterSetting> getProjectTreeFilterSettingsForReference(String refAttrName,
            Wrapper refAttrValue) throws NoSuchAttributeException {
    
        return new HashSet<>(getReferers(refAttrName, refAttrValue, "posElement.ProjectTreeFilterSetting",
                ProjectTreeFilterSetting.class));
    }
    /**
     * Recursive retrieval of all the children of the Project-Element including itself. 
     * 
     * @param projectElement
     *        The Project-Element.
     * @param theElements
     *        The List for the Project-Element itselfs and all its children. 
     */
    public static void getAllChilds (AbstractProjectElement projectElement, List<AbstractProjectElement> theElements) {
        
        // Set the current Project-Element in the List theElements.
        theElements.add(projectElement);                
                
        // Get all Children of the current Project-Element.
        List<? extends StructuredElement> theChildren = projectElement.getChildren();
        for (StructuredElement child : theChildren) {
            if(child instanceof AbstractProjectElement){
                //Recursive call getAllChilds() for the actual projectElement.
                POSUtil.getAllChilds((AbstractProjectElement) child, theElements);
            }            
        }
    }

    /**
     * @param report The {@link StatusReport}. Could be <code>null</code>.
     * @return The top risk of the given status report. Could be <code>null</code>
     */
    public static Risk getTopRisk(StatusReport report) {
        Collection<Risk> risks = POSStatusReportHelper.INSTANCE.getRisks(report);
        Risk topRisk = null;
        for (Risk risk : risks) {
            // Only risks whose status equals the opened state are considered. Closed or otherwise
            // finished risks never become the top risk.
            if (!risk.getStateOpened().equals(risk.getStatus())) {
                continue;
            } else if (topRisk == null) {
                topRisk = risk;
            } else {
                // check the index
                if (risk.getRiskIndex() > topRisk.getRiskIndex()) {
                    topRisk = risk; 
                }
                //  else current top risk is still the top risk 
            }
        }

        // Null when the report has no open risks.
        return topRisk;
    }

    /**
     * Computes the index value of the given {@link Risk}: riskScore * RiskClassification
     */
    public static double computeRiskTopIndex(Risk risk) {
        // The risk index is scaled by the configured base unit factor. For example, an index of 12
        // with a factor of 1000 gives 12000.
        return risk.getRiskIndex() * RiskClassExtension.getConfiguredInstance().getRiskBaseUnitFactor();
    }

    /**
     * Computes the probability of occurrence of the given {@link Risk}.
     */
    public static double computeRiskTopProbability(Risk risk) {
        
        // The probability is stored as a percentage. A value of 40 becomes 0.4.
        return risk.getProbability() / 100.0;
    }

    /**
     * Computes the impact on the project of the given {@link Risk}.
     */
    public static double computeRiskTopImpact(Risk risk) {    
        return risk.getImpact() * RiskClassExtension.getConfiguredInstance().getRiskBaseUnitFactor();
    }

    /**
     * Computes the status of the given {@link Risk}.
     */
    public static String computeRiskTopStatus(Risk risk) {
        FastListElement state = risk.getState();
        if (state == null) {
            // A risk without a state has no label, so null is returned instead of a resource
            // lookup.
            return null;
        }
        return Resources.getInstance().getString(TLModelNamingConvention.resourceKey(state));
    }

    /**
     * Computes the class of the given {@link Risk}.
     */
    public static String computeRiskTopClass(Risk risk) {
        if (risk instanceof POSRisk) {
            // Only POSRisk has a risk class. String.valueOf yields "null" if that class is null.
            return String.valueOf(((POSRisk) risk).getRiskClass());
        } else {
            return null;
        }
    }

    /**
     * Computes the accumulation of risk-indexes of the given {@link FastListElement}
     */
    public static double computeRiskCategoryIndex(FastListElement category, StatusReport report) {
        Collection<Risk> risks = POSStatusReportHelper.INSTANCE.getRisks(report);
        double total = 0;
        for (Risk risk : risks) {
            if (!risk.getStateOpened().equals(risk.getStatus())) {
                continue;
            }
            // Add risk index if either the category is null, or the category is not null but equal
            // to the category of the risk.
            if (category == null) {
                total += risk.getRiskIndex();
            } else {
                Object value = risk.getValue("kindofrisk");
                if (category.equals(value)) {
                    total += risk.getRiskIndex();
                }
            }
        }
        // The factor is applied once to the sum. For example, indexes 3 and 5 with a factor of 10
        // give 80.
        return total * RiskClassExtension.getConfiguredInstance().getRiskBaseUnitFactor();
    }

    /**
     * @param personContact
     *        The given PersonContact.
     * @return Returns a Set of {@link KnowledgeObject} with the reference bindings from {@link UsedSkillProfile}
     */
    public static Set<KnowledgeObject> getAllSkillProfilesForContact(PersonContact personContact) {

        ObjectKey personContactID = personContact.tId();
        // The query matches UsedSkillProfile objects whose personContact reference equals the
        // contact's key. It returns raw knowledge objects, which callers wrap.
        Expression personContactAttribute = ExpressionFactory.reference("UsedSkillProfile", "personContact");
        SetExpression typeUsedSkillProfile = ExpressionFactory.allOf("UsedSkillProfile");

        SetExpression getAllUsedSkillProfilesForPersonContact = ExpressionFactory.filter(typeUsedSkillProfile,
                ExpressionFactory.eqBinary(personContactAttribute, ExpressionFactory.literal(personContactID)));

        RevisionQuery<KnowledgeObject> query = ExpressionFactory.queryUnresolved(getAllUsedSkillProfilesForPersonContact);
        return new HashSet<>(PersistencyLayer.getKnowledgeBase().search(query));
    }

    /**
     * @param resourceToUse
     *        The given resource.
     * @return Returns a Set of {@link UsedSkillProfile} for a Resource (PersonContact)
     */
    public static Set<UsedSkillProfile> getAllSkillProfilesFor(Resource resourceToUse) {
        Set<UsedSkillProfile> theAllSkillProfilesForResource = new HashSet<>();

        // Resources that are not PersonContact get an empty set.
        if (resourceToUse instanceof PersonContact) {
            // here you can search for the skill profiles. 
            Set<KnowledgeObject> theUsedSkillProfilesForResource = getAllSkillProfilesForContact((PersonContact)resourceToUse);
            Iterator<KnowledgeObject> skillProfileIterator = theUsedSkillProfilesForResource.iterator();

            while (skillProfileIterator.hasNext()) {
                // Each knowledge object is wrapped, and the result is cast to UsedSkillProfile.
                theAllSkillProfilesForResource.add((UsedSkillProfile) WrapperFactory.getWrapper(skillProfileIterator.next()));
            }
        }

        return theAllSkillProfilesForResource;
    }
    
    /**
     * A resource provider that labels a status report by its owner and links it to the status
     * report component.
     */
    public static class StatusReportLinkToTabberResourceProvider extends MetaResourceProvider {
        
        private final boolean showPSPNumberInLabel;

        public static final StatusReportLinkToTabberResourceProvider INSTANCE = new StatusReportLinkToTabberResourceProvider();
        
        public static final StatusReportLinkToTabberResourceProvider PSP_NUMBER_INSTANCE = new StatusReportLinkToTabberResourceProvider(true);
        
        public StatusReportLinkToTabberResourceProvider() {
            this(false);
        }

        public StatusReportLinkToTabberResourceProvider(boolean showPSPNumberInLabel) {
            this.showPSPNumberInLabel = showPSPNumberInLabel;
        }

        @Override
        public String getLabel(Object object) {
            if (object instanceof StatusReport) {
                // Reports are shown by their owner, so the label names the project element and not
                // the report.
                object = ((StatusReport) object).getOwner();
            }

            // The PSP-number label applies only to project elements. Other owners fall back to the
            // default label.
            if (showPSPNumberInLabel && object instanceof AbstractProjectElement) {
                return PSPIdentifierAndNameResourceProvider.INSTANCE.getLabel(object);
            }

            return super.getLabel(object);
        }
        
        @Override
        public String getLink(DisplayContext context, Object object) {
            LayoutComponent component = null;

            // A link target is looked up only for status reports. Any other object gets no link,
            // so null is returned.
            if (object instanceof StatusReport) {
                try {
                    component = MainLayout.getMainLayout(context).getComponentByName(
                            POSStatusReportComponent.COMPONENT_NAME);
                } catch (Exception e) {
                    Logger.error("Failed to get target component for link to '" + object + "'.", e,
                            StatusReportLinkToTabberResourceProvider.class);                    
                }
            }

            if(component != null) {
                // A link is produced only if the component can show the object. Lookup or script
                // failures are logged and also yield null.
                boolean canShow = GotoHandler.canShow(object, component);
                if (canShow) {
                    try {
                        return GotoHandler.getJSCallStatement(context, object, component.getName());
                    } catch (Exception e) {
                        Logger.error("Failed to create link for '" + object + "' to target component '"
                                + component.getName() + "'.", e, StatusReportLinkToTabberResourceProvider.class);
                    }
                }
            }
            
            return null;
        }
    }

    /**
     * Reloads the PSP-Organigram in the project or program organigram filter
     * {@link LayoutComponent}.
     * 
     * @param aContext
     *            The current {@link DisplayContext}.
     * @return A new {@link HandlerResult} containing the result of the reload command, if any.
     */
    public static HandlerResult reloadPSPOrganigram(DisplayContext aContext) {
        HandlerResult result = new HandlerResult();
        try {
            LayoutComponent theFilterComp;

            theFilterComp = MainLayout.getMainLayout(aContext).getComponentByName(
                ComponentName.newName("com.cyrarix.project.pos/project/orgchart/orgChartViewProject.layout.xml",
                    "ProjectOrganigramFilter"));
            // The project organigram filter is preferred. The program organigram filter is used
            // only when the project one is missing or hidden.
            if (theFilterComp == null || ! theFilterComp.isVisible()) {
                theFilterComp = MainLayout.getMainLayout(aContext).getComponentByName(
                    ComponentName.newName("com.cyrarix.project.pos/program/orgchart/orgChartViewProgram.layout.xml",
                        "ProgramOrganigramFilter"));
            }

            // If neither filter component is visible, nothing is reloaded and the result stays
            // empty.
            if (theFilterComp != null && theFilterComp.isVisible()) {
                CommandHandler reloadCommand = CommandHandlerFactory.getInstance().getHandler(
                        OrganigramFilterComponent.ReloadOrganigramCommand.COMMAND_ID);
                

                result.appendResult(CommandHandlerUtil.handleCommand(reloadCommand, aContext, theFilterComp, Collections.emptyMap()));
            }
        } catch (Exception ex) {
            Logger.error("Unable to reload psp-organigram!", ex, POSUtil.class);
        }
        return result;
    }
    
    /**
     * Creates a {@link DataField} for an picture attribute with the name <code>picture</code>.
     * 
     * <p>
     * For more information have a look at the doc of the other
     * {@link #createPictureField(Wrapper, String, String, boolean, boolean)}
     * </p>
     */
    public static FormMember createPictureField(Wrapper aModel, String binaryAttrName,
            String pictureNameAttrName, boolean isEditMode, boolean immutable, long maxSizeInByte) {
        // The size limit is boxed to a Long, which turns on the size constraint. The overload
        // without a limit passes null and gets no size check.
        return createDataField(aModel, "picture", binaryAttrName, pictureNameAttrName, isEditMode, immutable, true,
                maxSizeInByte);
    }

    /**
     * Creates a {@link DataField} for an picture attribute with the name <code>picture</code>.
     * <p>
     * If <b>edit mode</b>
     * <ol>
     *  <li>Create a {@link DataField}</li>
     *  <li>Init the field with the value in the given binaryattribute and binaryname attribute</li>
     *  <li>Add the picture constraint</li>
     * </ol>
     * Otherwise if <b>view mode</b>
     * <ol>
     *  <li>Create a {@link DataField}</li>
     *  <li>Create a {@link DefaultDataItem} from the binaryattribute and binarynameattribute</li>
     *  <li>Set the {@link DefaultDataItem} in the value in the {@link DataField}</li>
     *  <li>Create a {@link DisplayImageControl} for the {@link DefaultDataItem}</li>
     * </ol>
     * </p>
     * 
     * @param aModel 
     *        The given model to get the attributes.
     * @param binaryAttrName
     *        The name of the attribute containing the picture data.
     * @param pictureNameAttrName 
     *        The name of the attribute containing the name of the picture.
     * @param isEditMode
     *        Whether Edit mode is triggered or view mode.
     * @param immutable
     *        Whether this {@link DataField} can be edited.
     *        
     * @return The created {@link DataField}.
     */
    public static FormMember createPictureField(Wrapper aModel, String binaryAttrName,
            String pictureNameAttrName, boolean isEditMode, boolean immutable) {
        return createDataField(aModel, "picture", binaryAttrName, pictureNameAttrName, isEditMode, immutable, true, null);
    }

    /**
     * Creates a {@link DataField} for the given binary attribute and the name of the binary.
     * 
     * <p>
     * If <b>edit mode</b>
     * <ol>
     *  <li>If containsPicture add a {@link PictureConstraint}</li>
     *  <li>If maxSizeInByte not null add a {@link SizeConstraint}</li>
     * </ol>
     * Otherwise if <b>view mode</b>
     * <ol>
     * <li>if containsPicture add a {@link DisplayImageControl}</li>
     * </ol>
     * </p>
     * 
     * @param aModel
     *        The model to read the binary and its name from.
     * @param fieldName 
     *        The name of the field to create.
     * @param binaryAttrName 
     *        The name of the attribute containing the {@link BinaryData}
     * @param binaryNameAttrName 
     *        The name of the attribute containing the name of the data (e.g. filename).
     * @param isEditMode
     *        If edit mode is active.        
     * @param immutable 
     *        Whether the value is changeable by the user.
     * @param containsPicture 
     *        Whether the field contains a picture. If <code>true</code> display a image.
     * @param maxSizeInByte 
     *        the maximum allowed size. Can be <code>null</code>.
     *        
     * @return The created {@link DataField}.
     */
    public static DataField createDataField(Wrapper aModel, String fieldName, String binaryAttrName,
            String binaryNameAttrName, boolean isEditMode, boolean immutable, boolean containsPicture, Long maxSizeInByte) {

        DataField dataField = FormFactory.newDataField(fieldName);
        dataField.setImmutable(immutable);

        // The MIME type is derived from the stored file name, not from the content.
        String thePicName = (String) aModel.getValue(binaryNameAttrName);
        String theType = MimeTypes.getInstance().getMimeType(thePicName);

        //Init the dataField with the given binaryattribute and binaryname attribute.
        Object theValue = aModel.getValue(binaryAttrName);
        // A non-binary or null attribute value leaves the field empty.
        if (theValue instanceof BinaryData) {
            DefaultDataItem data = new DefaultDataItem(thePicName, (BinaryData) theValue, theType);
            dataField.setValue(data);
            //Display the given data item as image if desired and not in edit mode.
            if (! isEditMode && containsPicture) {
                // In view mode a picture is rendered as an image control of 200 by 100 pixels in
                // place of the default data field control.
                dataField.setControlProvider(new DefaultFormFieldControlProvider() {
                    
                    @Override
                    public Control visitDataField(DataField aMember, Void arg) {
                        return new DisplayImageControl(data, new Dimension(200, 100));
                    }
                });
            }
        }

        //Add Constraints
        if (isEditMode) {
            // Constraint for allowed file types
            if (containsPicture) {
                // The picture check applies to the file name, so it goes through the file-name
                // constraint and not the value constraint.
                dataField.setFileNameConstraint(new PictureConstraint());
            }

            // Constraint for allowed file size
            if (maxSizeInByte != null) {
                dataField.addConstraint(new SizeConstraint(maxSizeInByte.longValue()));
            }
        }

        return dataField;
    }

    /**
     * Sets a default value for a {@link DataField} which can be from e.g. a file or database.
     * 
     * @param dataField
     * 			The data field.
     * @param uri
     * 			A URI to the document location, e.g. a path to a folder.
     * @param uriChild
     * 			A secondary URI and child of the first one, e.g. a sub path within the first URI.
     * @param documentName
     * 			The document name, e.g. a (file) name.
     * @param customDownloadName
     * 			A custom name used if the document is to be downloaded in order not to interflict 
     * 			with the rest, e.g. the existing file. Can be <code>null</code>.
     */
    public static void setDataFieldDefaultValue(DataField dataField, String uri, String uriChild, String documentName, String customDownloadName) {
		InputStream defaultTemplateInputStream = null;
		DataAccessProxy dap = new DataAccessProxy(uri, uriChild);
		// The document name is resolved as a child of the proxy built from the two URI parts.
		dap = dap.getChildProxy(documentName);				
		defaultTemplateInputStream = dap.getEntry();			
		
		// If no entry exists, the field is left without a default value.
		if (defaultTemplateInputStream != null) {
			try {
				BinaryData defaultTemplateBinaryData = BinaryDataFactory.createFileBasedBinaryData(defaultTemplateInputStream);			
				// Only the last path segment is kept as the name. For "templates/a.docx" this
				// gives "a.docx"; a name without "/" stays unchanged, since lastIndexOf returns
				// -1.
				String defaultTemplateName = documentName.substring(documentName.lastIndexOf("/")+1, documentName.length());						
				// The MIME type comes from the original file name, even when a custom download
				// name replaces it below.
				String mimeType = MimeTypes.getInstance().getMimeType(defaultTemplateName);		
				
				if (customDownloadName != null) {
					defaultTemplateName = customDownloadName;
				}
				
				DefaultDataItem defaultTemplateDataItem = new DefaultDataItem(defaultTemplateName, defaultTemplateBinaryData, mimeType);
				dataField.initializeField(defaultTemplateDataItem);
			} catch (IOException e) {
			    Logger.error("Could not set default template!", e, POSUtil.class);
			} finally {
				// The stream is closed on every path, including when an error occurred above.
				try {
					defaultTemplateInputStream.close();
				} catch (IOException e) {
					Logger.error("Could not close default template stream!", e, POSUtil.class);
				}
			}
		}

    }

    /**
     * Store the picture and picture name in the model after successfully checking it.
     * 
     * <p>
     * The picture is Stored if the dataField corresponding to binaryattrName and binarynameattrName
     *        is changed
     * </p>
     * 
     * @param aContext 
     *        the litteral context of the dialog
     * @param aModel 
     *        the model to be stored
     * @param binaryAttrName 
     *        the name of the picture attribute
     * @param pictureNameAttrName 
     *        the name of the name-attribute
     * @param maxSizeInByte 
     *        the maximum allowed size.
     *  
     * @return Returns true, if the value of the picture was updated, returns false when the picture was not changed (may also null). 
     * @exception TopLogicException 
     *            if the picture's size is greater than maxPictureSize.
     */
    public static boolean storePicture(FormContext aContext, Wrapper aModel, String binaryAttrName, String pictureNameAttrName, long maxSizeInByte) {
        
        DataField theField = (DataField) aContext.getField(binaryAttrName);
        // An unchanged field leaves the model untouched and returns false.
        if (theField.isChanged()) {
            BinaryData data = theField.getDataItem();
            if (data != null) {
                // check the picture size
                long size = data.getSize();
                // The size is checked again at store time, independent of any constraint on the
                // field, and an oversized upload aborts with an exception before anything is
                // written.
                if (size > maxSizeInByte) {
                    throw new TopLogicException(POSUtil.class, "maxPictureSizeExceeded", new Object[] {
                        Long.valueOf(size),
                        Long.valueOf(maxSizeInByte) });
                }

                // set the picture-data and -name
                aModel.setValue(binaryAttrName, data);
                aModel.setValue(pictureNameAttrName, data.getName());
            } else {
                // delete data and name
                aModel.setValue(binaryAttrName, null);
                aModel.setValue(pictureNameAttrName, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the milestone of the given {@link FormContext} for the given {@link RiskItem}.
     * 
     * @param context
     *        The {@link FormContext}.
     * @param riskItem
     *        The {@link RiskItem}.
     * @return <code>True</code> if the milestone of the {@link RiskItem} was changed.
     */
    public static boolean storeMilestoneForRiskItem(FormContext context, RiskItem riskItem) {
        // Forms without a milestone field are skipped and report no change.
        if (context.hasMember("milestone")) {
            SelectField milestoneField = (SelectField) context.getField("milestone");
            if (milestoneField.isChanged()) {
                // The single selected option, or whatever the helper returns for an empty
                // selection, is written.
                Object milestoneSelection = FormFieldHelper.getSingleProperValue(milestoneField);
                riskItem.setValue("milestone", milestoneSelection);
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a view, which renders the target of the given status report.
     * 
     * @param model
     *        The status report to get the target regarding to.
     * @param useLink
     *        Whether the target is rendered as a link.
     * @return The created view.
     */
    public static View getStatusReportDialogHeaderView(final StatusReport model, final boolean useLink) {
        return new DefaultView() {
    
            @Override
            public void write(DisplayContext context, TagWriter out) throws IOException {
                // Use special resource provider and "open child" renderer, which opens the target
                // within the tabber.
                ResourceRenderer.newResourceRenderer(StatusReportLinkToTabberResourceProvider.INSTANCE,
                        useLink, false, false).write(context, out, model);
            }
        };
    }

    /**
     * Adds the {@link POSMilestoneSelectTreeModel} to the given context for the given
     * {@link RiskItem}.
     * 
     * @param context
     *        The {@link FormGroup} to get the new field.
     * @param riskItem
     *        The {@link RiskItem}.
     * @param holder
     *        The parent containing the causal relation, e.g. a {@link Risk}.
     */
    public static void createMilestoneField(FormGroup context, RiskItem riskItem, Object holder) {
        SelectField milestoneField = FormFactory.newSelectField("milestone", new POSMilestoneSelectTreeModel(holder),
                false, false, false, null);
        milestoneField.setAsSingleSelection(riskItem.getValue("milestone"));
        // The reverse milestone filter fixes the options the user cannot deselect.
        milestoneField.setFixedOptions((Filter) MilestoneFilter.REVERSE_INSTANCE);
        context.addMember(milestoneField);
    }

    /**
     * Checks if the {@link StatusReport#getOwner() owner} of the given model is a project/program with more than the standard goals.
     * 
     * @param report
     *        The model.
     * @return <code>true</code> if the owner has more or other goals than the standard, <code>false</code> otherwise.
     */
    public static boolean isKPIReport(StatusReport report) {
        Wrapper owner = report.getOwner();
        if (owner instanceof AbstractProjectElement) {
            return POSStatusReportWithDetailListModelBuilder.moreOrOtherGoalsThanStandard((AbstractProjectElement) owner);
        } else {
            return false;
        }
    }

    /**
     * Creates mapping between business objects and tree nodes for the given model.
     * 
     * @param treeModel
     *        The {@link MutableTLTreeModel} containing business objects as nodes.
     * @return A new map containing the mappings.
     */
    public static Map<Object, DefaultMutableTLTreeNode> getTreeNodesMapping(MutableTLTreeModel treeModel) {
        Map<Object, DefaultMutableTLTreeNode> result = new HashMap<>();
        
        traverseTree((DefaultMutableTLTreeNode) treeModel.getRoot(), result);
        
        return result;
    }

    /**
     * Facilitates tree structure traversal to fill a given {@link Map}.
     * 
     * @param node
     *        The {@link DefaultMutableTLTreeNode} to use as a mapping.
     * @param result
     *        The {@link Map} in which to store.
     */
    private static void traverseTree(DefaultMutableTLTreeNode node, Map<Object, DefaultMutableTLTreeNode> result) {
        // A business object reached by more than one node keeps only the last node visited in this
        // depth-first walk.
        result.put(node.getBusinessObject(), node);
        
        for (DefaultMutableTLTreeNode child : node.getChildren()) {
            traverseTree(child, result);
        }
    }

    /**
     * Generate a flat set of the business objects occurring in a tree model.
     * 
     * @param treeModel
     *        The tree model to traverse.
     * @return All business objects that occur as node labels at least once.
     */
    public static Set<Object> getTreeBusinessObjectsAsSet(MutableTLTreeModel treeModel) {
        DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) treeModel.getRoot();
        
        Set<Object> result = new HashSet<>();
        
        collectTreeBusinessObjects(root, result);
        
        return result;
    }

    /**
     * Helper method for traversing subtree.
     * 
     * @see #getTreeBusinessObjectsAsSet(MutableTLTreeModel)
     */
    private static void collectTreeBusinessObjects(DefaultMutableTLTreeNode node, Set<Object> result) {
        // The root's business object is included as well; duplicates collapse in the set.
        result.add(node.getBusinessObject());
        
        for (DefaultMutableTLTreeNode child : node.getChildren()) {
            collectTreeBusinessObjects(child, result);
        }
    }

    /**
     * {@link AbstractConstraint} to validate if the {@link DefaultDataItem#getName() name} of the
     * DefaultDataItem has an allowed file ending (e.g. .png, .gif). Hint: not the extension of the
     * real type is checked.
     * 
     */
    public static class PictureConstraint extends AbstractConstraint {
        @Override
        public boolean check(Object value) throws CheckException {
            // Values that are not strings, and names without a dot, pass unchecked.
            if (value instanceof String) {
                String theName = (String) value;
                int thePos = theName.lastIndexOf('.');
                if (thePos >= 0) {
                    // The check is case-insensitive and looks only at the text after the last dot.
                    // "a.PNG" passes and "a.png.txt" fails.
                    String theExt = theName.substring(thePos).toLowerCase();
                    if (theExt.equals(".png")
                            || theExt.equals(".gif")
                            || theExt.equals(".jpg")
                            || theExt.equals(".jpeg")) {
                        return true;
                    }
                    throw new CheckException(Resources.getInstance().getString(I18NConstants.NO_IMAGE));
                }
            }
            return true;
        }
    }

    /**
     * {@link AbstractConstraint} to validate if the {@link DefaultDataItem#getSize() size} of the
     * {@link DefaultDataItem} does not exceed the allowed maximum.
     * 
     */
    public static class SizeConstraint extends AbstractConstraint {

        /** The maximum size (in byte) for the picture */
        private long _maxPictureSize;

        public SizeConstraint(long maxPictureSizeInByte) {
            this._maxPictureSize = maxPictureSizeInByte;
        }

        @Override
        public boolean check(Object value) throws CheckException {
            // Values other than DefaultDataItem, including an empty field, always pass.
            if (value instanceof DefaultDataItem) {
                long size = ((DefaultDataItem) value).getSize();
                // A size equal to the maximum is allowed; only a strictly larger size fails.
                if (size > _maxPictureSize) {
                    throw new CheckException(Resources.getInstance().getString(I18NConstants.SIZE_EXCEEDED));
                }
            }
            return true;
        }

    }


}
