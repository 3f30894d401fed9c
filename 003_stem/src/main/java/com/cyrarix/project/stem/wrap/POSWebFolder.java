package com.cyrarix.project.stem.wrap;

import com.cyrarix.element.meta.kbbased.WebFolderAsAttribute;
import com.cyrarix.knowledge.objects.KnowledgeObject;

/**
 * {@link WebFolderAsAttribute} for POS objects.
 * 
 * 
 */
public class POSWebFolder extends WebFolderAsAttribute {
	
	/**
	 * Creates a {@link POSWebFolder}.
	 * @param ko the underlying {@link KnowledgeObject}
	 */
	public POSWebFolder(KnowledgeObject ko) {
		// All behaviour comes from WebFolderAsAttribute; this type only lets POS objects be
		// distinguished by class.
		super(ko);
	}

}
