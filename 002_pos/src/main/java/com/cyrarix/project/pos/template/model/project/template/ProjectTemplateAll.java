package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.knowledge.wrap.WebFolder;

import java.util.Collection;
import java.util.Date;

/**
 * Interface of ProjectTemplate.All
 */
public interface ProjectTemplateAll extends ProjectTemplateRoot, ProjectTemplateAllConstants {

	/** 
	 * @see #getName() 
	 */
	void setName(String value);

	/**
	 *the name of the project
	 */
	@Override
	String getName();

	/** 
	 * @see #getStartDate() 
	 */
	void setStartDate(Date value);

	/**
	 * The start date.
	 */
	Date getStartDate();

	/** 
	 * @see #getEndDate() 
	 */
	void setEndDate(Date value);

	/**
	 * The end date.
	 */
	Date getEndDate();

	/** 
	 * @see #getInformation() 
	 */
	void setInformation(Object value);

	/**
	 * some descriptive information about the plan.
	 */
	Object getInformation();

	/** 
	 * @see #getAssistance() 
	 */
	void setAssistance(Object value);

	/**
	 * Text element for additional Information
	 */
	Object getAssistance();

	/** 
	 * @see #getVirtualResource() 
	 */
	void setVirtualResource(Collection value);

	/**
	 * available Virtual Resources within the project
	 */
	Collection getVirtualResource();

	/** 
	 * Sets the value of {@link #getStandardFolder()}.
	 */
	void setStandardFolder(WebFolder value);

	/**
	 * the top folder which is used to hold all standard folders
	 */
	WebFolder getStandardFolder();
}
