// Stand-in for the host framework: a resource provider that maps an object to another one and describes that by an inner provider.
package com.cyrarix.layout.provider;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.Flavor;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.basic.ThemeImage;

public abstract class AbstractMappingResourceProvider extends AbstractResourceProvider {

	/**
	 * Configuration of an {@link AbstractMappingResourceProvider}.
	 */
	public interface Config<T> extends PolymorphicConfiguration<T> {
		// No further properties.
	}

	private final ResourceProvider _inner;

	/**
	 * Creates the provider from its configuration; the inner provider describes any object.
	 */
	public AbstractMappingResourceProvider(InstantiationContext context, Config<?> config) {
		_inner = MetaResourceProvider.INSTANCE;
	}

	/**
	 * The object that describes the given one.
	 */
	protected abstract Object mapValue(Object object);

	@Override
	public String getLabel(Object object) {
		return _inner.getLabel(mapValue(object));
	}

	@Override
	public String getTooltip(Object object) {
		return _inner.getTooltip(mapValue(object));
	}

	@Override
	public String getType(Object object) {
		return _inner.getType(mapValue(object));
	}

	@Override
	public ThemeImage getImage(Object object, Flavor flavor) {
		return _inner.getImage(mapValue(object), flavor);
	}

	@Override
	public String getLink(DisplayContext context, Object object) {
		return _inner.getLink(context, mapValue(object));
	}

	@Override
	public String getCssClass(Object object) {
		return _inner.getCssClass(mapValue(object));
	}
}
