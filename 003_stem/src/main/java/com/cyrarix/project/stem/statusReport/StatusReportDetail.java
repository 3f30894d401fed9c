package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.util.error.TopLogicException;

import java.util.Collection;
import java.util.Collections;

/**
 * Value object for a status report on a risk item.
 */
public class StatusReportDetail extends AbstractStatusReportBase {
	
    /** The type of this class. */
    public static final String KO_TYPE = "StatusReportDetail";
    
    /**
     * Name of the meta element for details, as opposed to StatusReport.ME_TYPE used to find the
     * parent report.
     */
    public static final String ME_NAME= "StatusReports.detail";
    
    public static final String ATTRIBUTE_COMMENT = "currentActualComment";
    
    public static final String ATTRIBUTE_CURRENT = "currentActualValue";
    
    public static final String ATTRIBUTE_FORECAST = "currentForecastValue";
    
    public static final String ATTRIBUTE_TARGET = "currentTargetValue";

    public static final String ATTRIBUTE_REPORT = "report";

	/**
	 * The name of the {@link StatusReportDetail} part of the
	 * {@link #ME_NAME} meta element of a {@link StatusReport} that references the assigned goal to
	 * which the detail belongs.
	 */
	public static final String ATTRIBUTE_ASSIGNED_GOAL = "assignedGoal";

	/** is set by the first call of {@link #getStatusReportMetaAttribute()} */
	private static TLStructuredTypePart STATUS_REPORT_ME;
	
	/** The status report of this detail. */
	private StatusReport report;

    /** Constructor for internal use in clients and subclasses */
    public StatusReportDetail(KnowledgeObject ko) {
        super(ko);
    }

    /** gets the {@link StatusReport} that is associated with the current detail.
	 * 
	 * @see #initStatusReportMetaAttribute() 
	 * 
	 * @return the associated report
	 */
	public StatusReport getReport() {
		// The parent report is cached on this wrapper after the first lookup. It is found through
		// the parent's details reference, and exactly one referring report is expected.
		if (this.report == null) {
			/*
			 * we use the #getStatusReportMetaAttribute()! 
			 */
			TLStructuredTypePart ma = getStatusReportMetaAttribute();
			Collection<?> collection = AttributeOperations.getReferers(this, ma);
			this.report =
				(StatusReport) CollectionUtil.getSingleValueFromCollection(collection);
		}

		return this.report;
	}
	
	/**
	 * gets the meta attribute of the {@link StatusReport} that belongs to the current
	 * object. 
	 * 
	 * @see #initStatusReportMetaAttribute()
	 * 
	 * @return the meta attribute of this type
	 */
	protected TLStructuredTypePart getStatusReportMetaAttribute() {
		// Lazy static init without synchronization. Concurrent first calls may both resolve the
		// attribute, but they yield the same part, so this is harmless.
		if (STATUS_REPORT_ME == null) {
			STATUS_REPORT_ME = initStatusReportMetaAttribute();
		}
		
		return STATUS_REPORT_ME;
	}
	
	/**
	 * inits the meta attribute of a {@link StatusReport}, so it can be accessed by a
	 * {@link StatusReportDetail}.
	 * 
	 * @return the meta attribute by the name of {@link StatusReport#ATTRIBUTE_DETAILS} in the
	 *         {@link StatusReport#ME_TYPE} meta element
	 * @throws TopLogicException
	 *             iff the meta attribute cannot be found
	 */
	protected TLStructuredTypePart initStatusReportMetaAttribute() {
		TLClass theME = MetaElementFactory.getInstance().getGlobalMetaElement(StatusReport.ME_TYPE);
		
		try {
			// The detail has no forward link to its report; the report's details attribute is used
			// in reverse.
			return MetaElementUtil.getMetaAttribute(theME, StatusReport.ATTRIBUTE_DETAILS);
		} catch (NoSuchAttributeException ex) {
			throw new TopLogicException(StatusReportDetail.class, "attribute.get.report", ex);
		}
	}

	/**
	 * A null value becomes an empty list. A non-null value is assumed to be a collection of
	 * RiskItems.
	 */
	public static Collection<RiskItem> getRiskItems(StatusReportDetail aDetail, String anAttribute) {
		Object value = aDetail.getValue(anAttribute);
		if (value != null)
			return (Collection) value;
		else
			return Collections.emptyList();
	}

	/**
	 * The {@link AssignedGoal} of this {@link StatusReportDetail}.
	 */
	public AssignedGoal getAssignedGoal() {
		return (AssignedGoal) this.getValue(ATTRIBUTE_ASSIGNED_GOAL);
	}

	
	/**
	 * 
	 * @see com.cyrarix.knowledge.wrap.AbstractWrapper#toStringValues()
	 */
	@Override
	protected String toStringValues() {
		// Builds a debug dump, one line per attribute. Derived attributes are not computed, to
		// keep toString cheap and free of side effects.
		StringBuffer theBuffer = new StringBuffer(1024);
	
		String theName = this.getName();
		if (theName != null)
		{
			theBuffer.append("Name: ").append(theName).append("\n");	
		}
		
		TLClass type =  this.tType();
        if (type != null) {
        	
        	for (TLClassPart part : type.getAllClassParts()) {
	
				theBuffer.append(part.getName()).append(": ");

				if (part.isDerived()) {
					theBuffer.append("calculated...");
				} else {
					Object aValue = getValue(part.getName());
					if (aValue instanceof String) {
						theBuffer.append((String) aValue);
					} else if (aValue instanceof Collection) {

						for (Object theVal : (Collection) aValue) {
							theBuffer.append(" ");
							theBuffer.append(theVal);
						}

					} else {
						// For values that are neither strings nor collections, the label is used;
						// a null label leaves the value blank.
						String label = MetaLabelProvider.INSTANCE.getLabel(aValue);
						if (label != null) {
							theBuffer.append(label);
						}
					}
				}
        		theBuffer.append("\n");
			}
		}
		return theBuffer.toString();
	}
}
