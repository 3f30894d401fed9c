// Stand-in for the host framework: the in-memory context of the current user (person, superuser flag, locale, typed properties).
package com.cyrarix.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;

public class TLContext implements TypedAnnotatable {

	private static final TLContext INSTANCE = new TLContext();

	private final Map<Property<?>, Object> _values = new HashMap<>();

	private volatile Person _person;

	private volatile boolean _superUser;

	private volatile Locale _locale = Locale.getDefault();

	private TLContext() {
		// The one context.
	}

	/**
	 * The context of the current user.
	 */
	public static TLContext getContext() {
		return INSTANCE;
	}

	/**
	 * The locale of the current user.
	 */
	public static Locale getLocale() {
		return INSTANCE.getCurrentLocale();
	}

	/**
	 * Whether the current user is a superuser.
	 */
	public static boolean isSuperUser() {
		return INSTANCE._superUser;
	}

	/**
	 * Sets whether the current user is a superuser.
	 */
	public void setSuperUser(boolean superUser) {
		_superUser = superUser;
	}

	/**
	 * The current user, or null if none is set.
	 */
	public Person getCurrentPersonWrapper() {
		return _person;
	}

	/**
	 * Sets the current user.
	 */
	public void setCurrentPersonWrapper(Person person) {
		_person = person;
	}

	/**
	 * The name of the current user, or null if none is set.
	 */
	public String getCurrentUserName() {
		Person person = _person;
		return person == null ? null : person.getName();
	}

	/**
	 * The settings stored for the current user.
	 */
	public PersonalConfiguration getPersonalConfiguration() {
		return PersonalConfiguration.getPersonalConfiguration();
	}

	/**
	 * The locale of the current user.
	 */
	public Locale getCurrentLocale() {
		return _locale;
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized <T> T get(Property<T> property) {
		return _values.containsKey(property) ? (T) _values.get(property) : property.getDefaultValue();
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized <T> T set(Property<T> property, T value) {
		if (value == null) {
			return (T) _values.remove(property);
		}
		return (T) _values.put(property, value);
	}

	@Override
	public synchronized boolean isSet(Property<?> property) {
		return _values.containsKey(property);
	}
}
