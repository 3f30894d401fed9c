// Stand-in for the host framework: an object that keeps versions of its risk items.
package com.cyrarix.risk.base.version;

import java.util.List;

public interface RiskItemVersionManager {

	/** The descriptor of the current (the working) version. */
	VersionDescriptor CURRENT_VERSION = new VersionDescriptor("current", null);

	/**
	 * The name of the manager.
	 */
	String getName();

	/**
	 * The holder of the risk items of the given version, <code>null</code> if there is none.
	 */
	RiskItemVersionHolder getRiskItemVersionHolder(VersionDescriptor aVersion);

	/**
	 * The descriptors of all versions of this manager, the current one first.
	 */
	List<VersionDescriptor> getRiskItemVersionDescriptors();

}
