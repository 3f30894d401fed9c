// Stand-in for the host framework: the identifier of a persistent object (a number).
package com.cyrarix.basic;

public final class TLID {

	private final long _id;

	/**
	 * The identifier with the given number.
	 */
	public TLID(long id) {
		_id = id;
	}

	/**
	 * The number of this identifier.
	 */
	long longValue() {
		return _id;
	}

	/**
	 * The form in which this identifier is stored (its number).
	 */
	public Object toStorageValue() {
		return Long.valueOf(_id);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TLID && ((TLID) obj)._id == _id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(_id);
	}

	@Override
	public String toString() {
		return String.valueOf(_id);
	}
}
