// Stand-in for the host framework: a unit of measure (e.g. a currency).
package com.cyrarix.knowledge.wrap.unit;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface Unit extends Wrapper {

}
