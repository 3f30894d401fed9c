/*
 * Provides the numeric database storage for effort values, found by name in the storage registry,
 * and supplies EffortStorageTuple as the tuple class for both keys and values.
 */
package com.cyrarix.project.stem.effort.store;

import com.cyrarix.basic.TLID;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.perf.db.DBNumericStorage;
import com.cyrarix.perf.db.DBStorage;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.perf.db.StorageTuple;

import java.sql.SQLException;

/**
 * {@link DBNumericStorage} for Efforts
 */
public class EffortStorage extends DBNumericStorage {

	/**
	 * The type of the values defined within a {@link EffortStorage}
	 */
	public enum TYPE {

		/** The value is a plan value. */
		PLAN,
		/** The value is a ist value. */
		IST,
		/** The value is a rest value. */
		REST;
	}

	/**
	 * Create a new {@link EffortStorage}.
	 */
	public EffortStorage(InstantiationContext context, Config config) throws SQLException {
		super(context, config);
	}

	/**
	 * The name of this specific {@link DBStorage}
	 */
	public static final String STORAGE_NAME = "effortStorage";

	/**
	 * This method returns the unique instance of the effort adapter.
	 * 
	 * @return   the unique effort adapter, or <code>null</code> if the storage registry is not active
	 */
	public synchronized static EffortStorage getInstance() {
		// Returns null while the registry module is inactive, so callers must check; otherwise the
		// cast assumes the storage registered under STORAGE_NAME is an EffortStorage.
		if (DBStorageRegistry.Module.INSTANCE.isActive()) {
			return ((EffortStorage) DBStorageRegistry.getInstance().getStorage(STORAGE_NAME));
		}
		return null;
	}

	/**
	 * The identifier is ignored; every call gives a new empty tuple whose fields are filled later
	 * through its setters.
	 */
	protected StorageTuple createKeyValueTuple(TLID anIdentifier) {
		return new EffortStorageTuple();
	}

	protected StorageTuple createValueTuple(TLID anIdentifier) {
		return new EffortStorageTuple();
	}

}
