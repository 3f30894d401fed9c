package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

/**
 * {@link LabelProvider} which translates month options to the language dependent value
 * resolved under the configured resource prefix.
 */
public class BusinessReportMonthSelectorLabelProvider implements LabelProvider {

    private ResPrefix _resPrefix;

    /**
     * Configures the prefix to resolve the language dependent value.
     * 
     * @param resPrefix Prefix under which the month keys are resolved.
     */
    public BusinessReportMonthSelectorLabelProvider(ResPrefix resPrefix) {
        _resPrefix = resPrefix;
    }
    
    @Override
    public String getLabel(Object object) {
        // The option value is turned into a resource key under the configured prefix, so each
        // month option needs a matching resource entry.
        return Resources.getInstance().getString(_resPrefix.key(String.valueOf(object)));
    }

}
