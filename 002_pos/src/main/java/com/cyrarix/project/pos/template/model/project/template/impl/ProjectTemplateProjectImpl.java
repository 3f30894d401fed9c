/*
 * Wraps a projectTemplate.Project object with accessors for the following: base date, owners,
 * customer, state, location, premise date, type, kind, objectives, precondition, subtype and team
 * fields. It extends ProjectTemplateAllImpl, so it also carries the shared name, date and folder
 * accessors and inherits isValidTemplate from ProjectTemplateRootImpl. Every accessor reads or
 * writes through getValue or setValue using a key constant from ProjectTemplateProjectConstants.
 * Renaming an attribute key therefore means changing only that constant.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;

import java.util.Collection;
import java.util.Date;

/**
 * Implementation class for model type <i>projectTemplate.Project</i>.
 */
public class ProjectTemplateProjectImpl extends ProjectTemplateAllImpl implements ProjectTemplateProject {

	/**
	 * Create a {@link ProjectTemplateProjectImpl} instance.
	 */
	public ProjectTemplateProjectImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public Date getTemplateBaseDate() {
				return (Date) getValue(TEMPLATE_BASE_DATE_ATTR);
	}

	@Override
	public void setTemplateBaseDate(Date newValue) {
				setValue(TEMPLATE_BASE_DATE_ATTR, newValue);
	}

	/**
	 * Returns a raw Collection; element types are not checked by this cast.
	 */
	@Override
	public Collection getTemplateOwners() {
				return (Collection) getValue(TEMPLATE_OWNERS_ATTR);
	}

	@Override
	public void setTemplateOwners(Collection newValue) {
				setValue(TEMPLATE_OWNERS_ATTR, newValue);
	}

	@Override
	public String getCustomer() {
				return (String) getValue(CUSTOMER_ATTR);
	}

	@Override
	public void setCustomer(String newValue) {
				setValue(CUSTOMER_ATTR, newValue);
	}

	/**
	 * State is read-only through this class; no setter for PROJECT_STATE_ATTR is declared.
	 */
	@Override
	public Object getProjectState() {
				return (Object) getValue(PROJECT_STATE_ATTR);
	}

	@Override
	public String getHanr() {
				return (String) getValue(HANR_ATTR);
	}

	@Override
	public void setHanr(String newValue) {
				setValue(HANR_ATTR, newValue);
	}

	@Override
	public Object getLocation() {
				return (Object) getValue(LOCATION_ATTR);
	}

	@Override
	public void setLocation(Object newValue) {
				setValue(LOCATION_ATTR, newValue);
	}

	/**
	 * Casts to Date, so a stored value of another type raises ClassCastException.
	 */
	@Override
	public Date getPreMBCDate() {
				return (Date) getValue(PRE_MBCDATE_ATTR);
	}

	@Override
	public void setPreMBCDate(Date newValue) {
				setValue(PRE_MBCDATE_ATTR, newValue);
	}

	/**
	 * Type, kind and subtype are all returned as Object and written without type checks in this
	 * class.
	 */
	@Override
	public Object getProjectType() {
				return (Object) getValue(PROJECT_TYPE_ATTR);
	}

	@Override
	public void setProjectType(Object newValue) {
				setValue(PROJECT_TYPE_ATTR, newValue);
	}

	@Override
	public Object getProjectKind() {
				return (Object) getValue(PROJECT_KIND_ATTR);
	}

	@Override
	public void setProjectKind(Object newValue) {
				setValue(PROJECT_KIND_ATTR, newValue);
	}

	@Override
	public String getProjectObjectives() {
				return (String) getValue(PROJECT_OBJECTIVES_ATTR);
	}

	@Override
	public void setProjectObjectives(String newValue) {
				setValue(PROJECT_OBJECTIVES_ATTR, newValue);
	}

	@Override
	public String getProjectPrecondition() {
				return (String) getValue(PROJECT_PRECONDITION_ATTR);
	}

	@Override
	public void setProjectPrecondition(String newValue) {
				setValue(PROJECT_PRECONDITION_ATTR, newValue);
	}

	@Override
	public Object getProjectsubtype() {
				return (Object) getValue(PROJECTSUBTYPE_ATTR);
	}

	@Override
	public void setProjectsubtype(Object newValue) {
				setValue(PROJECTSUBTYPE_ATTR, newValue);
	}

	/**
	 * The core team, extended core team and staff attributes are untyped, so callers must cast
	 * whatever value is stored.
	 */
	@Override
	public Object getCoreTeam() {
				return (Object) getValue(CORE_TEAM_ATTR);
	}

	@Override
	public void setCoreTeam(Object newValue) {
				setValue(CORE_TEAM_ATTR, newValue);
	}

	@Override
	public Object getExtendedCoreTeam() {
				return (Object) getValue(EXTENDED_CORE_TEAM_ATTR);
	}

	@Override
	public void setExtendedCoreTeam(Object newValue) {
				setValue(EXTENDED_CORE_TEAM_ATTR, newValue);
	}

	@Override
	public Object getAwsStaff() {
				return (Object) getValue(AWS_STAFF_ATTR);
	}

	@Override
	public void setAwsStaff(Object newValue) {
				setValue(AWS_STAFF_ATTR, newValue);
	}

}
