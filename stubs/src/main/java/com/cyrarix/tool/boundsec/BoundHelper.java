// Stand-in for the host framework: answers security questions about bound objects (no role model: only navigation is allowed).
package com.cyrarix.tool.boundsec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;
import com.cyrarix.util.TLContext;

public class BoundHelper {

	/**
	 * Configuration of a {@link BoundHelper}.
	 */
	public interface Config extends PolymorphicConfiguration<BoundHelper> {
		// No properties.
	}

	/** The setting naming the class of the application's helper. */
	private static final String IMPLEMENTATION = "implementation";

	private static BoundHelper _instance;

	private final BoundChecker _rootChecker = new BoundChecker() {
		@Override
		public String toString() {
			return "root checker";
		}
	};

	/**
	 * Creates a helper from its configuration.
	 */
	public BoundHelper(InstantiationContext context, Config config) {
		// No configuration.
	}

	/**
	 * The helper of the application: of the class set as "implementation" in the configuration of
	 * this class (a plain {@link BoundHelper} if none is set), created through its
	 * (InstantiationContext, Config) constructor on first access after the setting.
	 */
	public static synchronized BoundHelper getInstance() {
		String className = Configuration.getConfiguration(BoundHelper.class).getValue(IMPLEMENTATION,
			BoundHelper.class.getName());
		if (_instance == null || !_instance.getClass().getName().equals(className)) {
			Config config = TypedConfiguration.newConfigItem(Config.class);
			try {
				config.setImplementationClass(Class.forName(className).asSubclass(BoundHelper.class));
			} catch (ClassNotFoundException ex) {
				throw new ConfigurationError("No bound helper class " + className + ".", ex);
			}
			_instance = SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		}
		return _instance;
	}

	/**
	 * The checker of the top of the application.
	 */
	public BoundChecker getRootChecker() {
		Object mainLayout = TLContext.getContext().get(BoundMainLayout.ROOT_CHECKER);
		return mainLayout instanceof BoundChecker ? (BoundChecker) mainLayout : _rootChecker;
	}

	/**
	 * The checkers below the given root that check the given object for the given command group;
	 * the stand-in has no component tree, so this is the root itself.
	 */
	public Collection<BoundChecker> getBoundCheckers(BoundObject object, BoundChecker root,
			BoundCommandGroup commandGroup) {
		List<BoundChecker> result = new ArrayList<>();
		if (root != null) {
			result.add(root);
		}
		return result;
	}

	/**
	 * Whether the current person has any role on the given object (a superuser has all roles).
	 */
	public boolean hasAnyRole(BoundObject object) {
		if (object != null && TLContext.isSuperUser()) {
			return true;
		}
		Person person = TLContext.getContext().getCurrentPersonWrapper();
		return object != null && person != null && object.hasAnyRole(person);
	}

	/**
	 * Whether the current person may navigate to the given object; the stand-in restricts no
	 * navigation.
	 */
	/**
	 * The given objects the given checker allows the current user to see.
	 */
	public <T> Collection<T> allow(Collection<T> objects, BoundChecker checker) {
		List<T> result = new ArrayList<>();
		for (T object : objects) {
			boolean allowed;
			if (checker instanceof BoundComponent) {
				allowed = ((BoundComponent) checker).allow(object);
			} else {
				allowed = !(object instanceof BoundObject) || allowNavigate((BoundObject) object);
			}
			if (allowed) {
				result.add(object);
			}
		}
		return result;
	}

	/**
	 * The roles that can be granted below the given security root: the stand-in keeps no roles per
	 * component, so these are all roles of the knowledge base (table "BoundedRole").
	 */
	public Collection<BoundedRole> getPossibleRoles(Object root) {
		List<BoundedRole> result = new ArrayList<>();
		for (KnowledgeObject role : PersistencyLayer.getKnowledgeBase().getAllKnowledgeObjects("BoundedRole")) {
			if (role.isAlive() && role.getWrapper() instanceof BoundedRole) {
				result.add((BoundedRole) role.getWrapper());
			}
		}
		return result;
	}

	public boolean allowNavigate(BoundObject object) {
		return true;
	}

	/**
	 * The names of the checker types used for the given object when nothing else is configured;
	 * none by default.
	 */
	public List<String> getBoundCheckerDefaultTypes(Object object) {
		return new ArrayList<>();
	}
}
