package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;

import java.util.Date;
import java.util.List;

/**
 * The elements and resources the {@link ResourcePlanningComponent} shows the planning of.
 */
public interface ResourceModel {

	/**
	 * The elements of this model.
	 */
	List<AbstractProjectElement> getProjects();

	/**
	 * The elements of this model and all elements below them, each once.
	 */
	List<AbstractProjectElement> getProjectsIncludingChildren();

	/**
	 * The resources that can be planned for the elements, each once.
	 */
	List<Resource> getResources();

	/**
	 * The earliest start date of the elements; <code>null</code> if there are none.
	 */
	Date getStartDate();

	/**
	 * The latest end date of the elements; <code>null</code> if there are none.
	 */
	Date getEndDate();

	/**
	 * The years (e.g. "2024") from {@link #getStartDate()} to {@link #getEndDate()};
	 * <code>null</code> if the model has no dates.
	 */
	List<String> getYears();

}
