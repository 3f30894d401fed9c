/*
 * Checks the date range that the resource resolver gives for the project root, and the cleanup of
 * resource values outside a project's dates. The range test creates two projects whose dates reach
 * far beyond any others and expects the earliest start and the latest end. The cleanup test stores
 * one value on each of four days around a project's start and end, then counts what is cleared and
 * what is kept.
 */
package com.cyrarix.project.stem.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.resources.model.ResourceResolver;
import com.cyrarix.resources.storage.ResourceStorage;

/**
 * Job "resource ranges and cleanup": the configured resolver gives the date range of the project
 * root, and the resource values of an element outside its dates are cleared.
 */
@DisplayName("Job: resource ranges and cleanup")
class ResourceRangeJobTest {

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/**
	 * GregorianCalendar months start at zero, so the month is lowered by one: date(2030, 3, 10) is
	 * the tenth of March.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	@Test
	@DisplayName("the root's range runs from the earliest project start to the latest project end")
	void rootRange() {
		ProjectRoot root = ProjectRoot.getInstance();
		// The years 1800 and 2500 keep these two projects the extremes of the root; Late starts
		// after Early, so the range takes its start from one project and its end from the other.
		Project early = root.createProject("Early", date(1800, 1, 15), date(1800, 3, 15));
		Project late = root.createProject("Late", date(1800, 2, 15), date(2500, 5, 15));
		assertArrayEquals(new Date[] { early.getStartDate(), late.getEndDate() },
			ResourceResolver.getInstance().getRange(root));
	}

	@Test
	@DisplayName("values before the start day and after the end day are cleared, those on them are kept")
	void clearOutOfRange() throws Exception {
		Project project = ProjectRoot.getInstance().createProject("Cleanup", date(2030, 3, 10), date(2030, 3, 20));
		ResourceStorage storage = ResourceStorage.getInstance();
		// Days 9 and 21 lie just outside the project's span from the 10th to the 20th, and days 10
		// and 20 are its start and end days.
		for (Date day : new Date[] { date(2030, 3, 9), date(2030, 3, 10), date(2030, 3, 20), date(2030, 3, 21) }) {
			Object[] vector = storage.getPSPElementVector(null, project, day, "p");
			// The first slot of the vector is filled in before the value 1.0 is stored under it.
			vector[0] = "someResource";
			storage.setValue(vector, 1.0);
		}
		// Two values, those on the 9th and the 21st, are cleared; the values on the start and end
		// days stay and sum to 2.0 over all days and keys, which are passed as null.
		assertEquals(2, ResourceHelper.INSTANCE.clearOutOfRangeValues(project));
		assertEquals(2.0, storage.sum(storage.getPSPElementVector(null, project, null, null)));
	}
}
