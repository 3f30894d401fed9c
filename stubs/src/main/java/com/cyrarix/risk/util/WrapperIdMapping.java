// Stand-in for the host framework: maps a wrapper to the text form of its object id.
package com.cyrarix.risk.util;

import com.cyrarix.basic.col.Mapping;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;

public class WrapperIdMapping implements Mapping<Wrapper, String> {

	/** The mapping instance. */
	public static final WrapperIdMapping INSTANCE = new WrapperIdMapping();

	private WrapperIdMapping() {
		// Singleton.
	}

	@Override
	public String map(Wrapper aWrapper) {
		return aWrapper == null ? null : String.valueOf(KBUtils.getWrappedObjectName(aWrapper));
	}

}
