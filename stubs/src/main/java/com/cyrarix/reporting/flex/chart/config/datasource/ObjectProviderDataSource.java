// Stand-in for the host framework: a chart data source giving a fixed list of objects.
package com.cyrarix.reporting.flex.chart.config.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.config.AbstractConfigurationValueProvider;

public class ObjectProviderDataSource implements ChartDataSource<DataContext> {

	private final List<Object> _objects;

	/**
	 * Creates a data source giving the given objects.
	 */
	protected ObjectProviderDataSource(Collection<?> someObjects) {
		_objects = someObjects == null ? new ArrayList<>() : new ArrayList<>(someObjects);
	}

	/**
	 * A data source giving the given objects.
	 */
	public static ObjectProviderDataSource instance(Collection<?> someObjects) {
		return new ObjectProviderDataSource(someObjects);
	}

	@Override
	public Collection<? extends Object> getRawData(DataContext aContext) {
		return new ArrayList<>(_objects);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + _objects;
	}

	/**
	 * Configuration format of model objects given by a chart's configuration: the objects are held
	 * in memory, so their text is only their description and reading one back gives no object.
	 */
	public static class JSONValueProvider extends AbstractConfigurationValueProvider<Object> {

		/** The format instance. */
		public static final JSONValueProvider INSTANCE = new JSONValueProvider();

		/**
		 * Creates the format.
		 */
		public JSONValueProvider() {
			super(Object.class);
		}

		@Override
		protected Object getValueNonEmpty(String propertyName, CharSequence propertyValue) {
			return null;
		}

		@Override
		protected String getSpecificationNonNull(Object configValue) {
			return String.valueOf(configValue);
		}
	}

}
