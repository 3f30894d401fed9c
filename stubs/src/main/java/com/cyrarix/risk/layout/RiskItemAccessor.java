// Stand-in for the host framework: reads and writes the attribute values of risk items (as of model objects in general).
package com.cyrarix.risk.layout;

import com.cyrarix.knowledge.wrap.WrapperAccessor;

public class RiskItemAccessor extends WrapperAccessor {

	// Risk items are read and written like any model object.

}
