package com.cyrarix.project.pos.layout.admin.unit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.knowledge.wrap.unit.UnitWrapper;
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
	@DisplayName("the name of a unit matches that unit and no unit of another name")
	void roundTrip() {
		Unit hour = UnitWrapper.createUnit(PersistencyLayer.getKnowledgeBase(), "hour", 1);
		Unit day = UnitWrapper.createUnit(PersistencyLayer.getKnowledgeBase(), "day", 2);
		UnitNamingScheme scheme = new UnitNamingScheme();

		Map<String, Object> name = scheme.getName(hour);

		assertEquals(Map.of("name", "hour"), name);
		assertTrue(scheme.matches(name, hour));
		assertFalse(scheme.matches(name, day));
	}
}
