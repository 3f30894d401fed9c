// Stand-in for the host framework: writes the display of a value (no display in the stand-in).
package com.cyrarix.layout;

public interface Renderer<T> {
}
