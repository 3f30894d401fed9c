// Stand-in for the host framework: an object made after a template (e.g. a project), which it can give.
package com.cyrarix.element.meta;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface TemplateAware extends Wrapper {

	/** The template this object was made after; <code>null</code> if there is none. */
	Wrapper getTemplate();
}
