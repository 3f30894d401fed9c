// Stand-in for the host framework: decides which object a shown object is compared with (carries typed settings).
package com.cyrarix.layout.compare;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.mig.html.layout.LayoutComponent;

public interface CompareAlgorithm extends TypedAnnotatable {

	/**
	 * The object the given model of the given component is compared with, or null.
	 */
	Object getCompareObject(LayoutComponent component, Object model);

	/**
	 * The plug-in of this algorithm stored under the given key, or null.
	 */
	default <T> T getPlugin(TypedAnnotatable.Property<T> pluginKey) {
		return get(pluginKey);
	}
}
