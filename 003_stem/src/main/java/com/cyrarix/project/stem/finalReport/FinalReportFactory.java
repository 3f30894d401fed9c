/*
 * Creates final reports and project results as new wrappers of their knowledge object types, and
 * is itself found through the dynamic model service by the final report structure name. Creating a
 * report links it both ways: the report gets its holder and the holder gets the report.
 */
package com.cyrarix.project.stem.finalReport;

import com.cyrarix.element.meta.kbbased.AbstractWrapperResolver;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.wrap.list.FastListElement;

/**
 * Factory for creating {@link FinalReport}s and {@link ProjectResult}s.
 */
public class FinalReportFactory extends AbstractWrapperResolver{
	
    private static final String STRUCTURE_NAME = FinalReport.STRUCTURE_NAME;
    private static final String FACTORY_CONFIG_FILE = "/WEB-INF/conf/finalReportFactoryConfig.xml";
	
    /**
     * The factory registered for the final report structure.
     */
	public static FinalReportFactory getInstance() {
		// The cast assumes the factory registered for the FinalReports structure is this class.
		return (FinalReportFactory) DynamicModelService.getFactoryFor(STRUCTURE_NAME);
	}


	
	/**
	 * Returns the type suffix to use for the given {@link KnowledgeItem}.
	 * 
	 * @param item
	 *        The {@link KnowledgeItem} to get a suffix for.
	 * @return The name of the item's table.
	 */
	protected String getDynamicTypeSuffix(KnowledgeItem item) {
		// The suffix is the item's table name, so an item in table FinalReport gets the suffix
		// FinalReport.
		return item.tTable().getName();
	}
	
	/**
	 * Creates a new FinalReport for the given holder.
	 * 
	 * @param finalReportHolder
	 *        The object which is appended to this FinalReport.
	 * @return The created FinalReport.
	 * @throws IllegalArgumentException
	 *         If given holder is null.
	 */
	public FinalReport createFinalReport(FinalReportHolder finalReportHolder) {
		if(finalReportHolder == null) throw new IllegalArgumentException("The holder must NOT be null.");
		// The holder is checked before any object is created, so a null holder leaves no report
		// behind.
		FinalReport finalReport = (FinalReport) createNewWrapper(FinalReport.KO_TYPE);
		finalReport.setHolder(finalReportHolder);
		// Setting the back link replaces any report the holder had before, as FinalReportHolder's
		// contract states.
		finalReportHolder.setFinalReport(finalReport);
		return finalReport;
	}
    
    /**
     * Creates a new ProjectResult.
     * 
     * @param aName The name of the result.
     * @param aRating The fast list element of the result.
     * 
     * @return The created result.
     * @throws IllegalArgumentException If aName or aRating is null.
     * @throws Exception If creating a new wrapper fails.
     */
    public ProjectResult createProjectResult (String aName, FastListElement aRating) 
    throws Exception {
    	if(aName == null) throw new IllegalArgumentException("Name must not be null.");
    	if(aRating == null) throw new IllegalArgumentException("Rating must not be null.");
    	
    	// Both null checks run before creation; the name is written with setValue directly, not
    	// through setName.
    	ProjectResult result = (ProjectResult) createNewWrapper(ProjectResult.KO_TYPE);
    	result.setValue(ProjectResult.ATTRIBUTE_NAME, aName);
    	result.setRating(aRating);
    	return result;
    }
    
}
