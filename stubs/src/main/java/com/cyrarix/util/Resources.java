// Stand-in for the host framework: resolves internationalization keys; a key's text is the one the settings give it, else the key itself with its arguments (a key without a text is warned of once).
package com.cyrarix.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.util.ResKey;

public class Resources {

	private static final Resources INSTANCE = new Resources();

	private static final Map<Locale, Resources> BY_LOCALE = new ConcurrentHashMap<>();

	/** The texts that the parts' settings give keys (see the stand-in's ElementStartStop). */
	private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

	/** The texts that keys are given in one language, by language and key. */
	private static final Map<String, Map<String, String>> LANGUAGE_TEXTS = new ConcurrentHashMap<>();

	/** The keys without a text that were warned of (once each). */
	private static final Set<String> MISSING = ConcurrentHashMap.newKeySet();

	/** The language of these resources (null: the texts of all languages). */
	private final String _language;

	/**
	 * Creates the resources.
	 */
	protected Resources() {
		this(null);
	}

	private Resources(String language) {
		_language = language;
	}

	/**
	 * The resources of the current user.
	 */
	public static Resources getInstance() {
		return INSTANCE;
	}

	/**
	 * The resources of the given locale (a key's text in its language, else its text in all languages).
	 */
	public static Resources getInstance(Locale locale) {
		return locale == null ? INSTANCE : BY_LOCALE.computeIfAbsent(locale, key -> new Resources(key.getLanguage()));
	}

	/**
	 * The resources of the locale given by its name (e.g. "de", "de_DE" or "deDE").
	 */
	public static Resources getInstance(String localeName) {
		if (localeName == null || localeName.isEmpty()) {
			return INSTANCE;
		}
		String name = localeName.replace('-', '_');
		if (name.length() == 4 && name.indexOf('_') < 0) {
			name = name.substring(0, 2) + "_" + name.substring(2);
		}
		String[] parts = name.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		return getInstance(locale);
	}

	/**
	 * The locale used where no user locale is known.
	 */
	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	/**
	 * The text of the given key (null for a null key).
	 */
	public String getString(ResKey key) {
		String text = key == null || key.getKey() == null ? null
			: LANGUAGE_TEXTS.getOrDefault(String.valueOf(_language), Map.of()).getOrDefault(key.getKey(), TEXTS.get(key.getKey()));
		if (text == null) {
			if (key != null && key.getKey() != null && MISSING.add(key.getKey())) {
				Logger.warn("Missing resource: " + key.getKey(), Resources.class);
			}
			return key == null ? null : key.toString();
		}
		Object[] args = key.arguments();
		for (int n = 0; n < args.length; n++) {
			// Keys among the arguments as their texts.
			args[n] = args[n] instanceof ResKey ? getString((ResKey) args[n]) : args[n];
		}
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}

	/**
	 * Gives the key of the given name the given text.
	 */
	public static void setText(String key, String text) {
		TEXTS.put(key, text);
	}

	/**
	 * Gives the key of the given name the given text in the given language (e.g. "de").
	 */
	public static void setText(String language, String key, String text) {
		LANGUAGE_TEXTS.computeIfAbsent(language, lang -> new ConcurrentHashMap<>()).put(key, text);
	}

	/**
	 * The text of the given key filled with the given arguments.
	 */
	public String getString(ResKey key, Object... args) {
		return getMessage(key, args);
	}

	/**
	 * The text of the given key filled with the given arguments.
	 */
	public String getMessage(ResKey key, Object... args) {
		return key == null ? null : getString(ResKey.message(key, args));
	}
}
