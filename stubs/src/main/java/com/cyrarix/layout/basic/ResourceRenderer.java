// Stand-in for the host framework: renders an object by the texts of a resource provider.
package com.cyrarix.layout.basic;

import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;

public class ResourceRenderer implements Renderer<Object> {

	/** A renderer with the default texts that writes no links. */
	public static final ResourceRenderer NO_LINK_INSTANCE = new ResourceRenderer(MetaResourceProvider.INSTANCE, false);

	private final ResourceProvider _provider;

	private final boolean _useLink;

	private ResourceRenderer(ResourceProvider provider, boolean useLink) {
		_provider = provider;
		_useLink = useLink;
	}

	@Override
	public String toString() {
		return "ResourceRenderer(" + _provider.getClass().getSimpleName() + ", links=" + _useLink + ")";
	}
}
