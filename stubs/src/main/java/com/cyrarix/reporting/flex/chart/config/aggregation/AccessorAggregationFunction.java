// Stand-in for the host framework: an aggregation combining the values that an accessor reads from the objects under a property name.
package com.cyrarix.reporting.flex.chart.config.aggregation;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.Accessor;

public class AccessorAggregationFunction extends AbstractAggregationFunction {

	/**
	 * Configuration of an {@link AccessorAggregationFunction}.
	 */
	public interface Config extends AbstractAggregationFunction.Config {

		/**
		 * Reads the value of an object; by default its attribute value.
		 */
		@InstanceFormat
		@InstanceDefault(WrapperAccessor.class)
		Accessor<Object> getAccessor();

		/**
		 * The property the accessor reads (e.g. the attribute name).
		 */
		@Mandatory
		String getProperty();
	}

	/**
	 * Creates the function from its configuration.
	 */
	public AccessorAggregationFunction(InstantiationContext aContext, Config aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected Object getObjectValue(Object anObject) {
		Config theConfig = (Config) getConfig();
		return theConfig.getAccessor().getValue(anObject, theConfig.getProperty());
	}

}
