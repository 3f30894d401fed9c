// Stand-in for the host framework: the display of a model (no display in the stand-in).
package com.cyrarix.layout;

public interface Control {
}
