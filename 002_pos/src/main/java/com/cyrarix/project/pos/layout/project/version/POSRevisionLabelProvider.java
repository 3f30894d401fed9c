package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.util.Resources;

import java.util.Date;

/**
 * {@link LabelProvider} for the options of the {@link VersionSelectorComponent}: the current
 * revision is labelled as such, any other revision by the date and time of its commit.
 */
public class POSRevisionLabelProvider implements LabelProvider {

	@Override
	public String getLabel(Object object) {
		if (object instanceof Revision) {
			Revision revision = (Revision) object;
			if (revision.isCurrent()) {
				return Resources.getInstance().getString(I18NConstants.CURRENT_LABEL);
			}
			return HTMLFormatter.getInstance().formatDateTime(new Date(revision.getDate()));
		}
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}

}
