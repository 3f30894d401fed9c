// Stand-in for the host framework: a named mark of a point in the history of the knowledge base.
package com.cyrarix.element.version.intf;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.model.TLClass;
import com.cyrarix.util.model.ModelService;

public class Tag extends AttributedWrapper {

	/** The table of the tags, also the name of their module and type. */
	public static final String TABLE = "Tag";

	public Tag(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Creates a tag with the given name. Its create revision (after the next commit) marks the
	 * state of the knowledge base it tags.
	 */
	public static Tag createTag(String aName) {
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(TABLE).getType(TABLE);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(Tag.class);
		}
		KnowledgeBase kb = getDefaultKnowledgeBase();
		KnowledgeObject ko = kb.createKnowledgeObject(TABLE, type);
		Tag tag = (Tag) ko.getWrapper();
		tag.setValue("name", aName);
		return tag;
	}
}
