package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.model.export.Preloader;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides some methods for preloading of attributes used by the matrix view.
 */
public class OrganigramMatrixPreloader {

    /**
     * Loads the project tree below the given <code>rootElement</code>.
     * 
     * @param rootElement
     *        The root of the project.
     * @return The <code>rootElement</code> and all children; or the trees of all projects of a
     *         {@link ProjectProgram}.
     */
	public List<AbstractProjectElement> loadElements(Object rootElement) {
		// Collected as StructuredElement because the subtree loader returns generic nodes; the
		// list is narrowed to project elements on return.
		List<StructuredElement> elements = new ArrayList<>();
		if (rootElement instanceof AbstractProjectElement) {
			SubtreeLoader context = new SubtreeLoader();
            try {
                // loads the subtree recursively.
				context.loadTree((AbstractProjectElement) rootElement);
				// Values are loaded only after the whole tree is known so they are fetched for all
				// nodes together.
				context.loadValues();
                elements.addAll(context.getLoadedNodes());
            } finally {
                // The loader is closed even if loading fails.
                context.close();
            }
		} else if (rootElement instanceof ProjectProgram) {
			for (Object theProject : ((ProjectProgram) rootElement).getProjects()) {
				// Programs are expanded by loading each project's subtree recursively; inputs of
				// any other type yield an empty list.
				elements.addAll(loadElements(theProject));
            }
        }

        // The returned view is cast dynamically; the element types in the list are not copied or
        // checked here.
        return CollectionUtil.dynamicCastView(AbstractProjectElement.class, elements);
    }

    /**
     * Prepares the given <code>preloadContext</code> to load and filled in the runtime data such as
     * the next milestone range and the current nearest status report for the given
     * <code>elements</code>.
     * 
     * @param preloadContext
     *        The context in what load the runtime data.
     * @param elements
     *        The project elements to load the runtime data.
     */
	private void prepareMetaAttributes(PreloadContext preloadContext, List<AbstractProjectElement> elements) throws NoSuchAttributeException {
        MetaElementFactory theFactory = MetaElementFactory.getInstance();
        TLClass theMilestoneME = theFactory.getGlobalMetaElement("Milestones.all");
		TLClass theReportME = theFactory.getGlobalMetaElement("StatusReports.all");
        // prefetch the milestones of the project elements
        // reverse
		preloadReverse(theMilestoneME, "msRange", preloadContext, elements);

        // prefetch the status reports of the project elements
		preloadReverse(theReportME, "msRange", preloadContext, elements);

        // prefetch also the assigned goals of the project elements
		TLClass theGoalME = theFactory.getGlobalMetaElement("assignedGoal.all");
		// Assigned goals refer to their element through holder, so they are also preloaded in
		// reverse.
		preloadReverse(theGoalME, "holder", preloadContext, elements);
    }

    /**
     * Preloads the KPIs for the given <code>someElements</code>.
     * 
     * @param aContext
     *        The context in what load the data.
     * @param someElements
     *        The project elements whose assigned goals are loaded.
     */
	private void preloadAssignedGoals(PreloadContext aContext, List<AbstractProjectElement> someElements) throws NoSuchAttributeException {
        List<AssignedGoal> theGoals = collectAssignedGoals(someElements);
		TLClass theGoalME = MetaElementFactory.getInstance().getGlobalMetaElement("assignedGoal.all");
		// Goals are collected first so the kpi attribute is fetched for all of them in one pass.
		preloadNormal(theGoalME, "kpi", aContext, theGoals);
    }

    /**
     * Loads the Attributes:
     * <ul>
     * <li>milestone range</li>
     * <li>details</li>
     * </ul>
     * for the status reports of the given <code>someElements</code>.
     * 
     * @param aContext
     *        The context in what load the data.
     * @param someElements
     *        The project elements whose status reports are loaded.
     */
	private void preloadReportDetails(PreloadContext aContext, List<AbstractProjectElement> someElements) throws NoSuchAttributeException {
        List<StatusReport> theReports = collectReports(someElements);
		TLClass theReportME = MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.all");
        // prefetch the milestones of the status reports
		preloadNormal(theReportME, "msRange", aContext, theReports);
        // prefetch also the details of the status reports
		preloadNormal(theReportME, "details", aContext, theReports);
        // prefetch also goals for the details
        preloadReportDetailGoals(aContext, theReports);
    }

    /**
     * Loads the {@link AssignedGoal} for the details of the given
     * <code>someElements</code>.
     * 
     * @param aContext
     *        The context in what load the data.
     * @param someElements
     *        The status reports to load the data for.
     */
	private void preloadReportDetailGoals(PreloadContext aContext, List<StatusReport> someElements) throws NoSuchAttributeException {
        List<StatusReportDetail> theDetails = collectReportDetails(someElements);
		TLClass theDetailME = MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.detail");
		preloadNormal(theDetailME, "assignedGoal", aContext, theDetails);
    }

    /**
     * Gets the {@link AssignedGoal} for the given <code>someElements</code>.
     * 
     * @param someElements
     *        The project elements to get the {@link AssignedGoal} for.
     * @return All {@link AssignedGoal} of the <code>someElements</code>.
     */
	private List<AssignedGoal> collectAssignedGoals(List<AbstractProjectElement> someElements) {
        List<AssignedGoal> theResult = new ArrayList<>();
		for (AbstractProjectElement theElement : someElements) {
			// The false argument is passed on to getAssignedGoals unchanged.
			theResult.addAll(theElement.getAssignedGoals(false));
        }
        return theResult;
    }

    /**
     * Gets the status reports of the given <code>someElements</code>.
     * 
     * @param someElements
     *        The project elements to get the status reports for.
     * @return The status reports of the <code>someElements</code>.
     */
	private List<StatusReport> collectReports(List<AbstractProjectElement> someElements) {
        List<StatusReport> theResult = new ArrayList<>();
		for (AbstractProjectElement theElement : someElements) {
			theResult.addAll(theElement.getStatusReports());
        }
        return theResult;
    }

    /**
     * Gets the {@link StatusReportDetail} for the given <code>someReports</code>.
     * 
     * @param someReports
     *        the status reports to get the details for.
     * @return All detail objects of the given <code>someReports</code>.
     */
	private List<StatusReportDetail> collectReportDetails(List<StatusReport> someReports) {
        List<StatusReportDetail> theResult = new ArrayList<>();
        for (StatusReport theReport : someReports) {
            theResult.addAll(theReport.getDetails());
        }
        return theResult;
    }

    /**
     * Preloads reverse relations for the given <code>someElements</code> and the given reference
     * attribute <code>aMA</code>.
     * 
     * @param aME
     *        the meta element in which is the meta attribute <code>aMA</code>.
     * @param aMA
     *        the reference meta attribute in <code>aME</code>
     * @param aContext
     *        The context in what load the data.
     * @param someElements
     *        The elements to load the data for.
     */
	private void preloadReverse(TLClass aME, String aMA, PreloadContext aContext, Collection<?> someElements) throws NoSuchAttributeException {
		TLStructuredTypePart theMA = MetaElementUtil.getMetaAttribute(aME, aMA);
        Preloader loader = new Preloader();
        // The storage implementation of the attribute supplies the preload strategy for the
        // reverse direction; the loader only prepares data in the given context.
        AttributeOperations.getStorageImplementation(theMA).getReversePreload().contribute(loader);
        loader.prepare(aContext, someElements);
    }

    /**
     * Fetches the data.
     * 
     * @param aME
     *        the meta element in which is the meta attribute <code>aMA</code>.
     * @param aMA
     *        the reference meta attribute in <code>aME</code>
     * @param aContext
     *        The context in what load the data.
     * @param someElements
     *        The elements to load the data for.
     */
	private void preloadNormal(TLClass aME, String aMA, PreloadContext aContext, Collection<?> someElements) throws NoSuchAttributeException {
		TLStructuredTypePart theMA = MetaElementUtil.getMetaAttribute(aME, aMA);
        Preloader loader = new Preloader();
        // Same as the reverse preload, but follows the reference forward from the given elements
        // to their values.
        AttributeOperations.getStorageImplementation(theMA).getPreload().contribute(loader);
        loader.prepare(aContext, someElements);
    }

}
