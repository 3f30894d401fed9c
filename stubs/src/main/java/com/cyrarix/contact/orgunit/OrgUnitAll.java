// Stand-in for the host framework: an element of the organisation structure (an org unit or its root).
package com.cyrarix.contact.orgunit;

import com.cyrarix.element.structured.StructuredElement;

public interface OrgUnitAll extends StructuredElement {
	// The project reads org units through the structured element and their attribute values.
}
