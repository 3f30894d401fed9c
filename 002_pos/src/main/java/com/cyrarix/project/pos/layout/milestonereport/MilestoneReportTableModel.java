package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.milestone.model.MilestoneHolder;

import java.util.Collection;
import java.util.Date;

/**
 * Value holder passed to the report table: date range, show-all flag and the milestone holders to
 * report on.
 */
public class MilestoneReportTableModel {
    private Date startDate;
    private Date endDate;
    private boolean showAll;
    /**
     * The holder collection is kept as given, not copied; later changes by the caller show up
     * here.
     */
    private Collection<MilestoneHolder> msHolders;

    /**
     * creates a {@link MilestoneReportTableModel}
     */
    public MilestoneReportTableModel(Date aStart, Date anEnd, boolean showAll,
            Collection<MilestoneHolder> theMSHolders) {
        this.startDate = aStart;
        this.endDate = anEnd;
        this.showAll = showAll;
        this.msHolders = theMSHolders;
    }

    /**
     * Returns the startDate.
     * 
     * @return Returns the startDate.
     */
    protected Date getStartDate() {
        return startDate;
    }

    /**
     * Returns the endDate.
     * 
     * @return Returns the endDate.
     */
    protected Date getEndDate() {
        return endDate;
    }

    /**
     * Returns whether all milestones should be shown
     */
    protected boolean isShowAll() {
        return showAll;
    }

    /**
     * Returns the msHolders.
     * 
     * @return Returns the msHolders.
     */
    protected Collection<MilestoneHolder> getMsHolders() {
        return msHolders;
    }
}
