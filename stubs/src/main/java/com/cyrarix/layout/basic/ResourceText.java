// Stand-in for the host framework: a display text given by a resource key.
package com.cyrarix.layout.basic;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayValue;
import com.cyrarix.util.Resources;

public class ResourceText implements DisplayValue {

	private final ResKey _key;

	/**
	 * Creates the text of the given key.
	 */
	public ResourceText(ResKey key) {
		_key = key;
	}

	/**
	 * The key of this text.
	 */
	public ResKey getKey() {
		return _key;
	}

	@Override
	public String get(DisplayContext context) {
		Resources resources = context == null ? Resources.getInstance() : context.getResources();
		return resources.getString(_key);
	}

	@Override
	public String toString() {
		return Resources.getInstance().getString(_key);
	}
}
