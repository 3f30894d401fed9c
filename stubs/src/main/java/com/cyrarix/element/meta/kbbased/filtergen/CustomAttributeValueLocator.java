// Stand-in for the host framework: base of locators that compute an attribute value for an object.
package com.cyrarix.element.meta.kbbased.filtergen;

public abstract class CustomAttributeValueLocator {

	/** The value located for the given object. */
	public abstract Object locateAttributeValue(Object anObject);
}
