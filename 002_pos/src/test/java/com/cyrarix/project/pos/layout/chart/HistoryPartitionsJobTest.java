/*
 * Builds milestones through a series of committed revisions, instantiates a partition function
 * from a configuration item and applies it to one starting partition holding the given objects.
 * The helpers then read back each resulting partition's revision date from its key and the
 * estimated date of each milestone in it. The first test alternates name and forecast date changes
 * across commits, so that only the date changes produce partitions; the second test passes two
 * revisions out of order.
 */
package com.cyrarix.project.pos.layout.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

/**
 * Job "history partitions for charts": a chart partitions objects by revisions, either by the
 * revisions in which an attribute changed or by configured revisions; each partition holds the
 * objects as they were then.
 */
@DisplayName("Job: History partitions for charts")
class HistoryPartitionsJobTest {

	/**
	 * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("changes of the attribute give a partition each, in date order after the first state, the current state last")
	void attributeChanges() throws Exception {
		AbstractMilestone milestone = milestone("Changing");
		Date first = milestone.getDate();
		// The creating commit gives the first partition, whose milestone still has the planned
		// date read before as its estimate.
		Revision created = commit();
		// Name changes get commits of their own and are expected to produce no partition, since
		// the function watches dateExpected only.
		milestone.setName("Renamed");
		commit();
		milestone.setForecastDate(new Date(first.getTime() + DAY));
		Revision moved = commit();
		milestone.setName("Renamed again");
		commit();
		milestone.setForecastDate(new Date(first.getTime() + 2 * DAY));
		Revision movedAgain = commit();

		// Expected: partitions at created, moved and movedAgain with estimates first, first + 1
		// day and first + 2 days, then a fourth with the current state; five commits give four
		// partitions.
		List<Partition> partitions = partitions(AttributeChangePartition.createConfigItem("dateExpected"), milestone);

		assertEquals(List.of(created.getDate(), moved.getDate(), movedAgain.getDate()), dates(partitions.subList(0, 3)));
		assertEquals(List.of(first, new Date(first.getTime() + DAY), new Date(first.getTime() + 2 * DAY)),
			estimated(partitions.subList(0, 3)));
		assertEquals(4, partitions.size());
		// The last partition holds the live milestone itself, not a copy from an earlier revision.
		assertSame(milestone, partitions.get(3).getObjects().get(0));
	}

	@Test
	@DisplayName("configured revisions give a partition each, sorted by date, with the objects that existed then")
	void fixDates() throws Exception {
		AbstractMilestone early = milestone("Early");
		Revision before = commit();
		AbstractMilestone late = milestone("Late");
		// Early is moved in the same commit that creates late, so at revision before only early
		// exists, still with its old date.
		early.setForecastDate(new Date(early.getDate().getTime() + DAY));
		Revision after = commit();

		List<Partition> partitions =
			partitions(FixDatesPartition.createConfigItem(List.of(after, before)), early, late);

		assertEquals(List.of(before.getDate(), after.getDate()), dates(partitions));
		// At revision before only early existed, and its estimate was still its planned date.
		assertEquals(List.of(early.getDate()), estimated(partitions.subList(0, 1)));
		// At revision after both existed; their estimates equal the current ones because nothing
		// changed since.
		assertEquals(List.of(early.getEstimatedDate(), late.getEstimatedDate()), estimated(partitions.subList(1, 2)));
	}

	private static AbstractMilestone milestone(String name) {
		POSProject project = PosElements.project(name, 30);
		// The milestone is dated ten days after the project's start.
		return (AbstractMilestone) project.addNewMilestone(new Date(project.getStartDate().getTime() + 10 * DAY), name);
	}

	/**
	 * Commits the changes so far; commits, and the reading of the current state after them, come at
	 * least a millisecond apart, as they do in use.
	 */
	private static Revision commit() throws InterruptedException {
		Thread.sleep(2);
		PersistencyLayer.getKnowledgeBase().commit();
		Thread.sleep(2);
		// getLastRevision is reached through the DBKnowledgeBase type, so the cast fails on any
		// other knowledge base implementation.
		return ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getLastRevision();
	}

	private static List<Partition> partitions(PolymorphicConfiguration<?> config, Object... objects) {
		PartitionFunction function = (PartitionFunction) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		// The starting partition has a null key and the label all, and holds the objects in
		// argument order.
		List<Partition> result = function.createPartitions(new Partition(null, "all", List.of(objects)));
		// Every result key must be a FixDatesTimestamp, also for the attribute-change function;
		// dates relies on this when it casts without checking.
		assertTrue(result.stream().allMatch(p -> p.getKey() instanceof FixDatesPartition.FixDatesTimestamp));
		return result;
	}

	private static List<Long> dates(List<Partition> partitions) {
		List<Long> result = new ArrayList<>();
		for (Partition partition : partitions) {
			// Each key's revision date in epoch milliseconds, comparable with the long from
			// Revision.getDate().
			result.add(((FixDatesPartition.FixDatesTimestamp) partition.getKey()).getDate().getTime());
		}
		return result;
	}

	private static List<Date> estimated(List<Partition> partitions) {
		List<Date> result = new ArrayList<>();
		for (Partition partition : partitions) {
			for (Object milestone : partition.getObjects()) {
				// Every object is cast to AbstractMilestone; the partitions built here hold
				// milestones only.
				result.add(((AbstractMilestone) milestone).getEstimatedDate());
			}
		}
		return result;
	}
}
