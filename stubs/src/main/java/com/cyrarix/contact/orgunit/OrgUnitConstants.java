// Stand-in for the host framework: the constants of org units (the project adds its own in a sub interface).
package com.cyrarix.contact.orgunit;

public interface OrgUnitConstants {
}
