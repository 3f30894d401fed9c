// Stand-in for the host framework: prepares the flexible attributes of objects for bulk reading; in memory they are at hand already.
package com.cyrarix.knowledge.service.db2;

import java.util.Collection;

import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.model.export.Preloader;

public class FlexAttributeFetch extends Preloader {

	public static final FlexAttributeFetch INSTANCE = new FlexAttributeFetch();

	@Override
	public void prepare(PreloadContext context, Collection<?> objects) {
		super.prepare(context, objects);
	}

}
