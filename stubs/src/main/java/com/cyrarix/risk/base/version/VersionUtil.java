// Stand-in for the host framework: display helpers for versions of risk items.
package com.cyrarix.risk.base.version;

import java.util.Date;

import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

public class VersionUtil {

	/**
	 * The name of the given version to display; the current version is named by the key
	 * "version.current" of the given prefix.
	 */
	public static String getVerionDisplayName(VersionDescriptor aVersion, ResPrefix aPrefix) {
		if (aVersion == null) {
			return null;
		}
		if (aVersion == RiskItemVersionManager.CURRENT_VERSION) {
			return Resources.getInstance().getString(aPrefix.key("version.current"));
		}
		return aVersion.getName();
	}

	/**
	 * The date of the given version; now for the current version.
	 */
	public static Date getDateFor(VersionDescriptor aVersion) {
		if (aVersion == null || aVersion.getDate() == null) {
			return new Date();
		}
		return aVersion.getDate();
	}

}
