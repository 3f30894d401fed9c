/*
 * Builds the tooltip shown for a stakeholder: the name, the label of its stakeholder type and the
 * description are each passed through quote and filled into one message key, so the tooltip always
 * carries all three values, even when some are blank.
 */
package com.cyrarix.project.stem.layout.stakeholder;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagUtil;
import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.stem.stakeholder.Stakeholder;

/**
 * Der ResourceProvider für {@link Stakeholder}
 */
public class StakeholderResourceProvider extends WrapperResourceProvider {

	@Override
	protected ResKey getTooltipNonNull(Object object) {
		Stakeholder theStakeholder = (Stakeholder) object;
		return I18NConstants.TOOLTIP.fill(quote(theStakeholder.getName()), quote(getStakeholderType(theStakeholder)),
			quote(getDescription(theStakeholder)));
	}

	private String getDescription(Stakeholder aStakeholder) {

		String theDescription = aStakeholder.getDescription();
        // A null or empty description becomes an empty string; any other text is XML-encoded so
        // that markup characters in it cannot break the tooltip.
        return StringServices.isEmpty(theDescription) ? "" : TagUtil.encodeXML(theDescription);
	}

	private String getStakeholderType(Stakeholder aStakeholder) {
		FastListElement theElement = aStakeholder.getStakeholderType();
		return FastListElementLabelProvider.INSTANCE.getLabel(theElement);
	}

}
