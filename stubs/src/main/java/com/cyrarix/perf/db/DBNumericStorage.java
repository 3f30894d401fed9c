// Stand-in for the host framework: an in-memory dimensional storage of numbers (sums over ranges and wildcards).
package com.cyrarix.perf.db;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.perf.DimensionalException;

public class DBNumericStorage extends DBStorage {

	public DBNumericStorage(InstantiationContext context, Config config) throws SQLException {
		super(context, config);
	}

	/** Several values matching a vector with wildcards are summed up. */
	@Override
	protected Object combine(List<Object> values) {
		double sum = 0;
		for (Object value : values) {
			sum += ((Number) value).doubleValue();
		}
		return Double.valueOf(sum);
	}

	@Override
	public boolean setValueAt(Object[] vector, Object value) throws DimensionalException {
		return super.setValueAt(vector, value == null ? null : Double.valueOf(((Number) value).doubleValue()));
	}

	/** The value at the given vector (the sum, for wildcards); 0 if none. */
	public double getValue(Object[] vector) {
		Object value = getValueAt(vector);
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	public void setValue(Object[] vector, double value) throws DimensionalException {
		setValueAt(vector, Double.valueOf(value));
	}

	/** The sum of the values matching the given vector. */
	public double sum(Object[] vector) {
		return sum(vector, vector, Revision.CURRENT);
	}

	/** The sum of the values matching the given vector at the given revision. */
	public double sum(Object[] vector, Revision revision) {
		return sum(vector, vector, revision);
	}

	/** The sum of the values in the range between the two vectors (coordinates that differ span a range, both ends included). */
	public double sum(Object[] from, Object[] to) {
		return sum(from, to, Revision.CURRENT);
	}

	/** The sum of the values in the range between the two vectors at the given revision. */
	public synchronized double sum(Object[] from, Object[] to, Revision revision) {
		double result = 0;
		for (List<Object> key : matchingKeys(from, to, revision)) {
			result += ((Number) cellValue(key, revision)).doubleValue();
		}
		return result;
	}

	/**
	 * Sets the values at the given coordinates of the open coordinate of the vector (see
	 * {@link #rangeIndex(Object[])}).
	 */
	public synchronized void setValues(Object[] vector, String[] coordinates, double[] values)
			throws DimensionalException {
		int index = rangeIndex(vector);
		for (int i = 0; i < coordinates.length; i++) {
			setValue(with(vector, index, coordinates[i]), values[i]);
		}
	}

	/**
	 * Sets the values at those of the given coordinates of the open coordinate of the vector whose
	 * flag is set.
	 */
	public synchronized void setValues(Object[] vector, String[] coordinates, double[] values, BitSet flags)
			throws DimensionalException {
		int index = rangeIndex(vector);
		for (int i = 0; i < coordinates.length; i++) {
			if (flags.get(i)) {
				setValue(with(vector, index, coordinates[i]), values[i]);
			}
		}
	}

	/**
	 * Reads the values at the given coordinates of the open coordinate of the vector into the
	 * array; the flags tell which were found.
	 */
	public void getValues(Object[] vector, String[] coordinates, double[] values, BitSet found)
			throws DimensionalException {
		getValues(vector, coordinates, values, found, Revision.CURRENT);
	}

	/** Like {@link #getValues(Object[], String[], double[], BitSet)}, at the revision of the given commit. */
	public void getValues(Object[] vector, String[] coordinates, double[] values, BitSet found, long revision)
			throws DimensionalException {
		getValues(vector, coordinates, values, found, new Revision(revision, null));
	}

	private synchronized void getValues(Object[] vector, String[] coordinates, double[] values, BitSet found,
			Revision revision) {
		int index = rangeIndex(vector);
		for (int i = 0; i < coordinates.length; i++) {
			Object value = getValueAt(with(vector, index, coordinates[i]), revision);
			if (value != null) {
				values[i] = ((Number) value).doubleValue();
				found.set(i);
			}
		}
	}

}
