/*
 * Builds the rows of a milestone change table by comparing each milestone's state across dated
 * reports. getModel walks the holders of a MilestoneReportTableModel. getRowsForHolder then keeps
 * only the reports of a StatusBasedMSRange or EnhancedProjectProgram that fall inside the model's
 * date range, and orders them. generateTableRowsForReports pairs the reports and looks up each
 * milestone's version in both, using getMSVersionForReportObject. It emits a row only when the
 * plan date, the forecast date or the reached flag differs, with dateChanged deciding date
 * differences. The builder keeps no fields, so one shared instance serves every component.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.table.CellObject;
import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.stem.program.EnhancedProjectProgram;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportByDateComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MilestoneReportTableModelBuilder implements ModelBuilder {

    /**
     * The constructor is private, so this is the only instance, and the builder keeps no per-call
     * state.
     */
    public static final MilestoneReportTableModelBuilder INSTANCE = new MilestoneReportTableModelBuilder();
    
    private MilestoneReportTableModelBuilder() {
        //singleton
    }

    @Override
    public Object getModel(Object businessModel, LayoutComponent aComponent) {
        Object theCompModel = businessModel;
        List<MilestoneReportTableRow> theResult = new ArrayList();
        // Any other model produces the shared empty list rather than null, so the table always
        // gets a collection.
        if (theCompModel instanceof MilestoneReportTableModel) {
            MilestoneReportTableModel theModel = (MilestoneReportTableModel) theCompModel;
            Date theStart = theModel.getStartDate();
            Date theEnd = theModel.getEndDate();
            boolean showAll = theModel.isShowAll();
            
            Collection<MilestoneHolder> theMSHolders = theModel.getMsHolders();
            Iterator<MilestoneHolder> theHolders = theMSHolders.iterator();
            while (theHolders.hasNext()) {
                MilestoneHolder aHolder = theHolders.next();
                // Rows of all holders are concatenated in the order the holders' collection
                // iterates.
                theResult.addAll(getRowsForHolder(aHolder, theStart, theEnd, showAll, aComponent));
            }
            return theResult;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    protected Collection<MilestoneReportTableRow> getRowsForHolder(MilestoneHolder aHolder, Date theStart, Date theEnd,
            boolean showAll, LayoutComponent aComponent) {
        if (aHolder instanceof StatusBasedMSRange) {
            StatusBasedMSRange theProject = (StatusBasedMSRange) aHolder;
            // Sorting and filtering work on this new list, so the holder's own report collection
            // is left unchanged.
            ArrayList<StatusReport> theProjectReports = new ArrayList(theProject.getStatusReports());
            Collections.sort(theProjectReports, new StatusReportByDateComparator());
            Iterator<StatusReport> theProjectReportIt = theProjectReports.iterator();
    
            while(theProjectReportIt.hasNext()) {
                StatusReport aReport = theProjectReportIt.next();
                // A report is kept when theStart <= report date <= theEnd at day granularity; a
                // comparison result of 0 passes both tests, so both bounds are inclusive.
                if (DateUtil.compareDatesByDay(theStart, aReport.getDate()) <= 0
                        && DateUtil.compareDatesByDay(theEnd, aReport.getDate()) >= 0) {
                    // ok...
                } else {
                    // Removing through the iterator lets the list shrink while it is being walked
                    // without a ConcurrentModificationException.
                    theProjectReportIt.remove();
                }
            }
    
            return generateTableRowsForReports(theProjectReports, aHolder, showAll, aComponent);
        } else if (aHolder instanceof EnhancedProjectProgram) {
            EnhancedProjectProgram theProgram = (EnhancedProjectProgram) aHolder;
            
            ArrayList<ProgramReport> theProgramReports = new ArrayList(theProgram.getProgramReports());
            // Program reports are ordered by ProgramReport.DATE_COMPARATOR and then reversed,
            // while status reports use StatusReportByDateComparator unreversed.
            Collections.sort(theProgramReports, ProgramReport.DATE_COMPARATOR);
            Collections.reverse(theProgramReports);
            Iterator<ProgramReport> theProgramReportIt = theProgramReports.iterator();
            
            while(theProgramReportIt.hasNext()) {
                ProgramReport aReport = theProgramReportIt.next();
                if (DateUtil.compareDatesByDay(theStart, aReport.getDate()) <= 0
                        && DateUtil.compareDatesByDay(theEnd, aReport.getDate()) >= 0) {
                    // ok...
                } else {
                    theProgramReportIt.remove();
                }
            }
            
            return generateTableRowsForReports(theProgramReports, aHolder, showAll, aComponent);
        }
        
        // Holders of any other type contribute no rows.
        return Collections.EMPTY_LIST;
    }
    
    /**
     * Returns the milestone's version as recorded in the given report; for any other kind of
     * report it returns null, which makes the caller skip that report pair.
     */
    protected AbstractMilestone getMSVersionForReportObject(Object aReferenceReport, AbstractMilestone aStone) {
        if (aReferenceReport instanceof StatusReport) {
            return (AbstractMilestone)((StatusReport)aReferenceReport).getMSVersion(aStone);
        } else if (aReferenceReport instanceof ProgramReport) {
            return (AbstractMilestone)((ProgramReport)aReferenceReport).getMSVersion(aStone);
        } else {
            return null;
        }
    }
    
    protected Collection<MilestoneReportTableRow> generateTableRowsForReports(List theReportList, MilestoneHolder aHolder, boolean showAll, LayoutComponent aComponent) {
        // With fewer than two reports in range there is nothing to compare, so the holder yields
        // no rows.
        if (theReportList.size() < 2) {
            return Collections.EMPTY_LIST;
        }
        
        List theReports = theReportList;
        // Without showAll only the first and last reports are compared. For reports A, B, C, D,
        // showAll compares A–B, B–C and C–D, while the default compares only A–D, giving at most
        // one row per milestone.
        if (! showAll) {
            theReports = new ArrayList();
            theReports.add(theReportList.get(0));
            theReports.add(theReportList.get(theReportList.size() - 1));
        }
        
        List<MilestoneReportTableRow> theResult = new ArrayList();
        Iterator<Milestone> milestones = aHolder.getMilestones().iterator();
        while (milestones.hasNext()) {
            AbstractMilestone aStone = (AbstractMilestone) milestones.next();
            Iterator theReportIt = theReports.iterator();
            // The size check above guarantees at least two reports, so this first next() and the
            // first next() in the loop always succeed.
            Object aReferenceReport = theReportIt.next();
            Object aCompareReport = null; 
            while (theReportIt.hasNext()) {
                // From the second pair onward, the previous compare report becomes the new
                // reference, so the window slides one report at a time.
                if (aCompareReport != null) {
                    aReferenceReport = aCompareReport;
                }
                
                aCompareReport = theReportIt.next();
                
                AbstractMilestone aReferenceStone = getMSVersionForReportObject(aReferenceReport, aStone);
                // If either report lacks a version of the milestone, that pair produces no row.
                if (aReferenceStone != null) {
                    
                    Date plan1 = aReferenceStone.getDate(); 
                    Date fc1 = aReferenceStone.getForecastDate(); 
                    boolean reached1 = aReferenceStone.isReached();
                    AbstractMilestone aCompareStone = getMSVersionForReportObject(aCompareReport, aStone);
                    if (aCompareStone != null) {
                        Date plan2 = aCompareStone.getDate();
                        Date fc2 = aCompareStone.getForecastDate();
                        boolean reached2 = aCompareStone.isReached();
                        if (dateChanged(plan1, plan2) || dateChanged(fc1, fc2) || reached1 != reached2) {
                            // Each attribute starts as unstyled with "unchanged" tooltips; only
                            // the attributes that actually changed get a highlight and
                            // "changedFrom"/"changedTo" tooltips on the left and right cells.
                            String thePlanStyle = "";
                            String thePlanToolTip1 = aComponent.getResMessage("unchanged");
                            String thePlanToolTip2 = aComponent.getResMessage("unchanged");
                            
                            if (dateChanged(plan1,plan2)) {
                                thePlanStyle = "color:red";
                                thePlanToolTip1 = aComponent.getResMessage("changedFrom");
                                thePlanToolTip2 = aComponent.getResMessage("changedTo");
                                
                            }
                            String theFCStyle = "";
                            String theFCToolTip1 = aComponent.getResMessage("unchanged");
                            String theFCToolTip2 = aComponent.getResMessage("unchanged");
                            
                            if (dateChanged(fc1,fc2)) {
                                theFCStyle = "color:red";
                                theFCToolTip1 = aComponent.getResMessage("changedFrom");
                                theFCToolTip2 = aComponent.getResMessage("changedTo");
                            }
                            
                            String theReachedStyle = "";
                            String theReachedToolTip1 = aComponent.getResMessage("unchanged");
                            String theReachedToolTip2 = aComponent.getResMessage("unchanged");
                            if (reached1 != reached2) {
                                // A change of the reached flag is marked with a dashed red border,
                                // not with red text like the dates.
                                theReachedStyle = "border-style:dashed;border-width:1px;border-color:red";
                                theReachedToolTip1 = aComponent.getResMessage("changedFrom");
                                theReachedToolTip2 = aComponent.getResMessage("changedTo");
                            }

                            CellObject thePlan1 = new CellObject(plan1,thePlanToolTip1,thePlanStyle);
                            CellObject thePlan2 = new CellObject(plan2,thePlanToolTip2,thePlanStyle);
                            CellObject theFC1 = new CellObject(fc1,theFCToolTip1,theFCStyle);
                            CellObject theFC2 = new CellObject(fc2,theFCToolTip2,theFCStyle);
                            CellObject theReached1 = new CellObject(reached1,theReachedToolTip1,theReachedStyle);
                            CellObject theReached2 = new CellObject(reached2,theReachedToolTip2,theReachedStyle);
                            // Both reports are cast to Wrapper, so every report passed in here
                            // must be a Wrapper or the cast throws.
                            MilestoneReportTableRow aRow = new MilestoneReportTableRow(aStone.getName(), thePlan1,theFC1,theReached1,thePlan2,theFC2,theReached2,aHolder, (Wrapper)aReferenceReport, (Wrapper)aCompareReport);
                            theResult.add(aRow);
                        }
                    }
                }
            }
        }
        return theResult;
    }
    
    /**
     * Two nulls count as unchanged and exactly one null counts as changed; otherwise the dates
     * differ only when they fall on different days, so two times on the same day are unchanged.
     */
    private boolean dateChanged(Date date1, Date date2) {
        if (date1 == null && date2 == null) {
            return false;
        } else if (date1 == null && date2 != null || date1 != null && date2 == null) {
            return true;
        } else {
            return DateUtil.compareDatesByDay(date1,date2) != 0;
        }
    }

    /**
     * Accepts the same model type that getModel turns into rows.
     */
    @Override
    public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
        return aModel instanceof MilestoneReportTableModel;
    }

}
