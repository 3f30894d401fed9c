// Stand-in for the host framework: answers security questions about bound objects (no role model: only navigation is allowed).
package com.cyrarix.tool.boundsec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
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
	 * The helper (created on first access).
	 */
	public static synchronized BoundHelper getInstance() {
		if (_instance == null) {
			_instance = new BoundHelper(null, null);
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
	 * Whether the current person has any role on the given object.
	 */
	public boolean hasAnyRole(BoundObject object) {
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
	 * The roles that can be granted below the given security root (none are defined in the
	 * stand-in).
	 */
	public Collection<BoundedRole> getPossibleRoles(Object root) {
		return new ArrayList<>();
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
