// Stand-in for the host framework: a folder of documents that is kept as the attribute value of a wrapper.
package com.cyrarix.element.meta.kbbased;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.WebFolder;

public class WebFolderAsAttribute extends WebFolder {

	public WebFolderAsAttribute(KnowledgeObject ko) {
		super(ko);
	}
}
