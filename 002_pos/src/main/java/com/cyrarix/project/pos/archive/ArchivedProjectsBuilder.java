/*
 * Singleton model builder that ignores both its arguments and always returns every ProjectTag
 * wrapper from the default knowledge base.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;

/**
 *  {@link ModelBuilder} used to fill the table with List ProjectTag
 * 
 */
public class ArchivedProjectsBuilder implements ModelBuilder {

	/** Instance */
	public static final ArchivedProjectsBuilder INSTANCE = new ArchivedProjectsBuilder();
	
	/**
	 * Private so INSTANCE stays the only instance.
	 */
	private ArchivedProjectsBuilder() {
		// singleton constructor
	}

	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
	    // The lookup is repeated on each call, so the result reflects tags added since the last
	    // call.
	    return WrapperFactory.getWrappersByType("ProjectTag",PersistencyLayer.getKnowledgeBase());
	}
	
	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		// Every model is accepted.
		return true;
	}

}
