/*
 * Supplies every POS project as a component's model, ignoring the business model and component
 * passed in. A single shared instance is used, and it declares every model supported.
 */
package com.cyrarix.project.pos.util;

import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.stem.project.POSProject;

/**
 * {@link ModelBuilder} delivering all projects as a List.
 * 
 */
public class ALLPOSProjectsModelBuilder implements ModelBuilder {

    /**
     * The only instance, because the constructor is private.
     */
    public static final ALLPOSProjectsModelBuilder INSTANCE = new ALLPOSProjectsModelBuilder();

    /**
     * Only the {@link #INSTANCE} exists.
     */
    private ALLPOSProjectsModelBuilder() {
        // singleton
    }

    /** 
     * @see com.cyrarix.mig.html.ModelBuilder#getModel(java.lang.Object, com.cyrarix.mig.html.layout.LayoutComponent)
     */
    @Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
        // Both arguments are ignored, so every component gets whatever
        // POSProject.getAllPOSProjects yields.
        return POSProject.getAllPOSProjects();
    }

    /** 
     * @see com.cyrarix.mig.html.ModelBuilder#supportsModel(java.lang.Object, com.cyrarix.mig.html.layout.LayoutComponent)
     */
    @Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
        // Returns true for any model, including null, because the result never depends on it.
        return true;
    }

}
