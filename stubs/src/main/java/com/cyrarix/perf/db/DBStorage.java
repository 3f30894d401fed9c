// Stand-in for the host framework: a dimensional storage kept in memory; each cell keeps its value per knowledge base commit.
package com.cyrarix.perf.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import com.cyrarix.basic.TLID;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.DimensionalStorage;

public abstract class DBStorage implements DimensionalStorage {

	/** Configuration of a {@link DBStorage}. */
	public interface Config extends PolymorphicConfiguration<DBStorage> {

		/** The name the storage is registered under. */
		@Name("name")
		String getName();

		void setName(String value);

		/** The number of coordinates of a key. */
		@Name("dimensions")
		int getDimensions();

		void setDimensions(int value);

	}

	private final Config _config;

	/** The values of each key, by the commit number they were written for; <code>null</code> marks a removal. */
	private final Map<List<Object>, TreeMap<Long, Object>> _cells = new LinkedHashMap<>();

	private CommitHandler _commitHandler;

	public DBStorage(InstantiationContext context, Config config) throws SQLException {
		_config = config;
	}

	public Config getConfig() {
		return _config;
	}

	public String getName() {
		return _config.getName();
	}

	@Override
	public int getNumDimensions() {
		return _config.getDimensions();
	}

	/** Remembers the handler whose commit the following changes belong to (changes are kept at once). */
	public void begin(CommitHandler handler) {
		_commitHandler = handler;
	}

	/** Forgets the handler given to {@link #begin(CommitHandler)}; values are kept in memory at once, so none is undone. */
	public void rollback(CommitHandler aHandler) {
		begin(null);
	}

	/** A new key tuple of this storage; <code>null</code> for a plain one. */
	protected StorageTuple createKeyValueTuple(TLID identifier) {
		return null;
	}

	// Reading and writing cells.

	/** The commit number a change made now belongs to: the next commit of the knowledge base. */
	private static long writeCommit() {
		Revision last = ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getLastRevision();
		return last == null ? 1 : last.getCommitNumber() + 1;
	}

	private void checkVector(Object[] vector) {
		if (vector == null || vector.length != getNumDimensions()) {
			throw new DimensionalException("Vector " + Arrays.toString(vector) + " does not have "
				+ getNumDimensions() + " coordinates in storage " + getName() + ".");
		}
	}

	/** The value of the given cell at the given revision; <code>null</code> if none. */
	protected synchronized Object cellValue(List<Object> key, Revision revision) {
		TreeMap<Long, Object> history = _cells.get(key);
		if (history == null || history.isEmpty()) {
			return null;
		}
		if (revision == null || revision.isCurrent()) {
			return history.lastEntry().getValue();
		}
		Map.Entry<Long, Object> entry = history.floorEntry(revision.getCommitNumber());
		return entry == null ? null : entry.getValue();
	}

	/** Writes the value of the given cell (<code>null</code> removes it); whether it held a value before. */
	protected synchronized boolean writeCell(Object[] vector, Object value) {
		checkVector(vector);
		List<Object> key = Arrays.asList(vector.clone());
		boolean had = cellValue(key, Revision.CURRENT) != null;
		if (value == null && !had) {
			return false;
		}
		_cells.computeIfAbsent(key, k -> new TreeMap<>()).put(writeCommit(), value);
		return had;
	}

	/** Whether the given coordinate is a wildcard. */
	protected static boolean isWildcard(Object coordinate) {
		return coordinate == null || coordinate == ALL;
	}

	/** Whether the key lies in the range from the first to the second pattern (coordinates equal in both must match). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static boolean matches(List<Object> key, Object[] from, Object[] to) {
		for (int i = 0; i < key.size(); i++) {
			Object low = from[i];
			Object high = to[i];
			Object value = key.get(i);
			if (Objects.equals(low, high) || (low == ALL || high == ALL)) {
				if (!isWildcard(low) && !Objects.equals(low, value) || !isWildcard(high) && !Objects.equals(high, value)) {
					return false;
				}
				continue;
			}
			if (value == null) {
				return false;
			}
			if (low != null && compare(low, value) > 0) {
				return false;
			}
			if (high != null && compare(value, high) > 0) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static int compare(Object a, Object b) {
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/** The keys that have a value at the given revision and lie in the given range. */
	protected synchronized List<List<Object>> matchingKeys(Object[] from, Object[] to, Revision revision) {
		checkVector(from);
		checkVector(to);
		List<List<Object>> result = new ArrayList<>();
		for (List<Object> key : _cells.keySet()) {
			if (matches(key, from, to) && cellValue(key, revision) != null) {
				result.add(key);
			}
		}
		return result;
	}

	/**
	 * The index of the coordinate that a list of coordinates (or a range) is given for: the last
	 * coordinate left open (<code>null</code> or {@link #ALL}) in the vector, else the last one.
	 */
	protected static int rangeIndex(Object[] vector) {
		for (int i = vector.length - 1; i >= 0; i--) {
			if (isWildcard(vector[i])) {
				return i;
			}
		}
		return vector.length - 1;
	}

	/** The vector with the given coordinate at the given index. */
	protected static Object[] with(Object[] vector, int index, Object coordinate) {
		Object[] result = vector.clone();
		result[index] = coordinate;
		return result;
	}

	/** Combines the values found for a vector with wildcards; by default the only one, if one. */
	protected Object combine(List<Object> values) {
		return values.size() == 1 ? values.get(0) : null;
	}

	// The public interface.

	@Override
	public Object getValueAt(Object[] vector) {
		return getValueAt(vector, Revision.CURRENT);
	}

	/** The value at the given vector as it was at the given revision (see {@link #getValueAt(Object[])}). */
	public synchronized Object getValueAt(Object[] vector, Revision revision) {
		checkVector(vector);
		boolean wildcard = false;
		for (Object coordinate : vector) {
			wildcard |= isWildcard(coordinate);
		}
		if (!wildcard) {
			return cellValue(Arrays.asList(vector), revision);
		}
		List<Object> values = new ArrayList<>();
		for (List<Object> key : matchingKeys(vector, vector, revision)) {
			values.add(cellValue(key, revision));
		}
		return values.isEmpty() ? null : combine(values);
	}

	@Override
	public boolean setValueAt(Object[] vector, Object value) throws DimensionalException {
		writeCell(vector, value);
		return true;
	}

	/** The keys (with their values) matching the given key tuple, read at the tuple's revision. */
	public List<StorageTuple> getTuplesFor(StorageTuple pattern) {
		Object[] vector = pattern.asVector();
		Revision revision = pattern.getRevision();
		List<StorageTuple> result = new ArrayList<>();
		for (List<Object> key : matchingKeys(vector, vector, revision)) {
			StorageTuple tuple = createKeyValueTuple(null);
			AbstractStorageEntry entry = tuple instanceof AbstractStorageEntry ? (AbstractStorageEntry) tuple : new PlainEntry(key.size());
			for (int i = 0; i < key.size(); i++) {
				entry.setObject(i, key.get(i));
			}
			entry.setRevision(revision);
			entry.initStorageValue(cellValue(key, revision));
			result.add(entry);
		}
		return result;
	}

	/** Whether there is a value matching the given key tuple. */
	public boolean hasValuesFor(StorageTuple pattern) {
		Object[] vector = pattern.asVector();
		return !matchingKeys(vector, vector, pattern.getRevision()).isEmpty();
	}

	/** Removes the values matching the given vector; the number removed. */
	public synchronized int clearValues(Object[] vector) throws DimensionalException {
		return clearRange(vector, vector);
	}

	/**
	 * Removes the values matching the vector whose open coordinate (see
	 * {@link #rangeIndex(Object[])}) lies in the given range <code>{from, to}</code> (both
	 * included; <code>null</code> leaves that end open); the number removed.
	 */
	public synchronized int clearValues(Object[] vector, Object[] range) throws DimensionalException {
		int index = rangeIndex(vector);
		Object[] from = with(vector, index, range[0]);
		Object[] to = with(vector, index, range[1]);
		if (range[0] == null && range[1] == null) {
			to = with(vector, index, ALL);
		}
		return clearRange(from, to);
	}

	private int clearRange(Object[] from, Object[] to) {
		int count = 0;
		for (List<Object> key : matchingKeys(from, to, Revision.CURRENT)) {
			writeCell(key.toArray(), null);
			count++;
		}
		return count;
	}

	/** Removes the values matching the given vector; the number removed. */
	public synchronized int clear(Object[] vector) throws DimensionalException {
		return clearRange(vector, vector);
	}

	/** Copies the value at the first vector to the second. */
	public synchronized void copy(Object[] from, Object[] to) throws DimensionalException {
		checkVector(from);
		writeCell(to, cellValue(Arrays.asList(from), Revision.CURRENT));
	}

	/** A key tuple for storages that make none of their own. */
	private static final class PlainEntry extends AbstractStorageEntry {

		private final int _size;

		PlainEntry(int size) {
			_size = size;
		}

		@Override
		public int size() {
			return _size;
		}

	}

}
