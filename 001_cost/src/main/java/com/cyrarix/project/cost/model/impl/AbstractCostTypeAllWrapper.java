/*
 * Base wrapper for all cost types. It keeps the name in the attribute "name" and refuses deletion
 * while the element still has children. Area, root and concrete cost-type wrappers inherit both
 * behaviors.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.risk.base.kpi.I18NConstants;

import java.util.Optional;

/**
 * getter/setter for {@link CostTypeAll}
 */
public class AbstractCostTypeAllWrapper extends AttributedStructuredElementWrapper implements CostTypeAll {

	public AbstractCostTypeAllWrapper(KnowledgeObject kObject) {
		super(kObject);
	}

	@Override
	public String getName() {
		return (String) getValue("name");
	}

	@Override
	public void setName(String newValue) {
		setValue("name", newValue);
	}

	@Override
	public Optional<ResKey> tDeleteVeto() {
		// Checked before the inherited veto, so a node with children always gets this error key
		// and never the parent's reason.
		if (hasChildren()) {
			return Optional.of(I18NConstants.ERROR_CANNOT_DELETE_HAS_CHILDREN);
		}
		return super.tDeleteVeto();
	}
}
