// Stand-in for the host framework: divides objects by the single value of an attribute.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.Collection;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.model.TLStructuredTypePart;

public class SingleClassificationPartition extends AbstractAttributeBasedPartition {

	/**
	 * Configuration of a {@link SingleClassificationPartition}.
	 */
	public interface Config extends AbstractAttributeBasedPartition.Config {

		@Override
		@ClassDefault(SingleClassificationPartition.class)
		Class<? extends SingleClassificationPartition> getImplementationClass();
	}

	/**
	 * Creates the function from its configuration.
	 */
	public SingleClassificationPartition(InstantiationContext aContext, Config aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * The value itself (the single element of a collection value).
	 */
	@Override
	protected Collection<?> getKeys(Object aValue) {
		return single(aValue instanceof Collection<?> ? CollectionUtil.getFirst((Collection<?>) aValue) : aValue);
	}

	/**
	 * A configuration dividing by the given attribute.
	 */
	public static Config item(TLStructuredTypePart anAttribute) {
		Config theConfig = TypedConfiguration.newConfigItem(Config.class);
		theConfig.setMetaAttribute(ref(anAttribute));
		return theConfig;
	}

}
