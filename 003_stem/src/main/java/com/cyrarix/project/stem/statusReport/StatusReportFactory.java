/*
 * Looks up, creates and edits the status reports attached to an owner object, the owner being
 * linked through each report's "msRange" attribute. The MSRange entry points require the range to
 * be a Wrapper and delegate to the Wrapper variants; the get variants wrap any failure in a
 * TopLogicException. getReportsFor is the central query: the code treats the first element of its
 * sorted list as the latest report and the next element as the one before it. Creation refuses to
 * start while the latest report is still in progress. Otherwise it links the new report to the
 * owner, passes the last closed report to every detail manager and to the hook, and updates the
 * owner's "latestReport" cache on project elements.
 */
package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.kbbased.AbstractWrapperResolver;
import com.cyrarix.element.meta.kbbased.AttributeUtil;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManagerService;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class StatusReportFactory extends AbstractWrapperResolver implements StatusReportManager {

	public static final String STRUCTURE_NAME = "StatusReports";

    private static final String FACTORY_CONFIG_FILE =
        "/WEB-INF/conf/statusreportFactoryConfig.xml";

    private static final String GLOBAL_META_ELEMENT_STATUSREPORT = 
    	"StatusReports.all";
	
	@Override
	protected String getDynamicTypeSuffix(KnowledgeItem anItem) {
		// The dynamic type is chosen by the name of the item's knowledge table.
		return anItem.tTable().getName();
	}

	public StatusReport getReportLastClosed(MSRange aRange) throws IllegalArgumentException {
		if (!(aRange instanceof Wrapper)) {
			throw new IllegalArgumentException("Range must be a wrapper");
		}

		try {
			// Any exception from the lookup, runtime ones included, is rethrown as a
			// TopLogicException under the key "report.getReportLastClosed".
			return getReportLastClosedFor((Wrapper)aRange);
		} catch (Exception ex) {
			throw new TopLogicException(this.getClass(), "report.getReportLastClosed", ex); // RuntimeException
		}
	}

	/** get the latest status report object which is closed (no progeress) */
	public StatusReport getReportLastClosedFor(Wrapper anOwner) {
		List<StatusReport> theReports = this.getReportsFor(anOwner);

		if (theReports == null) {
			return null;
		}

		StatusReport theReport = null;

		// The list is newest first, so the first report not in progress is the most recent closed
		// one; later matches are skipped by the break.
		for (StatusReport theCurrent : theReports) {
			if (!theCurrent.isWorkInProgress()) {
				theReport = theCurrent;

				break;
			}
		}

		return theReport;
	}

	public StatusReport getReportLast(MSRange aRange) throws IllegalArgumentException {
		if (!(aRange instanceof Wrapper)) {
			throw new IllegalArgumentException("Range must be a wrapper");
		}

		try {
			return getReportLastFor((Wrapper)aRange);
		} catch (Exception ex) {
			throw new TopLogicException(this.getClass(), "report.getReportLast", ex); // RuntimeException
		}
	}

	/** get the latest reporting object
	 * @return StatusReport or <code>null</code> (if empty)
	 */
	public StatusReport getReportLastFor(Wrapper aRange) throws IllegalArgumentException {
		// Project elements cache their latest report in "latestReport", which createStatusReport
		// sets, so the sorted query is skipped when the cache is filled.
		if (aRange instanceof AbstractProjectElement) {
			StatusReport theLatest = (StatusReport) aRange.getValue("latestReport");

			if (theLatest != null) {
				return theLatest;
			}
		}

		// fallback when no latestReport
		List<StatusReport> theReports = this.getReportsFor(aRange);

		// An empty owner yields null; otherwise the head of the newest-first list.
		return (CollectionUtil.isEmptyOrNull(theReports) ? null : theReports.get(0));
	}

	public StatusReport getReportInProgress(MSRange aRange)
			throws IllegalArgumentException {
		if (!(aRange instanceof Wrapper)) {
			throw new IllegalArgumentException("Range must be a wrapper");
		}

		try {
			return getReportInProgressFor((Wrapper)aRange);
		} catch (Exception ex) {
			throw new TopLogicException(this.getClass(), "report.getReportInProgress", ex);
		}
	}

	/** get the (wip) status report object
	 * @return StatusReport with progress <code>true</code>, or <code>null</code>
	 */
	public StatusReport getReportInProgressFor(Wrapper anOwner) {
		StatusReport theLatest = getReportLastFor(anOwner);		

		// Only the latest report counts: for reports [closed C, in-progress B], C is latest, so
		// the result is null even though B is in progress.
		if (theLatest != null && theLatest.isWorkInProgress()) {
			return theLatest;
		} 
		else {
			return null;
		}
	}

	public List<StatusReport> getReports(MSRange aRange) throws IllegalArgumentException {
		if (aRange instanceof Wrapper) {
			return this.getReportsFor((Wrapper) aRange);
		}
		else {
			throw new IllegalArgumentException("Range must be a wrapper");
		}
	}

    /** get all status report objects of the given owner
     * @return a list of StatusReport objects, sorted by {@link StatusReport#DATE_COMPARATOR} */
    public List<StatusReport> getReportsFor(Wrapper aWrapper) {
    	
        // Collects the reports of meta element "StatusReports.all" whose "msRange" attribute
        // points to the given wrapper.
        Collection<?> theReports = this.getCollection(
            STRUCTURE_NAME, 
            GLOBAL_META_ELEMENT_STATUSREPORT, 
            "msRange", 
            aWrapper);

        // Copied into a new list so the sort below does not touch the collection returned by
        // getCollection.
        List<StatusReport> theResult = new ArrayList<>((Collection<StatusReport>) theReports);

        // preload meta elements
		PreloadContext context = new PreloadContext();
		// Meta elements of all reports are loaded in one batch before sorting; the context is
		// closed once sorting is done.
		MetaElementUtil.preloadMetaElements(context, theResult);
        Collections.sort(theResult, StatusReport.DATE_COMPARATOR);
		context.close();

        return theResult;
    }

	public StatusReport createStatusReport(MSRange aRange)
			throws IllegalArgumentException, IllegalStateException {
		// A null date makes the two-argument variant use the current time.
		return this.createStatusReport(aRange, null);
	}

	public StatusReport createStatusReport(MSRange aRange, Date aDate) throws IllegalArgumentException, IllegalStateException {
		Date reportDate = aDate;

		if (!(aRange instanceof Wrapper)) {
			throw new IllegalArgumentException("Given range is no Wrapper but " + aRange);
		}
		
		if (reportDate == null) {
			reportDate = new Date();
		}

		// Blocks a second in-progress report: creation fails with IllegalStateException while the
		// latest report is still in progress.
		StatusReport theReport = this.getReportInProgress(aRange);

		if (theReport != null) {
			throw new IllegalStateException("The report '" + theReport.getDate() + "' is still in progress!");
		}

		// The last closed report, or null for an owner with no closed report, becomes the
		// predecessor handed to detail managers and the hook.
		theReport = this.getReportLastClosed(aRange); // get latest report which is <em>not</em> wip
		
		return this._createStatusReport(aRange, theReport, reportDate);
	}
	
	protected StatusReport _createStatusReport(MSRange aRange, StatusReport anOldReport, Date aDate) {
		// The cast to Wrapper holds because createStatusReport(MSRange, Date) checked it; a
		// subclass calling this method directly must ensure the same.
		return (StatusReport)this.createStatusReport((Wrapper) aRange, anOldReport, aDate);
	}

    /**
     * get the status report before <tt>aReport</tt>
     * 
     * @param aReport the anchor for the search operation
     * @return the report before aReport, or null if there is no such report.
     */
    public StatusReport getPrevStatusReport(StatusReport aReport) {
    	if (aReport == null) {
			throw new IllegalArgumentException("The report must not be null.");
    	}
    		
    	List<StatusReport> theAllReports = this.getReportsFor(aReport.getOwner());
    	
    	for (Iterator<StatusReport> theIter = theAllReports.iterator(); theIter.hasNext(); ) {
    		StatusReport theReport = theIter.next();
    		
    		// The element after aReport in the newest-first list is its predecessor: for [C, B,
    		// A], B gives A and A gives null. A report that is not in the list also gives null.
    		if (theReport.equals(aReport)) {
    			if (theIter.hasNext()) {
    				return theIter.next();
    			}
    			else {
    				return null;
    			}
    		}
    	}
    	
    	return null;
    }
    
    /** 
    * Creates a new work-in-progress status report for the given owner (no commit).
    */
    public StatusReport createStatusReport(Wrapper anOwner, StatusReport anOldReport, Date aDate) throws CreateElementException {
    	if (anOwner == null) {
			throw new IllegalArgumentException("createStatusReport(): Given owner is null");
    	}

    	if (aDate == null) {
			throw new IllegalArgumentException("createStatusReport(): Given date is null");
    	}

    	try {
            StatusReport theNewReport = (StatusReport) this.createNewWrapper("StatusReport");

            // The work-in-progress flag is what makes getReportInProgress find this report and
            // block further creation until it is closed.
            theNewReport.setWorkInProgress(true);
            theNewReport.setDate(aDate);
            // "msRange" is the attribute getReportsFor queries, so this link makes the report
            // visible as one of the owner's reports.
            theNewReport.setValue("msRange", anOwner);

            Iterator theIter = StatusReportDetailManagerService.getInstance().getDetailManagers().iterator();
            while (theIter.hasNext()) {
                StatusReportDetailManager theMngr = (StatusReportDetailManager) theIter.next();
                // Every registered detail manager is called in registry order with the old report
                // (possibly null) and the new one.
                theMngr.postCreateReport(anOldReport, theNewReport);
            }

            if (anOwner instanceof AbstractProjectElement) {
            	// Keeps the cache read by getReportLastFor in step with the new report.
            	anOwner.setValue("latestReport", theNewReport);
            }
            
			createStatusReportHook(anOldReport, theNewReport);
            
            return theNewReport;
		} catch (Exception ex) {
			throw new CreateElementException("Unable to create status report", ex);
		}
    }
    
    /**
     *  create new status report details.
     */
    public StatusReportDetail createStatusReportDetail(StatusReport aReport, AssignedGoal aGoal) {
		StatusReportDetail theDetail = aReport.getDetail(aGoal);
		
		// An existing detail for the goal is returned unchanged; a new one is created and appended
		// to "details" only when none exists and the goal is non-null.
		if ((theDetail == null) &&  (aGoal != null)) {
			theDetail = this.createStatusReportDetail(aGoal);
			
			AttributeOperations.addValue(aReport, "details", theDetail );
        }
		
		return theDetail;
	}
    
	public boolean deleteStatusReportDetail(StatusReport aReport, AssignedGoal aKPI) {
		StatusReportDetail theDetail = aReport.getDetail(aKPI);

		if (theDetail != null) {
			// The detail is first removed from the report's "details" and then deleted; false
			// means the report had no detail for that goal.
			AttributeUtil.removeValue(aReport, "details", theDetail);
			theDetail.tDelete();
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Hook-Methode for StatusReportFactory-Specializations 
	 * 
	 * @param anOldReport report before new Report (may be <code>null</code>)
	 * @param aNewReport just created report
	 */
	protected void createStatusReportHook(StatusReport anOldReport, StatusReport aNewReport) {
	}
    
	protected StatusReportDetail createStatusReportDetail(AssignedGoal aGoal) {
		// The KPI check runs only when assertions are enabled.
		assert aGoal.getKPI() != null :  "Must not createStatusReportDetail without KPI";

		StatusReportDetail theDetail = (StatusReportDetail) this.createNewWrapper("StatusReportDetail");
		// The detail takes the goal's name and a reference to the goal.
		theDetail.setValue("name", aGoal.getName());
		theDetail.setValue("assignedGoal", aGoal);

		return theDetail;
	}

    public static StatusReport getReport(List<StatusReport> someReports, String anID) {
        // Linear search through the given list; a null list or no match gives null.
        if (someReports != null) {
            for (StatusReport theReport : someReports) {
                if (KBUtils.getWrappedObjectName(theReport).equals(anID)) {
                    return theReport;
                }
            }
        }
        return null;
    }

	/**
	 * Get the singleton of this class
	 */
	public static synchronized StatusReportFactory getInstance() {
		// Returns the factory registered for structure "StatusReports", cast to this class.
		return (StatusReportFactory) DynamicModelService.getFactoryFor(STRUCTURE_NAME);
	}

}
