// Stand-in for the host framework: base of compare algorithms (holds their typed settings).
package com.cyrarix.layout.compare;

import com.cyrarix.basic.col.LazyTypedAnnotatable;

public abstract class AbstractCompareAlgorithm extends LazyTypedAnnotatable implements CompareAlgorithm {
	// The compare object is computed by the subclasses.
}
