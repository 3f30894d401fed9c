/*
 * Supplies a revision list for a current OrgUnitAll, made of the single entry Revision.CURRENT.
 * supportsModel admits only org units that are in their current version. A list element is mapped
 * back to the current version of that org unit, and it counts as supported only when such a
 * current version exists.
 */
package com.cyrarix.project.pos.layout.orgUnit.version;

import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;

import java.util.Collections;

/**
 * {@link ListModelBuilder} for revision list of a {@link OrgUnitAll}.
 * 
 */
public class OrgUnitRevisionListBuilder implements ListModelBuilder {

    /** {@link OrgUnitRevisionListBuilder} instance of this class. */
    public static OrgUnitRevisionListBuilder INSTANCE = new OrgUnitRevisionListBuilder();

    @Override
    public Object getModel(Object aBusinessObject, LayoutComponent aContextComponent) {
        // The business object is ignored. The list always holds exactly one element, so no older
        // revisions are offered.
        return Collections.singletonList(Revision.CURRENT);
    }

    @Override
    public boolean supportsModel(Object aModel, LayoutComponent aContextComponent) {
        return aModel instanceof OrgUnitAll && WrapperHistoryUtils.isCurrent((OrgUnitAll) aModel);
    }

    @Override
    public boolean supportsListElement(LayoutComponent aContextComponent, Object aListElement) {
        // The instanceof check comes first, so the cast in retrieveModelFromListElement is never
        // reached for other types.
        return aListElement instanceof OrgUnitAll && retrieveModelFromListElement(aContextComponent, aListElement) != null;
    }

    @Override
    public Object retrieveModelFromListElement(LayoutComponent aContextComponent, Object aListElement) {
        return WrapperHistoryUtils.getCurrent((OrgUnitAll) aListElement);
    }

}
