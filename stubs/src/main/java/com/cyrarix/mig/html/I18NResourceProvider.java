// Stand-in for the host framework: labels an object by the text of its key below a resource prefix.
package com.cyrarix.mig.html;

import com.cyrarix.layout.AbstractResourceProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

public class I18NResourceProvider extends AbstractResourceProvider {

	/** Labels by the global keys (the object's text is the key). */
	public static final I18NResourceProvider INSTANCE = new I18NResourceProvider(ResPrefix.GLOBAL);

	private final ResPrefix _prefix;

	/**
	 * Creates a provider for keys below the given prefix.
	 */
	public I18NResourceProvider(ResPrefix prefix) {
		_prefix = prefix;
	}

	@Override
	public String getLabel(Object object) {
		if (object == null) {
			return "";
		}
		return Resources.getInstance().getString(_prefix.key(String.valueOf(object)));
	}
}
