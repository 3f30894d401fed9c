/*
 * Labels final reports by their date once closed and by a localized not-closed text otherwise, and
 * builds tooltips from the report label, its type label and a description of its holder.
 */
package com.cyrarix.project.stem.finalReport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.util.Resources;

/**
 * Resource provider for the FinalReport
 */
public class FinalReportResourceProvider extends WrapperResourceProvider {
	
	/**
	 * Returns formatted date or the given not closed message.
	 */
	@Override
	public String getLabel(Object anObject) {
		if (anObject instanceof FinalReport)  {
			if(((FinalReport)anObject).isClosed()) {
				// The stored date is only shown once the report is closed; open reports never show
				// their date in the label.
				return HTMLFormatter.getInstance().formatDate(((FinalReport)anObject).getDate());
			} else {
				return Resources.getInstance().getString(I18NConstants.NOT_CLOSED);
			}
		}	
		else 
			return super.getLabel(anObject);
	}
	
	@Override
    protected ResKey getTooltipNonNull(Object object) {
	    // holderString stays empty for non-reports or a missing holder; otherwise it reads like
	    // "holder label (holder type label)".
	    String holderString = "";
	    if (object instanceof FinalReport) {
	        FinalReportHolder holder = ((FinalReport) object).getHolder();
	        if (holder != null) {
        		String holderType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(holder));
        		holderString = MetaResourceProvider.INSTANCE.getLabel(holder) + " (" + holderType + ")";
	        }
	    }
        return I18NConstants.TOOLTIP.fill(quote(getLabel(object)), quote(MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(object))), quote(holderString));
    }
}
