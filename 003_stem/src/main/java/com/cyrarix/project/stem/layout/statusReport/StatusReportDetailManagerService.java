/*
 * Builds the list of status report detail managers once, from the configured manager
 * configurations, and hands it to callers that work on report data. Lookup by type scans that same
 * list in configuration order. The Module singleton creates and serves the single service
 * instance, and the annotation declares the PersonManager and BeaconSupport modules as
 * dependencies of this service.
 */
package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.ServiceDependencies;
import com.cyrarix.basic.module.TypedRuntimeModule;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.risk.base.kpi.BeaconSupport;

import java.util.List;

/**
 * Service to manage all available {@link StatusReportDetailManager}s from configuration.
 * 
 * See configuration interface {@link Config}.
 */
@ServiceDependencies({
	PersonManager.Module.class,
	BeaconSupport.Module.class
})
public class StatusReportDetailManagerService extends ManagedClass {

	/**
	 * Configuration interface for {@link StatusReportDetailManagerService}.
	 */
	public interface Config extends ServiceConfiguration {

		/**
		 * Gets the {@link StatusReportDetailManager.DetailManagerConfig}s, the instances of this
		 * service should consist of.
		 */
		List<StatusReportDetailManager.DetailManagerConfig> getDetailManagerConfigs();
	}

	/**
	 * Creates a {@link StatusReportDetailManagerService} from configuration.
	 */
	public StatusReportDetailManagerService(InstantiationContext aContext, Config aConfig) {
		List<StatusReportDetailManager.DetailManagerConfig> theConfig = aConfig.getDetailManagerConfigs();
		// Instantiates each configured manager through the instantiation context; the list keeps
		// the configuration order, which is the order callers iterate in.
		managerList = TypedConfiguration.getInstanceList(aContext, theConfig);
	}

	public List<StatusReportDetailManager> getDetailManagers() {
        return managerList;
    }

	// Returns the first manager, in configuration order, that is an instance of the given class or
	// of a subclass of it, or null when none matches.
	public <T extends StatusReportDetailManager> T getDetailManager(Class<? extends StatusReportDetailManager> aClass) {
	    for (StatusReportDetailManager theManager : getDetailManagers()) {
	        if (aClass.isInstance(theManager)) {
				return (T) theManager;
	        }
	    }
	    return null;
	}

	// Returns the service instance managed by the Module singleton.
	public static StatusReportDetailManagerService getInstance() {
        return Module.INSTANCE.getImplementationInstance();
    }

	private final List<StatusReportDetailManager> managerList;

    /**
	 * {@link TypedRuntimeModule} of this service.
	 */
	public static final class Module extends TypedRuntimeModule<StatusReportDetailManagerService> {

		public static final Module INSTANCE = new Module();
		
		private Module() {
			/* singleton constructor */
		}
		
		@Override
		public Class<StatusReportDetailManagerService> getImplementation() {
			return StatusReportDetailManagerService.class;
		}
	}
}
