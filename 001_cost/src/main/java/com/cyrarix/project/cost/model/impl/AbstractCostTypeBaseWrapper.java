/*
 * Adds the attributes shared by concrete cost types on top of the name handling of
 * AbstractCostTypeAllWrapper. Each getter and setter reads or writes one attribute by its literal
 * name through getValue and setValue. References such as unit, effort type and cost category stay
 * untyped Object.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostTypeBase;

/**
 * getter/setter for generated model class {@link CostTypeBase}
 */
public class AbstractCostTypeBaseWrapper extends AbstractCostTypeAllWrapper implements CostTypeBase {

	public AbstractCostTypeBaseWrapper(KnowledgeObject kObject) {
		super(kObject);
	}

	@Override
	public Object getUnit() {
		return getValue("unit");
	}

	@Override
	public void setUnit(Object newValue) {
		setValue("unit", newValue);
	}

	@Override
	public Object getEffortType() {
		return getValue("effortType");
	}

	@Override
	public void setEffortType(Object newValue) {
		setValue("effortType", newValue);
	}

	@Override
	public Object getCostCategory() {
		return getValue("costCategory");
	}

	@Override
	public void setCostCategory(Object newValue) {
		setValue("costCategory", newValue);
	}

	@Override
	public Boolean getDefault() {
		// The Boolean flags are cast rather than converted, so an unset attribute yields null, not
		// false, and a non-Boolean value raises ClassCastException.
		return (Boolean) getValue("default");
	}

	@Override
	public void setDefault(Boolean newValue) {
		setValue("default", newValue);
	}

	@Override
	public Boolean getDevelopment() {
		return (Boolean) getValue("development");
	}

	@Override
	public void setDevelopment(Boolean newValue) {
		setValue("development", newValue);
	}

	@Override
	public Boolean getPrototype() {
		return (Boolean) getValue("prototype");
	}

	@Override
	public void setPrototype(Boolean newValue) {
		setValue("prototype", newValue);
	}
}
