// Stand-in for the host framework: the service holding the configured dimensional storages by name (created on first lookup).
package com.cyrarix.perf.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.module.BasicRuntimeModule;
import com.cyrarix.basic.module.ManagedClass;

public class DBStorageRegistry extends ManagedClass {

	/** Configuration of the {@link DBStorageRegistry}. */
	public interface Config extends ServiceConfiguration<DBStorageRegistry> {

		/** The configurations of the storages. */
		@Name("storages")
		List<DBStorage.Config> getStorages();

	}

	/** The module of the {@link DBStorageRegistry}. */
	public static final class Module extends BasicRuntimeModule<DBStorageRegistry> {

		public static final Module INSTANCE = new Module();

		@Override
		public Class<DBStorageRegistry> getImplementation() {
			return DBStorageRegistry.class;
		}

		/** The registry, created from its configuration in the application configuration. */
		@Override
		protected DBStorageRegistry newImplementationInstance() {
			return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
				.getInstance(ApplicationConfig.getInstance().getServiceConfiguration(DBStorageRegistry.class));
		}

		/** The registry is always available (it is started on first use). */
		public boolean isActive() {
			return true;
		}

	}

	private final Config _config;

	private final Map<String, DBStorage> _storages = new LinkedHashMap<>();

	public DBStorageRegistry(InstantiationContext context, Config config) {
		super(context, config);
		_config = config;
	}

	public static DBStorageRegistry getInstance() {
		return Module.INSTANCE.getImplementationInstance();
	}

	/** The storage of the given name, created from its configuration on first lookup. */
	public synchronized DBStorage getStorage(String name) {
		DBStorage result = _storages.get(name);
		if (result == null) {
			for (DBStorage.Config storageConfig : _config.getStorages()) {
				if (name.equals(storageConfig.getName())) {
					result = SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(storageConfig);
					_storages.put(name, result);
					break;
				}
			}
		}
		if (result == null) {
			throw new ConfigurationError("No storage configured with name '" + name + "'.");
		}
		return result;
	}

}
