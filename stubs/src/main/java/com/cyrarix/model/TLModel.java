// Stand-in for the host framework: the model, holding modules by name; a module is created on first lookup.
package com.cyrarix.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLModel {

	private static final TLModel APPLICATION_MODEL = new TLModel();

	/** The model of the application (the registry of all modules and types). */
	public static TLModel getApplicationModel() {
		return APPLICATION_MODEL;
	}

	private final Map<String, TLModule> _modules = new LinkedHashMap<>();

	/** The module with the given name; an unknown name creates a module of that name. */
	public synchronized TLModule getModule(String name) {
		return _modules.computeIfAbsent(name, n -> new TLModule(this, n));
	}

	public synchronized Collection<TLModule> getModules() {
		return new ArrayList<>(_modules.values());
	}

}
