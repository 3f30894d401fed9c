/*
 * Holds one row of the milestone change table: a milestone's name and holder, its plan, forecast
 * and reached values from a reference report (suffix 1) and a compare report (suffix 2), and both
 * reports. Values are set once in the constructor and only read afterwards. They are typed as
 * Object because the builder passes CellObject instances that carry a style and a tooltip along
 * with the value.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.MilestoneHolder;

public class MilestoneReportTableRow {

	/**
	 * Fixed column key strings for the row's attributes.
	 */
	public static final String COLUMN_MS_NAME = "milestoneName";
    public static final String COLUMN_PLAN_1 = "plan1";
    public static final String COLUMN_FC_1 = "forecast1";
    public static final String COLUMN_REACHED_1 = "reached1";
    public static final String COLUMN_PLAN_2 = "plan2";
    public static final String COLUMN_FC_2 = "forecast2";
    public static final String COLUMN_REACHED_2 = "reached2";
    public static final String COLUMN_MS_HOLDER = "msHolder";
    public static final String COLUMN_REFERENCE_REPORT = "r_report";
    public static final String COLUMN_COMPARE_REPORT = "c_report";
    
	/**
	 * Each value holds exactly what the constructor received; nothing in this class reads or
	 * converts it.
	 */
	private Object plan1;
    private Object plan2;
    private Object fc1;
    private Object fc2;
    private Object reached1;
    private Object reached2;
    private MilestoneHolder theMSHolder;
    private Wrapper aReferenceReport;
    private Wrapper aCompareReport;
    private String msName;
    
    /**
     * Parameters come grouped per report (plan, forecast, reached for the reference report, then
     * the same for the compare report), which is not the order the fields are declared in.
     */
    public MilestoneReportTableRow(String theMSName, Object plan1, Object fc1, Object reached1
            , Object plan2, Object fc2, Object reached2, MilestoneHolder msHolder
            , Wrapper aReferenceReport, Wrapper aCompareReport) {
        super();
        this.plan1 = plan1;
        this.plan2 = plan2;
        this.fc1 = fc1;
        this.fc2 = fc2;
        this.reached1 = reached1;
        this.reached2 = reached2;
        this.theMSHolder = msHolder;
        this.aReferenceReport = aReferenceReport;
        this.aCompareReport = aCompareReport;
        this.msName = theMSName;
    }
    
    /**
     * @return the plan1
     */
    public Object getPlan1() {
        return this.plan1;
    }
    /**
     * @return the plan2
     */
    public Object getPlan2() {
        return this.plan2;
    }
    /**
     * @return the fc1
     */
    public Object getFc1() {
        return this.fc1;
    }
    /**
     * @return the fc2
     */
    public Object getFc2() {
        return this.fc2;
    }
    /**
     * @return the reached1
     */
    public Object isReached1() {
        return this.reached1;
    }
    /**
     * @return the reached2
     */
    public Object isReached2() {
        return this.reached2;
    }
    /**
     * @return the theMSHolder
     */
    public MilestoneHolder getMSHolder() {
        return this.theMSHolder;
    }

    /**
     * @return the aReferenceReport
     */
    public Wrapper getReferenceReport() {
        return this.aReferenceReport;
    }

    /**
     * @return the aCompareReport
     */
    public Wrapper getCompareReport() {
        return this.aCompareReport;
    }

	public String getMSName() {
		return msName;
	}
}
