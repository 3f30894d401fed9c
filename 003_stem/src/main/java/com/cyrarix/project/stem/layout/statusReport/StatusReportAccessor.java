package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.Logger;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.Accessor;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;

/**
 * Implementation of interface {@link Accessor} for instances of class
 * {@link StatusReport}.
 */
public class StatusReportAccessor implements Accessor<StatusReport> {

    /** singleton instance */
    public static final StatusReportAccessor INSTANCE = new StatusReportAccessor();

    /** property value for attribute project */
    public static final String PROJECT = "project";
    
    /** property value for first level attribute projectName */
    public static final String PROJECT_NAME = "projectName";

    /** property value for first level attribute projectLead */
    public static final String PROJECT_LEADER = "projectLead";

    @Override
    public Object getValue(StatusReport aReport, String aProperty) {
		try {
			/*
			 * first level attributes
			 * due modification attributes may be accessed directly from status report,
			 * the value for the "same" beacons are in report version
			 */
			AbstractProjectElement msRange = (AbstractProjectElement) aReport.getMSRange();
			// These three properties are read from the milestone range. The cast assumes the range
			// is an AbstractProjectElement.
			if (PROJECT.equals(aProperty)) {
				return msRange;
			} else if (PROJECT_NAME.equals(aProperty)) {
				return msRange.getName();
			} else if (PROJECT_LEADER.equals(aProperty)) {
				// read key figures in report version
				AbstractProjectElement msRangeVersion = aReport.getObjectInReportVersion(msRange);
				// The project leader comes from the range as it stood in the report's version, not
				// from its current state.
				return msRangeVersion.getResponsible();
			} else {
				if ("modified".equals(aProperty)) {
				    return aReport.getModified();
				} else if ("modifier".equals(aProperty)) {
				    return aReport.getModifier();
				} else if ("Overall".equals(aProperty)
						|| "Time".equals(aProperty)
						|| "Quality".equals(aProperty)
						|| "Budget".equals(aProperty)
						|| "Risk".equals(aProperty)) {
					// The beacon properties are read through the KPI as the manually set current
					// actual value.
					return getBeaconValue(aReport,aProperty);
				}
			}
		} catch (Exception ex) {
			// When an exception occurs it is logged, and the lookup then falls back to the generic
			// wrapper access below.
			Logger.error("Unable to return value for property", ex, this);
		}
    	// This line is also reached for unknown properties and for beacon lookups that failed.
    	return WrapperAccessor.INSTANCE.getValue(aReport, aProperty);
    }

    @Override
	public void setValue(StatusReport aReport, String aProperty, Object aValue) {
    	WrapperAccessor.INSTANCE.setValue(aReport, aProperty, aValue);
	}

	/**
	 * return the actual status beacon value referenced by the specific KPI and the given
	 * property.
     */
	protected TLClassifier getBeaconValue(StatusReport aReport, String aType) {
        return getBeaconValueKPI(aReport, aType);
	}

    /**
     * return the actual status beacon value referenced by the specific KPI and the given
	 * property.
     */
    protected TLClassifier getBeaconValueKPI(StatusReport aReport, String aType) {
        return aReport.getBeaconValue(aType, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL, null);
    }

}
