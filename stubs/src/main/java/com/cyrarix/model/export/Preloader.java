// Stand-in for the host framework: prepares objects for bulk reading; objects in memory need no loading, they are only remembered.
package com.cyrarix.model.export;

import java.util.Collection;

public class Preloader {

	/** Remembers the given objects in the given context. */
	public void prepare(PreloadContext context, Collection<?> objects) {
		for (Object object : objects) {
			context.keepAlive(object);
		}
	}

}
