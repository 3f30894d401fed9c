// Stand-in for the host framework: the planned hours of a resource in a project element over the element's whole duration.
package com.cyrarix.resources.storage;

import java.util.Date;
import java.util.List;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.WorkContractHelper;
import com.cyrarix.util.TLContext;

public class ResourceGlobalStorage {

	private final ResourceStorage _storage;

	private final Wrapper _element;

	private final String _kind;

	/**
	 * @param aStorage
	 *        The storage to read.
	 * @param anElement
	 *        The project element whose duration (start and end of its range) is looked at.
	 * @param aKind
	 *        The kind of the values (e.g. "p" for planned).
	 */
	public ResourceGlobalStorage(ResourceStorage aStorage, Wrapper anElement, String aKind) {
		_storage = aStorage;
		_element = anElement;
		_kind = aKind;
	}

	/** The hours of the given resource in the given element and their share of the contract hours, by the resource's contracts. */
	public double[] getGlobalUsage(Wrapper anElement, Resource aResource) {
		return getGlobalUsage(anElement, aResource, null);
	}

	/**
	 * The hours of the given resource in the given element over the duration of the element of
	 * this storage ([0]) and their share of the contract hours in that time ([1], 0 without
	 * contract hours).
	 *
	 * @param someContracts
	 *        The contracts of the resource; <code>null</code>: those of the resource.
	 */
	public double[] getGlobalUsage(Wrapper anElement, Resource aResource, List<?> someContracts) {
		Date start = null;
		Date end = null;
		if (_element instanceof MSRange) {
			start = ((MSRange) _element).getStartDate();
			end = ((MSRange) _element).getEndDate();
		}
		Object[] from = _storage.getPSPElementVector(aResource, anElement, start, _kind);
		Object[] to = _storage.getPSPElementVector(aResource, anElement, end, _kind);
		if (start == null || end == null) {
			from[2] = null;
			to[2] = null;
		}
		double hours = _storage.sum(from, to);
		double contractHours = 0;
		if (start != null && end != null) {
			contractHours = WorkContractHelper.getHoursForResource(aResource,
				new DayRange(TLContext.getLocale(), start, end), someContracts)[0];
		}
		return new double[] { hours, contractHours == 0 ? 0 : hours / contractHours };
	}
}
