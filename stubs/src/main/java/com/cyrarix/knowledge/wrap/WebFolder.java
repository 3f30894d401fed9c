// Stand-in for the host framework: a folder of documents (a wrapper; a document names its folder in its "folder" attribute).
package com.cyrarix.knowledge.wrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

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

	/** The documents and folders kept directly in this folder. */
	public List<Wrapper> getContent() {
		List<Wrapper> result = new ArrayList<>();
		for (KnowledgeObject object : ((DBKnowledgeBase) getKnowledgeBase())
			.getAllObjects()) {
			if (object.getAttributeValue(FOLDER) == tHandle()) {
				result.add(object.getWrapper());
			}
		}
		return result;
	}

	/**
	 * Copies the documents of the source folder into the target folder.
	 * 
	 * @param withSubFolders
	 *        Whether the folders in the source folder are copied too (with their content).
	 * @param replaceExisting
	 *        Whether a document of the target folder with the name of a copied one is replaced;
	 *        else it is kept and the copy is skipped.
	 */
	public static void copyContents(WebFolder source, WebFolder target, boolean withSubFolders,
			boolean replaceExisting) {
		for (Wrapper content : source.getContent()) {
			boolean isFolder = content instanceof WebFolder;
			if (isFolder && !withSubFolders) {
				continue;
			}
			Wrapper existing = null;
			for (Wrapper candidate : target.getContent()) {
				if (Objects.equals(candidate.getName(), content.getName())
					&& (candidate instanceof WebFolder) == isFolder) {
					existing = candidate;
				}
			}
			if (existing != null && !isFolder) {
				if (!replaceExisting) {
					continue;
				}
				existing.tDelete();
				existing = null;
			}
			Wrapper copy = existing != null ? existing : copy(content, target);
			if (isFolder) {
				copyContents((WebFolder) content, (WebFolder) copy, true, replaceExisting);
			}
		}
	}

	private static Wrapper copy(Wrapper original, WebFolder folder) {
		KnowledgeObject source = original.tHandle();
		KnowledgeObject copy = folder.getKnowledgeBase().createKnowledgeObject(source.tTable().getName(),
			source.getType());
		for (Map.Entry<String, Object> value : source.getValues().entrySet()) {
			copy.setAttributeValue(value.getKey(), value.getValue());
		}
		copy.setAttributeValue(FOLDER, folder);
		return copy.getWrapper();
	}

}
