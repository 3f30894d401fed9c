// Stand-in for the host framework: names the element types of the structures (modules) of the model.
package com.cyrarix.element.meta.schema;

public class ElementSchema {

	/** The qualified name of the element type of the given name in the given module: "module.Type". */
	public static String getElementType(String aModuleName, String anElementType) {
		return aModuleName + "." + anElementType;
	}
}
