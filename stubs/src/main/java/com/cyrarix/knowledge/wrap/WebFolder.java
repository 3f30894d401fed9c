// Stand-in for the host framework: a folder of documents (a wrapper; a document names its folder in its "folder" attribute).
package com.cyrarix.knowledge.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class WebFolder extends AbstractWrapper {

	/** The attribute of a document that holds its folder. */
	public static final String FOLDER = "folder";

	public WebFolder(KnowledgeObject ko) {
		super(ko);
	}

	/** The folder of the given document; <code>null</code> if it has none. */
	public static WebFolder getWebFolder(Document document) {
		Object folder = document.getValue(FOLDER);
		return folder instanceof WebFolder ? (WebFolder) folder : null;
	}

	/** The kind of this folder (its "folderType" attribute). */
	public String getFolderType() {
		return (String) getValue("folderType");
	}

}
