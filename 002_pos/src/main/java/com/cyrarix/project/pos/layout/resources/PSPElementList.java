package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A resource model for a list of {@link AbstractProjectElement}s: the elements and the resources
 * assigned to them.
 */
public class PSPElementList implements ResourceModel {

	private final List<AbstractProjectElement> _projects;

	/**
	 * Creates a {@link PSPElementList} for a single element.
	 */
	public PSPElementList(AbstractProjectElement anElement) {
		this(Collections.singletonList(anElement));
	}

	/**
	 * Creates a {@link PSPElementList} for the given elements.
	 */
	public PSPElementList(Collection<? extends AbstractProjectElement> someElements) {
		_projects = new ArrayList<>(someElements);
	}

	/**
	 * The elements of this list, in the given order.
	 */
	@Override
	public List<AbstractProjectElement> getProjects() {
		return _projects;
	}

	/**
	 * The elements of this list, each followed by the elements below it (depth first), each once.
	 */
	@Override
	public List<AbstractProjectElement> getProjectsIncludingChildren() {
		Set<AbstractProjectElement> theResult = new LinkedHashSet<>();
		for (AbstractProjectElement theElement : getProjects()) {
			addWithChildren(theElement, theResult);
		}
		return new ArrayList<>(theResult);
	}

	private static void addWithChildren(AbstractProjectElement anElement, Set<AbstractProjectElement> someElements) {
		if (!someElements.add(anElement)) {
			return;
		}
		for (StructuredElement theChild : anElement.getChildren()) {
			if (theChild instanceof AbstractProjectElement) {
				addWithChildren((AbstractProjectElement) theChild, someElements);
			}
		}
	}

	/**
	 * The resources assigned to any of the elements, each once, as new list.
	 */
	@Override
	public List<Resource> getResources() {
		ResourceResolver theResolver = ResourceResolver.getInstance();
		Set<Resource> theResult = new LinkedHashSet<>();
		for (AbstractProjectElement theElement : getProjects()) {
			theResult.addAll(theResolver.getResourcesFor(theElement));
		}
		return new ArrayList<>(theResult);
	}

	@Override
	public Date getStartDate() {
		Date theStart = null;
		for (AbstractProjectElement theElement : getProjects()) {
			Date theElementStart = theElement.getStartDate();
			if (theElementStart != null) {
				theStart = theStart == null ? theElementStart : DateUtil.oldest(theStart, theElementStart);
			}
		}
		return theStart;
	}

	@Override
	public Date getEndDate() {
		Date theEnd = null;
		for (AbstractProjectElement theElement : getProjects()) {
			Date theElementEnd = theElement.getEndDate();
			if (theElementEnd != null) {
				theEnd = theEnd == null ? theElementEnd : DateUtil.newest(theEnd, theElementEnd);
			}
		}
		return theEnd;
	}

	@Override
	public List<String> getYears() {
		Date theStart = getStartDate();
		Date theEnd = getEndDate();
		if (theStart == null || theEnd == null) {
			return null;
		}
		return DateUtil.getYearsAsStrings(theStart, theEnd);
	}

}
