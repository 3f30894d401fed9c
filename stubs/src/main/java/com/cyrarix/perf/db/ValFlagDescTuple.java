// Stand-in for the host framework: the value of a numeric storage cell (a number, or none).
package com.cyrarix.perf.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.cyrarix.knowledge.service.Revision;

public class ValFlagDescTuple implements StorageTuple {

	protected double val;

	protected boolean valNull = true;

	/** The value; <code>null</code> if none. */
	public Double getDouble() {
		return valNull ? null : Double.valueOf(val);
	}

	public void setDouble(double value) {
		val = value;
		valNull = false;
	}

	/** Reads the value from the given column of a result row; the position after it. */
	public int load(DBStorage storage, ResultSet result, int position) throws SQLException {
		val = result.getDouble(position);
		valNull = result.wasNull();
		return position + 1;
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public Object[] asVector() {
		return new Object[] { getDouble() };
	}

	@Override
	public Object getObject(int index) {
		return getDouble();
	}

	@Override
	public StorageTuple getStorageValue() {
		return null;
	}

	@Override
	public Revision getRevision() {
		return Revision.CURRENT;
	}

}
