// Stand-in for the host framework: labels string options by the text of their key below a prefix.
package com.cyrarix.layout.provider;

import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

public class StringOptionLabelProvider implements LabelProvider {

	private final ResPrefix _prefix;

	/**
	 * Creates a provider for keys below the given prefix.
	 */
	public StringOptionLabelProvider(ResPrefix prefix) {
		_prefix = prefix;
	}

	@Override
	public String getLabel(Object object) {
		if (object == null) {
			return "";
		}
		return Resources.getInstance().getString(_prefix.key(object.toString()));
	}
}
