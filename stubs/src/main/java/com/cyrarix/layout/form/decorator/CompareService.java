// Stand-in for the host framework: the keys under which a compare algorithm offers its plug-ins.
package com.cyrarix.layout.form.decorator;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.col.TypedAnnotatable.Property;

public class CompareService {

	/** The plug-in finding the compared fields. */
	public static final Property<FieldResolver> FIELD_RESOLVER =
		TypedAnnotatable.property(FieldResolver.class, "fieldResolver");

	/** The plug-in writing the marks of changes. */
	public static final Property<DetailDecorator> DETAIL_DECORATOR =
		TypedAnnotatable.property(DetailDecorator.class, "detailDecorator");
}
