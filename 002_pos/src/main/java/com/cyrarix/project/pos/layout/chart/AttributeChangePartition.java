package com.cyrarix.project.pos.layout.chart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * {@link PartitionFunction} creating partitions for the revisions of one object's attribute.
 * 
 */
public class AttributeChangePartition implements PartitionFunction, ConfiguredInstance<AttributeChangePartition.Config> {

	/**
	 * {@link TypedConfiguration} interface for {@link AttributeChangePartition}.
	 * 
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(AttributeChangePartition.class)
		public Class<? extends AttributeChangePartition> getImplementationClass();
		
		/**
		 * The name of the observed attribute. 
		 */
		public String getAttribute();
		
		/**
		 * @see #getAttribute()
		 */
		public void setAttribute(String aAttribute);

		/**
		 * Whether to add the current revision to the partitions. 
		 */
		@BooleanDefault(true)
		@Name("add-current")
		public boolean getAddCurrent();
		
		/**
		 * Whether to add the initial revision (that is: the first revision in which the attribute has the same value
		 * as in the last revision) to the partitions. 
		 */
		@Name("add-initial")
		@BooleanDefault(true)
		public boolean getAddInitial();
		
	}

	private final Config _config;
	
	/** Create an {@link AttributeChangePartition}. */
	public AttributeChangePartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}
	
	@Override
	public Config getConfig() {
		return _config;
	}

	@SuppressWarnings("javadoc")
	@Override
	public List<Partition> createPartitions(Partition aParent) {
		// Exactly one object is expected; any further objects in the parent are ignored when
		// walking history, though all are looked up per revision below.
		assert aParent.getObjects().size() == 1;
		Wrapper obj = (Wrapper) CollectionUtil.getFirst(aParent.getObjects());
		String attribute = getConfig().getAttribute();
		
		Revision lastChange = WrapperHistoryUtils.getLastUpdate(obj);
		
		// The state at the last update is compared against the state just before it, walking
		// backwards one change at a time.
		Wrapper changed = (Wrapper) WrapperHistoryUtils.getWrapper(lastChange, obj);
		assert changed != null : "Object does not exist in its last update revision.";
		List<Revision> revs = new ArrayList<>();
		if (getConfig().getAddCurrent()) {
			revs.add(Revision.CURRENT);
		}
			
		while (true) {
			// Commit number minus one gives the state immediately before the change; for example a
			// change at commit 42 is compared with commit 41.
			Revision beforeLastChange = HistoryUtils.getRevision(lastChange.getCommitNumber()-1);
			Wrapper beforeChanged = (Wrapper) WrapperHistoryUtils.getWrapper(beforeLastChange, obj);
			// The loop ends once the object did not exist before the change, so lastChange then
			// holds its creation revision.
			if (beforeChanged == null) {
				/* There is no previous revision of the object. So: terminate. Note that there will always be at least one 
				 * iteration step. */
				break;
			}
			Object value1 = changed.getValue(attribute);
			Object value2 = beforeChanged.getValue(attribute);
			// Only changes of the configured attribute add a revision; updates to other attributes
			// are skipped.
			if (!Utils.equals(value1, value2)) {
				/* Updated between the last changed revision and the state of the object before that. */
				revs.add(lastChange);
			}
			// Terminates at the latest when there is no object.
			lastChange = WrapperHistoryUtils.getLastUpdate(beforeChanged);
			changed = (Wrapper) WrapperHistoryUtils.getWrapper(lastChange, beforeChanged);
		}
		
		
		// Adds the creation revision reached when the loop ends; it may duplicate one already
		// added if the attribute changed there.
		if (getConfig().getAddInitial()) {
			revs.add(lastChange);
		}
		
		List<Partition> result = new ArrayList<>();
		for (Revision rev : revs) {
			List<Object> objects = getObjectsInRevision(rev, aParent.getObjects());
			result.add(new Partition(aParent, new FixDatesPartition.FixDatesTimestamp(rev), objects));
		}
		
		// Revisions were collected newest first; sorting by timestamp puts partitions in
		// chronological order, with CURRENT last because it maps to now.
		Collections.sort(result, new Comparator<Partition>() {

			@Override
			public int compare(Partition o1, Partition o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		
		
		return result;
	}

	@SuppressWarnings("javadoc")
	protected List<Object> getObjectsInRevision(Revision rev, List<Object> wrappers) {
		List<Object> result = new ArrayList<>();
		for (Object obj : wrappers) {
			// Objects that did not exist in a revision are left out, so a partition may be empty.
			Wrapper res = (Wrapper) WrapperHistoryUtils.getWrapper(rev, (Wrapper) obj);
			if (res != null) {
				result.add(res);
			}
		}
		return result;
	}
	
	@Override
	public Criterion getCriterion() {
		return Criterion.DateCriterion.DATE_INSTANCE;
	}
	
	/**
	 * Create a {@link Config} instance.
	 * 
	 * @param attr {@link Config#getAttribute()}
	 */
	public static Config createConfigItem(String attr) {
		Config result = TypedConfiguration.newConfigItem(Config.class);
		result.setAttribute(attr);
		return result;
	}


}
