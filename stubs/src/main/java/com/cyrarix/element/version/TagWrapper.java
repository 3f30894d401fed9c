// Stand-in for the host framework: a tag kept as a wrapper; subclasses add attributes of their own.
package com.cyrarix.element.version;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class TagWrapper extends Tag {

	public TagWrapper(KnowledgeObject ko) {
		super(ko);
	}
}
