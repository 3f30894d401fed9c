package com.cyrarix.project.stem.statusReport;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.util.TLContext;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares two {@link StatusReport}s by their owner. As the name of the owner can be arbitrary,
 * they are compared based on the locale definition.
 */
public class StatusReportByOwnerComparator implements Comparator<StatusReport> {
	
	/**
	 * Stateless, so one shared instance is enough.
	 */
	public static final StatusReportByOwnerComparator INSTANCE = new StatusReportByOwnerComparator();

	@Override
	public int compare(StatusReport o1, StatusReport o2) {
		Wrapper owner1 = o1.getOwner();
		Wrapper owner2 = o2.getOwner();
		
		// A missing owner sorts first.
		if (owner1 == null && owner2 == null) {
			return 0;
		} else if (owner1 == null) {
			return -1;
		} else if (owner2 == null) {
			return 1;
		}
		
		// The collator follows the current user's locale, so the order can differ between users.
		Collator collator = Collator.getInstance(TLContext.getLocale());
		return collator.compare(owner1.getName(), owner2.getName());
	}

}
