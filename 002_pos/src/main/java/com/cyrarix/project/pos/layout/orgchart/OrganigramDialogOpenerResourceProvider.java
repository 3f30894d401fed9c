/*
 * Status report resource provider for the organigram dialog opener. It appends a fixed suffix to
 * the inherited label and gives every object the same tooltip key, taken from the resource prefix
 * passed in, and the same icon, OPEN_REPORT_DIALOG.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportResourceProvider;

public class OrganigramDialogOpenerResourceProvider extends POSStatusReportResourceProvider {

    private ResPrefix _resPrefix;
    /**
     * Used as it stands, but appended after the label rather than placed before it.
     */
    private static final String _DIALOG_OPENER_PREFIX = ("...");
    
    public OrganigramDialogOpenerResourceProvider(ResPrefix resPrefix) {
        _resPrefix = resPrefix;
    }

	@Override
	public String getLabel(Object anObject) {
		// The suffix is added to the label the parent class produces.
		return super.getLabel(anObject).concat(_DIALOG_OPENER_PREFIX);
	}

	@Override
	protected ResKey getTooltipNonNull(Object object) {
		// The object is ignored; the key is always "organigramDialogOpen" under the given prefix.
		return _resPrefix.key("organigramDialogOpen");
	}
	
    @Override
	public ThemeImage getImage(Object anObject, Flavor aFlavor) {
        // Same image for every object and every flavor.
        return Icons.OPEN_REPORT_DIALOG;
    }
}
