// Stand-in for the host framework: a resource (a person or a virtual resource) that effort can be planned for.
package com.cyrarix.resources.model;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface Resource extends Wrapper {
	// A resource is a wrapper; the project only passes it on.
}
