// Stand-in for the host framework: a view on resource keys below some prefix.
package com.cyrarix.layout;

public interface ResourceView {

	/**
	 * The text of the key with the given name below this view.
	 */
	String getStringResource(String key);
}
