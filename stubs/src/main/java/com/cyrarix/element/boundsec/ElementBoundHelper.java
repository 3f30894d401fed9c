// Stand-in for the host framework: the security helper of applications built on model elements.
package com.cyrarix.element.boundsec;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.tool.boundsec.BoundHelper;

public class ElementBoundHelper extends BoundHelper {

	/** Creates a helper from its configuration. */
	public ElementBoundHelper(InstantiationContext context, BoundHelper.Config config) {
		super(context, config);
	}
}
