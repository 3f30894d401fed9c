/*
 * Labels come from the shared MetaLabelProvider rather than from the inherited resource lookup.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;

public class MilestoneReportMetaResourceProvider extends MetaResourceProvider {

    @Override
    public String getLabel(Object anObject) {
        return MetaLabelProvider.INSTANCE.getLabel(anObject);
    }


}
