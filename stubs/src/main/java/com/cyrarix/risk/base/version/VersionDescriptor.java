// Stand-in for the host framework: names a version of the risk items of a manager (its name and the date it was taken).
package com.cyrarix.risk.base.version;

import java.util.Date;

public class VersionDescriptor {

	private final String _name;

	private final Date _date;

	/**
	 * Creates a descriptor of the version of the given name taken at the given date
	 * (<code>null</code> for the current version, which is never frozen).
	 */
	public VersionDescriptor(String aName, Date aDate) {
		_name = aName;
		_date = aDate;
	}

	/**
	 * The name of the version.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * The date the version was taken, <code>null</code> for the current version.
	 */
	public Date getDate() {
		return _date;
	}

	@Override
	public String toString() {
		return "VersionDescriptor(" + _name + ", " + _date + ")";
	}

}
