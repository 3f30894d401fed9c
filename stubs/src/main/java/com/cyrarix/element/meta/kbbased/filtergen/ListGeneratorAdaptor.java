// Stand-in for the host framework: base class of option generators.
package com.cyrarix.element.meta.kbbased.filtergen;

public abstract class ListGeneratorAdaptor implements Generator {
	// Subclasses implement generateList.
}
