// Stand-in for the host framework: the key of a value of a dimensional storage: one coordinate per dimension.
package com.cyrarix.perf;

import com.cyrarix.basic.col.TupleFactory;

public interface DimensionalKey extends TupleFactory.Tuple {

}
