package com.cyrarix.project.pos.layout.util;

import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.stem.project.POSProjectRoot;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Special model builder to show the security children of the project root
 * in the root of a tree.
 * 
 *
 */
public class ProjectListBuilder implements ModelBuilder {

    /**
     * Shared stateless singleton; the constructor is private.
     */
    public static final ProjectListBuilder INSTANCE = new ProjectListBuilder();

    private ProjectListBuilder() {
    	// use singleton
	}

    @Override
	public Object getModel(Object businessModel, LayoutComponent component) {
        // Ignores the given business model and always returns the security children of the POS
        // project root.
        return POSProjectRoot.getInstance().getSecurityChildren();
    }

    @Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
        // The model is accepted only if it is a ProjectRoot, even though getModel does not use it.
        return aModel instanceof ProjectRoot;
    }

}
