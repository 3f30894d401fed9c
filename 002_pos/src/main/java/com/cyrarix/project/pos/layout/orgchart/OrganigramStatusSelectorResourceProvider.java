package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.util.Resources;

/**
 * Resource provider for the options of the status filter of the organigram: the beacon values and
 * the pseudo option {@link OrganigramFilterComponent#STATUS_NO_OPTION} for elements without a
 * beacon value.
 */
public class OrganigramStatusSelectorResourceProvider extends AbstractResourceProvider {

	private final ResPrefix _resPrefix;

	/**
	 * Creates a {@link OrganigramStatusSelectorResourceProvider}.
	 * 
	 * @param resPrefix
	 *        The prefix of the filter component; the label of the pseudo option is its key
	 *        {@link OrganigramFilterComponent#STATUS_NO_OPTION}.
	 */
	public OrganigramStatusSelectorResourceProvider(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	@Override
	public String getLabel(Object object) {
		if (OrganigramFilterComponent.STATUS_NO_OPTION.equals(object)) {
			return Resources.getInstance().getString(_resPrefix.key(OrganigramFilterComponent.STATUS_NO_OPTION));
		}
		// Beacon values are labelled like everywhere else.
		return MetaResourceProvider.INSTANCE.getLabel(object);
	}

}
