/*
 * Maps a Unit to a one-entry map whose "name" key holds the unit's name, and recognizes a unit
 * again by comparing that entry with the unit's current name.
 */
package com.cyrarix.project.pos.layout.admin.unit;

import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.scripting.recorder.ref.ValueNamingScheme;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link ValueNamingScheme} for {@link Unit}s.
 */
public class UnitNamingScheme extends ValueNamingScheme<Unit> {

	private static final String UNIT_NAME = "name";

	@Override
	public Class<Unit> getModelClass() {
		return Unit.class;
	}

	@Override
	public Map<String, Object> getName(Unit model) {
		Map<String, Object> name = new HashMap<>();
		name.put(UNIT_NAME, model.getName());
		return name;
	}

	@Override
	public boolean matches(Map<String, Object> name, Unit model) {
		// Only the name is compared, so every unit that has the recorded name matches it.
		return name.get(UNIT_NAME).equals(model.getName());
	}

}
