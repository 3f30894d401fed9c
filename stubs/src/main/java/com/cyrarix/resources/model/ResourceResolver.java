// Stand-in for the host framework: finds the date range in which resources are planned for an object.
package com.cyrarix.resources.model;

import java.util.Date;
import java.util.Properties;

import com.cyrarix.milestone.model.MSRange;

public class ResourceResolver {

	private final Properties _properties;

	public ResourceResolver(Properties someProperties) {
		_properties = someProperties == null ? new Properties() : someProperties;
	}

	/** The properties this resolver was configured with. */
	public Properties getProperties() {
		return _properties;
	}

	/**
	 * The start and end date of the given object: those of its start and end milestone for a
	 * milestone range, otherwise <code>null</code>.
	 */
	public Date[] getRange(Object anObj) {
		if (anObj instanceof MSRange) {
			MSRange range = (MSRange) anObj;
			return new Date[] { range.getStartDate(), range.getEndDate() };
		}
		return null;
	}
}
