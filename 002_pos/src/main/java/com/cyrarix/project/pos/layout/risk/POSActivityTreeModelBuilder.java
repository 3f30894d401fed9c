/*
 * Reuses the inherited activity tree building but accepts any project element as the tree's model,
 * in place of the inherited model check. The private constructor leaves INSTANCE as the only
 * instance.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.layout.activity.ActivityTreeModelBuilder;

/**
 * {@link ActivityTreeModelBuilder} that supports project elements as models.
 */
public class POSActivityTreeModelBuilder extends ActivityTreeModelBuilder {

    public static final POSActivityTreeModelBuilder INSTANCE = new POSActivityTreeModelBuilder();

    private POSActivityTreeModelBuilder() {
    }

    @Override
    public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
        return (aModel instanceof AbstractProjectElement);
    }
    
}
