// Stand-in for the host framework: answers security questions about bound objects (no role model: only navigation is allowed).
package com.cyrarix.tool.boundsec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.knowledge.wrap.person.Person;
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
		return _rootChecker;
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
