// Stand-in for the host framework: base of field providers.
package com.cyrarix.layout.table.model;

public abstract class AbstractFieldProvider implements FieldProvider {
}
