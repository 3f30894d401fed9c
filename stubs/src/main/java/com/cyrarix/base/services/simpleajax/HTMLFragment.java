// Stand-in for the host framework: a piece of HTML that writes itself.
package com.cyrarix.base.services.simpleajax;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public interface HTMLFragment {

	void write(DisplayContext context, TagWriter out) throws IOException;

}
