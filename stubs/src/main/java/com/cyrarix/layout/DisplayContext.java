// Stand-in for the host framework: the context of a user interaction (gives its resources).
package com.cyrarix.layout;

import com.cyrarix.util.Resources;

public interface DisplayContext {

	/**
	 * The resources for the current user's language.
	 */
	Resources getResources();
}
