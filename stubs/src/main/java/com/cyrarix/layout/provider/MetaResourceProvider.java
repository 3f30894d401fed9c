// Stand-in for the host framework: the resource provider for any object (labels via MetaLabelProvider).
package com.cyrarix.layout.provider;

import com.cyrarix.layout.AbstractResourceProvider;

public class MetaResourceProvider extends AbstractResourceProvider {

	/** The single instance. */
	public static final MetaResourceProvider INSTANCE = new MetaResourceProvider();

	@Override
	public String getLabel(Object object) {
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}
}
