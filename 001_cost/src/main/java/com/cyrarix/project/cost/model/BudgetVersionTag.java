/*
 * Wrapper interface for budget version tags, with name, version string, description, release and
 * approval flags as read/write properties, and a read-only date and owning project.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.stem.project.POSProject;

/**
 * {@link Wrapper Wrapping-Object} for budget version tag objects.
 */
public interface BudgetVersionTag extends Wrapper, BudgetVersionTagOperations {

	public String getName()    ;
	public void setName(String name) ;   
	
	public Object getDate();
	
	public String getVersionString();
	public void   setVersionString(String s);
	
	public String getDescription();
	public void setDescription(String description);
	
	/**
	 * No setter is declared, so the project cannot be changed through this interface.
	 */
	public POSProject getProject();
	
	public Boolean getReleased();
	public void    setReleased(Boolean boo);
	
	public Boolean getApproved();
	public void    setApproved(Boolean boo);
	
}
