// Stand-in for the host framework: base of views (subclasses write their display).
package com.cyrarix.layout.basic;

import com.cyrarix.layout.View;

public abstract class DefaultView implements View {
	// The display is written by subclasses.
}
