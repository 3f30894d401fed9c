// Stand-in for the host framework: divides objects by the values of a multiple attribute; an object is in the partition of each of its values.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.Collection;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.model.TLStructuredTypePart;

public class MultiClassificationPartition extends AbstractAttributeBasedPartition {

	/**
	 * Configuration of a {@link MultiClassificationPartition}.
	 */
	public interface Config extends AbstractAttributeBasedPartition.Config {

		@Override
		@ClassDefault(MultiClassificationPartition.class)
		Class<? extends MultiClassificationPartition> getImplementationClass();
	}

	/**
	 * Creates the function from its configuration.
	 */
	public MultiClassificationPartition(InstantiationContext aContext, Config aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * The elements of a collection value; a single value itself.
	 */
	@Override
	protected Collection<?> getKeys(Object aValue) {
		return aValue instanceof Collection<?> ? (Collection<?>) aValue : single(aValue);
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
