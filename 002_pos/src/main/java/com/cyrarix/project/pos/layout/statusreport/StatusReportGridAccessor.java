/*
 * Supplies cell values for a status report grid whose rows are either status reports or project
 * elements, keyed by the column names declared here. Writes are passed straight to
 * WrapperAccessor. For a report row, a value comes from the report itself, from its owner, or from
 * the owner as it stood in the report's version. Some report columns depend on filter settings
 * read from StatusReportGridTreeModelBuilder. Project element rows wrap their few values in
 * PSPElementValuePlaceholder, which StatusReportGridComparator sorts after plain values in either
 * direction.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.risk.base.issues.IssueHolder;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.List;

public class StatusReportGridAccessor implements Accessor<Object> {

	/**
	 * Column to display the pspID of a project or an element.
	 */
	public static final String COLUMN_PSP_ID = "pspID";
	
	/**
	 * Column to display the hierarchy of the object.
	 */
	public static final String COLUMN_HIERARCHY = "hierarchy";
	
	/**
	 * Column to display the person responsible.
	 */
	public static final String COLUMN_RESPONSIBLE = "responsible";
	
	/**
	 * Column to display the date of the status report.
	 */
	public static final String COLUMN_DATE = "repDate";
	
	/**
	 * Column to display the percent complete.
	 */
	public static final String COLUMN_PERCENT_COMPLETE = "percentcomplete";
	
	/**
	 * Column to display the open issues.
	 */
	public static final String COLUMN_ISSUES = "issues";
	
	/**
	 * Column to display the name of an element.
	 */
	public static final String COLUMN_NAME = "name";
	
	/**
	 * Column to display the type of an object.
	 */
	public static final String COLUMN_TYPE = "type";
	
	/**
	 * Column to display the end date (display only)
	 */
	public static final String COLUMN_END_PLAN = "endPlan";
	
	/**
	 * Column to display the forecast end date.
	 */
	public static final String COLUMN_END_FC = "endFc";
	
	/**
	 * Column to display the start date (display only)
	 */
	public static final String COLUMN_START_PLAN = "startPlan";
	
	/**
	 * Column to display the forecast start date.
	 */
	public static final String COLUMN_START_FC = "startFc";
	
	/**
	 * List of columns for elements that cannot be changed within StatusReportTable.
	 */
	public static final List<String> READ_ONLY_COLUMNS = new ListBuilder().add(COLUMN_PSP_ID).add(COLUMN_TYPE)
			.add(COLUMN_HIERARCHY).add(COLUMN_DATE).add(COLUMN_RESPONSIBLE).add(COLUMN_NAME)
			.add(COLUMN_ISSUES).add("modified")
			.add("modifier").add(COLUMN_END_PLAN).add(COLUMN_START_PLAN).toList();

	/**
	 * Further read-only column names for activities; all four are among the properties that report
	 * rows pass on to StatusReportAccessor.
	 */
	public static final List<String> ACTIVITY_ADDITIONAL_READ_ONLY_COLUMNS =
		new ListBuilder().add("Time").add("Quality")
			.add("Budget").add("Risk").toList();
	
	/**
	 * The accessor holds no state of its own, so this one instance can serve every grid.
	 */
	public static final StatusReportGridAccessor INSTANCE = new StatusReportGridAccessor();

	@Override
	public Object getValue(Object object, String aProperty) {
		// Report rows are checked first; a report row never falls through to the project element
		// branch.
		if (object instanceof StatusReport) {
			
			/* The following lines need to be within the if statement to avoid NPEs on other object types */
			AbstractProjectElement reportOwner = (AbstractProjectElement) ((StatusReport)object).getOwner();
			// The owner as it stood in this report's version; most owner-based columns read from
			// it, while the hierarchy column uses the current owner.
			AbstractProjectElement reportOwnerRev = (AbstractProjectElement) ((StatusReport)object).
					getObjectInReportVersion(reportOwner);
			
			if (COLUMN_TYPE.equals(aProperty)) {
				StatusReportGridFilterComponent.StatusReportGridFilterModel filterSettings = filterSettings();
				Object theModel = object;
				// With the open-reports-only filter, the row stands for its owner element, so the
				// type label is the element type rather than the "statusReport" label.
				if (filterSettings.getShowOpenReportsOnly()) {
					theModel = reportOwnerRev;
				}
                if (theModel instanceof Wrapper && theModel instanceof Wrapper) {
					return getI18NType((Wrapper) theModel);
				}
				return "";
			}
			if (COLUMN_DATE.equals(aProperty)) {
				/* Reports that are still in progress show no date. */
				if (((StatusReport)object).isWorkInProgress()) {
					return null;
				}
				else {
					return ((StatusReport)object).getDate();	
				}
			}
			if (COLUMN_RESPONSIBLE.equals(aProperty)) {
				return reportOwnerRev.getResponsible();
			}
			if (COLUMN_PSP_ID.equals(aProperty)) {
				
				StatusReportGridFilterComponent.StatusReportGridFilterModel filterSettings = filterSettings();
		        // The PSP number is only shown in open-reports-only mode; otherwise the column is
		        // empty for report rows.
		        if (filterSettings.getShowOpenReportsOnly()) {
		        	return getColumnPspIdValue(reportOwnerRev);
		        }
				return null;
			}
			if (COLUMN_HIERARCHY.equals(aProperty)) {
				StatusReportGridFilterComponent.StatusReportGridFilterModel filterSettings = filterSettings();
		        // Open-reports-only mode places the row under the current owner; otherwise the
		        // report itself is the hierarchy value.
		        if (filterSettings.getShowOpenReportsOnly()) {
		        	return reportOwner;
		        }
				return object;
			}
			if (COLUMN_ISSUES.equals(aProperty)) {
				// The open-issue count is only given for owners that hold issues; for other owners
				// the cell is null.
				if (reportOwnerRev instanceof IssueHolder) {
					return getOpenIssues(reportOwnerRev);
				}
				return null;
			}
			if ("modifier".equals(aProperty)) {
				return ((StatusReport)object).getModifier();
			}
			// These five columns go to StatusReportAccessor, as the fallback below does for every
			// other property.
			if ("Overall".equals(aProperty) 
					|| "Time".equals(aProperty) 
					|| "Quality".equals(aProperty) 
					|| "Budget".equals(aProperty)
					|| "Risk".equals(aProperty)) {
				return StatusReportAccessor.INSTANCE.getValue((StatusReport)object, aProperty);
			}
			// The plan and forecast dates of both milestones are read from the owner's report
			// version, not from the current owner.
			if (COLUMN_END_PLAN.equals(aProperty)) {
				return reportOwnerRev.getEndMilestone().getDate();	
			}
			if (COLUMN_END_FC.equals(aProperty)) {
				return reportOwnerRev.getEndMilestone().getForecastDate();	
			}
			if (COLUMN_START_PLAN.equals(aProperty)) {
				return reportOwnerRev.getStartMilestone().getDate();	
			}
			if (COLUMN_START_FC.equals(aProperty)) {
				return reportOwnerRev.getStartMilestone().getForecastDate();	
			}
			
			return StatusReportAccessor.INSTANCE.getValue((StatusReport)object, aProperty);
		}
		// Project element rows only fill type, hierarchy, responsible, PSP ID and issues; every
		// other column gets the shared empty placeholder.
		if (object instanceof AbstractProjectElement) {
			if (COLUMN_TYPE.equals(aProperty)) {
				if (object instanceof Wrapper && object instanceof Wrapper) {
					return getI18NType((Wrapper) object);
				}
				return "";
			}
			if  (COLUMN_HIERARCHY.equals(aProperty)) {
				// The hierarchy value is the element itself, wrapped so that the comparator keeps
				// these rows apart from report values.
				return new PSPElementValuePlaceholder (object);
			}
			if  (COLUMN_RESPONSIBLE.equals(aProperty)) {
				return new PSPElementValuePlaceholder (((AbstractProjectElement)object).getResponsible());
			}
			if  (COLUMN_PSP_ID.equals(aProperty)) {
				return new PSPElementValuePlaceholder(getColumnPspIdValue((AbstractProjectElement)object));
			}
			if  (COLUMN_ISSUES.equals(aProperty)) {
				return new PSPElementValuePlaceholder (getOpenIssues((AbstractProjectElement)object));
			}
			return PSPElementValuePlaceholder.INSTANCE;
			
		}
		// Rows that are neither a report nor a project element have no values.
		return null;
	}

    /**
     * The filter settings.
     * 
     * @return The model of the filter.
     */
    protected StatusReportGridFilterComponent.StatusReportGridFilterModel filterSettings() {
        // The settings are fetched again on each call, so a change of filter shows up in the next
        // value read.
        return StatusReportGridTreeModelBuilder.getFilterSettings();
    }
	
    /**
     * Gets the I18N type for the given object.
     */
    private String getI18NType(Wrapper anObject) {
        // The order of the checks decides the label: project elements use their element type under
        // the ELEMENT_TYPE prefix, reports use the "statusReport" key, and anything else falls
        // back to the model type's label.
        ResPrefix prefix = I18NConstants.ELEMENT_TYPE;
        if (anObject instanceof AbstractProjectElement) {
            return Resources.getInstance().getString(prefix.key(((AbstractProjectElement) anObject).getElementType()));
        }
        if (anObject instanceof StatusReport) {
            return Resources.getInstance().getString(prefix.key("statusReport"));
        }
        return MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(anObject));
    }

	/**
	 * Counts the owner's issues that are not in a final state; for example, three issues with one
	 * closed give 2. The owner is cast to IssueHolder.
	 */
	private int getOpenIssues(AbstractProjectElement aOwner) {
		List<Issue> theOpenIssues = new ArrayList<>();
		for (Issue theIssue : ((IssueHolder)aOwner).getIssues()) {
			if (!theIssue.isFinalState()) {
				theOpenIssues.add(theIssue);
			}
		}
		return theOpenIssues.size();
	}

	/**
	 * Projects show their "projectNumber" attribute and sub-elements their "pspNumber"; any other
	 * element type gives null.
	 */
	private Object getColumnPspIdValue(AbstractProjectElement object) {
		if (object instanceof POSProject) {
			return object.getValue("projectNumber");
		}
		
		if (object instanceof POSSubElement) {
			return object.getValue("pspNumber");
		}
		return null;
	}

	@Override
	public void setValue(Object object, String property, Object value) {
		// Every property is written through WrapperAccessor, including read-only and forecast
		// columns.
		WrapperAccessor.INSTANCE.setValue(object, property, value);
	}
}
