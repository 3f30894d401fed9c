// Stand-in for the host framework: a document stored as a wrapper; its content is the binary data in its attribute "data".
package com.cyrarix.element.document;

import java.io.InputStream;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class ResultDocument extends AttributedWrapper {

	/** The attribute holding the content. */
	public static final String DATA = "data";

	public ResultDocument(KnowledgeObject ko) {
		super(ko);
	}

	/** The content of this document; <code>null</code> if it has none. */
	public InputStream getContent() {
		Object data = getValue(DATA);
		return data instanceof BinaryData ? ((BinaryData) data).getStream() : null;
	}
}
