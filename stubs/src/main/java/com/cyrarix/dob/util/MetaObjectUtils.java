// Stand-in for the host framework: helpers for tables (the reference attributes a table is known to have).
package com.cyrarix.dob.util;

import java.util.List;

import com.cyrarix.dob.meta.MOReference;
import com.cyrarix.dob.meta.MOStructure;

public class MetaObjectUtils {

	/** The reference attributes of the given table (as learnt from the values stored so far). */
	public static List<MOReference> getReferences(MOStructure table) {
		return table.getReferences();
	}

	/** Whether the given table holds links (associations). */
	public static boolean isAssociation(MOStructure table) {
		return table.isAssociation();
	}

}
