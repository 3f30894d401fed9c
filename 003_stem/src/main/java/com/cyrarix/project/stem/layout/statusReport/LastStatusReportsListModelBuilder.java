package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * calculates the overall list of last status reports from all open ended ranges 
 * beneath the input model.
 * 
 * @see com.cyrarix.project.stem.statusReport.StatusBasedMSRange#getStatusReportLastClosed()
 */
public class LastStatusReportsListModelBuilder implements ListModelBuilder {

	/**
	 * Singleton constructor.
	 */
	private LastStatusReportsListModelBuilder() {
		// singleton
	}

	/**
	 * The singleton instance
	 */
	public static final LastStatusReportsListModelBuilder INSTANCE = new LastStatusReportsListModelBuilder();
	
	/**
	 * Extract the corresponding {@link StatusReport#getMSRange()}.
	 * 
	 * @param aComponent
	 *            unused
	 * @param anObject
	 *            {@link StatusReport} or one of its versions.
	 * @return {@link StatusReport#getMSRange()} of the given object.
	 * 
	 * @see ListModelBuilder#retrieveModelFromListElement(LayoutComponent,
	 *      Object)
	 */
	@Override
	public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anObject) {
		// Only StatusReport elements are accepted, and the cast fails for anything else;
		// supportsListElement guards this.
		return ((StatusReport) anObject).getMSRange();
	}
	
	/**
	 * Test for correct list element.
	 * 
	 * @param aComponent
	 *            unused
	 * @param anObject
	 *            {@link StatusReport} or one of its versions
	 * 
	 * @see ListModelBuilder#supportsListElement(LayoutComponent, java.lang.Object)
	 */
	@Override
	public boolean supportsListElement(LayoutComponent aComponent, Object anObject) {
		return (anObject instanceof StatusReport);
	}
	
	/**
	 * From the list of open ended status based milestone ranges, 
	 * fetches all last closed status reports.
	 * 
	 * @param businessModel the base objects from which to read the open ended status based
	 * 			    {@link MSRange}s. May be either the {@link StatusBasedMSRange} itself
	 *              or a {@link StructuredElement} from which all {@link StatusBasedMSRange}s are
	 *              collected.
	 * @return all formerly closed {@link StatusReport}s.
	 * 
	 * @see ListModelBuilder#getModel(Object, LayoutComponent)
	 * @see StatusBasedMSRange#getStatusReportLastClosed()
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
    	List<StatusReport> theList;
    	if(businessModel instanceof StructuredElement) {
    		StructuredElement theElement = (StructuredElement) businessModel;
			AllElementVisitor theVisitor = new AllElementVisitor();
	    	// The traversal is limited to depth 4, so ranges nested deeper than that are not
	    	// collected.
	    	TraversalFactory.traverse(theElement, theVisitor, 4);

	    	Collection theResult = theVisitor.getList();
	    	theList = new ArrayList<>(theResult.size());
			Iterator theIt = theResult.iterator();
	    	while(theIt.hasNext()) {
	    		theElement = (StructuredElement) theIt.next();
	    		if(theElement instanceof StatusBasedMSRange) {
	    			StatusReport theReport = ((StatusBasedMSRange)theElement).getStatusReportLastClosed();
	    			if(theReport != null) {
	    				// Each report is put at the front, so the list comes out in reverse
	    				// visiting order.
	    				theList.add(0, theReport);
	    			}
	    		}
	    	}
    	} else {
    		// Any model that is neither a structured element nor a range gives an empty list, not
    		// null.
    		theList = new ArrayList<>();
    		if(businessModel instanceof StatusBasedMSRange) {
    			StatusReport theReport = ((StatusBasedMSRange) businessModel).getStatusReportLastClosed();
    			if(theReport != null) {
    				theList.add(theReport);
    			}
    		}
    	}

        return theList;
	}
	
	/**
	 * With a status based milestone range as model
	 * the model is valid for this builder.
	 * 
	 * @param aModel the model to check.
	 *
	 * @see ListModelBuilder#supportsModel(Object, LayoutComponent)
	 */
	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		// Only ranges are reported as supported models, even though getModel also accepts a
		// StructuredElement.
		return(aModel instanceof StatusBasedMSRange);
	}
	
}
