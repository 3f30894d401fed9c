package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.TLType;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.pos.template.layout.project.ProjectOptionalAttributesComponent.PersonTemplateAssignment;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholder;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateProjectImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The root node of the project template.
 * <p>
 * Different node type may move to its own <code>NodeClass</code>!
 * </p>
 * 
 */
public class ProjectTemplateNode extends ProjectTemplateProjectImpl {

	/**
	 * Creates a new {@link ProjectTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public ProjectTemplateNode(KnowledgeObject ko) {
		super(ko);
	}

	/** 
	 * Returns the list of all person placeholders used in the tree with descendant of this node.
	 * 
	 * @return An ordered {@link Map} with the mapping from person placeholders to an state object
	 * which stores if all required information is given for the placeholders. The {@link Map} only
	 * contains entries for all available placeholders.
	 */
	public Map<ProjectTemplatePlaceholder, PersonTemplateAssignment> getPersonPlaceHolders() {
		// Insertion order keeps placeholders in the order they are first met in a depth-first walk
		// from this node.
		Map<ProjectTemplatePlaceholder, PersonTemplateAssignment> result =
			new LinkedHashMap<>();
		addPersons(result, this);
		return result;
	}

	/**
	 * Checks if the given attribute could holds a {@link ProjectTemplatePlaceholder}
	 * instance.
	 * <p>
	 * Based on static meta information only it can be concluded, that the attribute could possibly
	 * contain a {@link ProjectTemplatePlaceholder} instance, but it may be even impossible that the
	 * needed node types are part of the model at all. More detailed analysis is needed to get this
	 * information.
	 * </p>
	 * 
	 * @param typePart
	 *        The attribute to check.
	 * @return <code>true</code> if the attribute has a type supported for this purpose,
	 *         <code>false</code> otherwise.
	 */
	protected boolean isPossiblePersonPlaceHolderAttribute(TLStructuredTypePart typePart) {
		TLType attributeType = typePart.getType();
		if (!(attributeType instanceof TLClass)) {
			return false;
		}
		TLClass personPlaceholderType = ProjectTemplateFactory.getInstance().getProjectTemplatePlaceholderType();
		// Accepts attributes whose declared type is the placeholder type or one of its supertypes,
		// since such attributes could hold a placeholder.
		return TLModelUtil.isGeneralization(personPlaceholderType, (TLClass) attributeType);
	}

	private void addPersons(Map<ProjectTemplatePlaceholder, PersonTemplateAssignment> result,
			StructuredElement template) {
		// Guards against a missing start node; children returned by the traversal are passed
		// through this check as well.
		if (template == null) {
			return;
		}
		for (TLStructuredTypePart typePart : ((Wrapper)template).tType().getAllParts()) {
			if (!isPossiblePersonPlaceHolderAttribute(typePart)) {
				continue;
			}
			Object value = template.getValue(typePart.getName());
			// Values of other types, including collections, are ignored even when the attribute
			// type would allow a placeholder.
			if (value instanceof ProjectTemplatePlaceholder) {
				ProjectTemplatePlaceholder personTemplate = (ProjectTemplatePlaceholder) value;
				// A placeholder used by several attributes gets a single entry, which is shared
				// across all of them.
				PersonTemplateAssignment assignment = result.get(personTemplate);
				if (assignment == null) {
					assignment = new PersonTemplateAssignment(personTemplate);
					result.put(personTemplate, assignment);
				}
				// Mandatory is only ever set, never cleared, so one mandatory use marks the
				// placeholder mandatory whatever order attributes are visited in.
				if (typePart.isMandatory()) {
					assignment.mandatory = true;
				}
			}
		}
		// Recursion depth equals the tree depth below this node.
		for (StructuredElement child : template.getChildren()) {
			addPersons(result, child);
		}
	}

}
