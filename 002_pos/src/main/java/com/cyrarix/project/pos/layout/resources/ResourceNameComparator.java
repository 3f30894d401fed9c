package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.resources.model.Resource;

import java.util.Comparator;

/**
 * Orders {@link Resource}s by the names shown for them (ignoring case), resources of equal name by
 * their object names.
 */
public class ResourceNameComparator implements Comparator<Resource> {

	/** Singleton {@link ResourceNameComparator} instance. */
	public static final ResourceNameComparator INSTANCE = new ResourceNameComparator();

	private ResourceNameComparator() {
		// Singleton.
	}

	@Override
	public int compare(Resource resource1, Resource resource2) {
		String name1 = String.valueOf(MetaLabelProvider.INSTANCE.getLabel(resource1));
		String name2 = String.valueOf(MetaLabelProvider.INSTANCE.getLabel(resource2));
		int result = name1.compareToIgnoreCase(name2);
		if (result != 0) {
			return result;
		}
		return WrapperNameComparator.getInstanceNullsafe().compare(resource1, resource2);
	}

}
