package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.RiskItem.All</i>.
 */
public interface ProjectTemplateRiskItemAllConstants {

	/** 
	 * Name of model type <i>projectTemplate.RiskItem.All</i>.
	 */
	public static final String PROJECT_TEMPLATE_RISK_ITEM_ALL_TYPE = "projectTemplate.RiskItem.All";

	/**
	 * Name of the <code>name</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#getName()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#setName(String)
	 */
	public static final String NAME_ATTR = "name";

	/**
	 * Name of the <code>dateOpened</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#getDateOpened()
	 */
	public static final String DATE_OPENED_ATTR = "dateOpened";

	/**
	 * Name of the <code>responsible</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#getResponsible()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#setResponsible(Object)
	 */
	public static final String RESPONSIBLE_ATTR = "responsible";

	/**
	 * Name of the <code>description</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#getDescription()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#setDescription(String)
	 */
	public static final String DESCRIPTION_ATTR = "description";

	/**
	 * Name of the <code>folder</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#getFolder()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll#setFolder(WebFolder)
	 */
	public static final String FOLDER_ATTR = "folder";

}
