/*
 * Creates two units, builds a recorder model name for one of them and resolves it back, checking
 * that the name identifies a unit by its name attribute. The rename step shows that the resolution
 * goes through the name: once the unit's name changes, the same model name resolves to nothing.
 */
package com.cyrarix.project.pos.layout.admin.unit;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.knowledge.wrap.unit.UnitWrapper;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.project.pos.PosStart;

/**
 * Job "unit naming for script recording": a recorded unit is named by its name and found again by
 * that name.
 */
@DisplayName("Job: Unit naming for script recording")
class UnitNamingJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a recorded unit is found by its name, another unit by its own; a renamed unit no longer")
	void roundTrip() {
		// Two units with distinct names, so a lookup cannot mistake one for the other.
		Unit hour = UnitWrapper.createUnit(PersistencyLayer.getKnowledgeBase(), "recorded hour", 1);
		Unit day = UnitWrapper.createUnit(PersistencyLayer.getKnowledgeBase(), "recorded day", 2);

		// Built before the rename and reused after it for the negative check.
		ModelName name = ModelResolver.buildModelName(hour);

		assertSame(hour, ModelResolver.locateModel(null, name));
		assertSame(day, ModelResolver.locateModel(null, ModelResolver.buildModelName(day)));
		hour.setValue("name", "renamed hour");
		assertNull(ModelResolver.locateModel(null, name));
	}
}
