// Stand-in for the host framework: the factory of the organisation structure ("OrgUnit", the module of the org unit types); gives its root.
package com.cyrarix.contact.orgunit;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.StructuredElementFactory;

public class OrgUnitFactory {

	/** The name of the organisation structure. */
	public static final String STRUCTURE_NAME = "OrgUnit";

	private static final OrgUnitFactory INSTANCE = new OrgUnitFactory();

	public static OrgUnitFactory getInstance() {
		return INSTANCE;
	}

	/** The root of the organisation structure. */
	public StructuredElement getRootOrgUnit() {
		return StructuredElementFactory.getInstanceForStructure(STRUCTURE_NAME).getRoot();
	}
}
