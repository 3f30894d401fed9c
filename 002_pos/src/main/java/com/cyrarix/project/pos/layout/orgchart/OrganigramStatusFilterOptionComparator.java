package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.knowledge.wrap.list.FastListElement;

import java.util.Comparator;

/**
 * Orders the options of the status filter of the organigram: the pseudo option
 * {@link OrganigramFilterComponent#STATUS_NO_OPTION} first, then the beacon values in the order of
 * their list.
 */
public class OrganigramStatusFilterOptionComparator implements Comparator<Object> {

	/** Singleton {@link OrganigramStatusFilterOptionComparator} instance. */
	public static final OrganigramStatusFilterOptionComparator INSTANCE = new OrganigramStatusFilterOptionComparator();

	private OrganigramStatusFilterOptionComparator() {
		// Singleton.
	}

	@Override
	public int compare(Object o1, Object o2) {
		boolean noBeacon1 = OrganigramFilterComponent.STATUS_NO_OPTION.equals(o1);
		boolean noBeacon2 = OrganigramFilterComponent.STATUS_NO_OPTION.equals(o2);
		if (noBeacon1 || noBeacon2) {
			return noBeacon1 == noBeacon2 ? 0 : (noBeacon1 ? -1 : 1);
		}
		if (o1 instanceof FastListElement && o2 instanceof FastListElement) {
			int result = Integer.compare(((FastListElement) o1).getOrder(), ((FastListElement) o2).getOrder());
			if (result != 0) {
				return result;
			}
		}
		return WrapperNameComparator.getInstanceNullsafe().compare(o1, o2);
	}

}
