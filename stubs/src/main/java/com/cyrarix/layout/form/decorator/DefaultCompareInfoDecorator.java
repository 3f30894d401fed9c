// Stand-in for the host framework: the default marks of a change (the stand-in writes no display).
package com.cyrarix.layout.form.decorator;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public class DefaultCompareInfoDecorator implements DetailDecorator {

	/** The single instance. */
	public static final DefaultCompareInfoDecorator INSTANCE = new DefaultCompareInfoDecorator();

	private DefaultCompareInfoDecorator() {
		// Singleton.
	}

	@Override
	public void start(DisplayContext context, TagWriter out, CompareInfo info, Context renderContext)
			throws IOException {
		// No display in the stand-in.
	}

	@Override
	public void end(DisplayContext context, TagWriter out, CompareInfo info, Context renderContext)
			throws IOException {
		// No display in the stand-in.
	}
}
