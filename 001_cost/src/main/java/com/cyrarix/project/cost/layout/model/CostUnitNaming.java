/*
 * Gives each CostUnitPair a one-entry name map under the key "name" holding the pair's getName(),
 * and matches a recorded map back to a pair by comparing that entry.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.scripting.recorder.ref.ValueNamingScheme;
import com.cyrarix.util.Utils;

import java.util.Collections;
import java.util.Map;

/**
 * {@link ValueNamingScheme} for {@link CostUnitEditTableSupport.CostUnitPair}.
 */
public class CostUnitNaming extends ValueNamingScheme<CostUnitEditTableSupport.CostUnitPair> {

	private static final String NAME_KEY = "name";

	@Override
	public Class<CostUnitEditTableSupport.CostUnitPair> getModelClass() {
		return CostUnitEditTableSupport.CostUnitPair.class;
	}

	@Override
	public Map<String, Object> getName(CostUnitEditTableSupport.CostUnitPair model) {
		// Collections.singletonMap returns an immutable map, so callers cannot add further keys to
		// the name.
		return Collections.singletonMap(NAME_KEY, model.getName());
	}

	@Override
	public boolean matches(Map<String, Object> name, CostUnitEditTableSupport.CostUnitPair model) {
		return Utils.equals(name.get(NAME_KEY), model.getName());
	}

}
