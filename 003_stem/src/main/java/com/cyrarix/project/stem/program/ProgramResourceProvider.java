/*
 * Supplies labels and tooltips for programs. The label comes unchanged from the superclass, and
 * the tooltip is a message filled with the program's name, its type name and its responsible
 * person.
 */
package com.cyrarix.project.stem.program;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagUtil;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.knowledge.wrap.util.WrapperUtil;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.util.TLModelNamingConvention;
import com.cyrarix.util.Resources;

/**
 * {@link ResourceProvider} for {@link com.cyrarix.project.stem.program.AbstractProgram}.
 */
public class ProgramResourceProvider extends WrapperResourceProvider {

    @Override
	public String getLabel(Object aObject) {
            return super.getLabel(aObject);
    }

    @Override
	protected ResKey getTooltipNonNull(Object object) {
        // Anything that is not an AbstractProgram gets no tooltip from here.
        if (! (object instanceof com.cyrarix.project.stem.program.AbstractProgram)) {
            return null;
        }
        Resources theResources = Resources.getInstance();
        AbstractProgram theProgram = (AbstractProgram) object;
        String theName = TagUtil.encodeXML(theProgram.getName());
        // The type text is the translation of the TYPENAME prefix plus the program's meta object
        // name. Each value is XML-encoded before it goes into the message.
        String theType = TagUtil.encodeXML(theResources.getString(I18NConstants.TYPENAME.key(WrapperUtil.getMetaObjectName(theProgram))));
        String theResponsible = TagUtil.encodeXML(HTMLFormatter.formatObject(theProgram.getResponsible()));
		// The message key is the tooltip key of the Programs type name, so it is the same for
		// every program subtype.
		return ResKey.message(TLModelNamingConvention.getTypeNameResourceKey(AbstractProgram.STRUCTURE_NAME,
			AbstractProgram.ME_TYPE).tooltip(), theName, theType, theResponsible);
    }

}
