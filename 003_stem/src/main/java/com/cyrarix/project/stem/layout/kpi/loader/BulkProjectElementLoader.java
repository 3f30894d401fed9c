/*
 * Specializes the bulk assigned-goal-holder loader for project elements: the constructor passes
 * the revision to the superclass, and the two overrides give it AbstractProjectElement as the
 * interface type and one knowledge type.
 */
package com.cyrarix.project.stem.layout.kpi.loader;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.risks.loader.BulkAssignedGoalHolderLoader;

import java.util.Collections;
import java.util.Set;

/**
 * {@link com.cyrarix.risk.base.risks.loader.BulkAssignedGoalHolderLoader}
 * for {@link com.cyrarix.project.stem.project.AbstractProjectElement}s.
 *
 */
public class BulkProjectElementLoader extends BulkAssignedGoalHolderLoader<AbstractProjectElement> {

    /** Creates a {@link BulkProjectElementLoader} for the given revision. **/
    public BulkProjectElementLoader(Revision aRevision) {
        super(aRevision);
    }

    @Override
    protected Class<AbstractProjectElement> getInterfaceType() {
        return AbstractProjectElement.class;
    }

    @Override
    protected Set<String> getKnowledgeTypes() {
        // Collections.singleton returns an immutable one-element set, so this hook cannot have
        // further types added to its result.
        return Collections.singleton("StructuredElement");
    }
}
