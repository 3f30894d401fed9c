/*
 * Builds the tooltip for program reports from three quoted parts: the report's label, the label of
 * its model type, and a text naming the owning program with its type.
 */
package com.cyrarix.project.stem.program;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.model.util.TLModelUtil;

/**
 * Extends {@link WrapperResourceProvider} to avoid getValue on a no Knowledgeobject
 * wrapper.
 */
public class ProgramReportResourceProvider extends WrapperResourceProvider {

	@Override
	protected ResKey getTooltipNonNull(Object object) {
        // Stays empty when the object is not a ProgramReport or has no program, so the third
        // tooltip argument is then an empty quoted string.
        String holderString = "";
        if (object instanceof ProgramReport) {
            ProjectProgram holder = ((ProgramReport) object).getProgram();
            if (holder != null) {
            	String holderType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(holder));
                holderString = MetaResourceProvider.INSTANCE.getLabel(holder) + " (" + holderType + ")";    
            }
        }
		return I18NConstants.TOOLTIP.fill(
			quote(getLabel(object)),
			quote(MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(object))),
			quote(holderString)
		);
	}

}
