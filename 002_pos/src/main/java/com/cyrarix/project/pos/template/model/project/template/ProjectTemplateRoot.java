package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;

/**
 * Wrapper interface for model type <i>projectTemplate.Root</i>.
 */
public interface ProjectTemplateRoot extends Wrapper, StructuredElement, ProjectTemplateRootConstants {

}
