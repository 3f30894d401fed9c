// Stand-in for the host framework: a commit of the knowledge base (number and date); CURRENT is the present state.
package com.cyrarix.knowledge.service;

import java.util.Date;

public class Revision implements Comparable<Revision> {

	/** The present state of the objects. */
	public static final Revision CURRENT = new Revision(Long.MAX_VALUE, null);

	/** The first commit. */
	public static final Revision INITIAL = new Revision(1, new Date(0));

	private final long _commitNumber;

	private final Date _date;

	/** A revision of the given commit, made now. */
	public Revision(long commitNumber) {
		this(commitNumber, new Date());
	}

	public Revision(long commitNumber, Date date) {
		_commitNumber = commitNumber;
		_date = date;
	}

	public long getCommitNumber() {
		return _commitNumber;
	}

	/** The time of the commit in milliseconds; now for {@link #CURRENT}. */
	public long getDate() {
		return _date == null ? System.currentTimeMillis() : _date.getTime();
	}

	public boolean isCurrent() {
		return _commitNumber == Long.MAX_VALUE;
	}

	@Override
	public int compareTo(Revision other) {
		return Long.compare(_commitNumber, other._commitNumber);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Revision && ((Revision) other)._commitNumber == _commitNumber;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(_commitNumber);
	}

	@Override
	public String toString() {
		return isCurrent() ? "current" : "r" + _commitNumber;
	}

}
