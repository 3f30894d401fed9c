// Stand-in for the host framework: a partition function dividing objects by the value(s) of one of their attributes.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.reporting.flex.chart.config.model.Partition;

public abstract class AbstractAttributeBasedPartition implements PartitionFunction,
		ConfiguredInstance<AbstractAttributeBasedPartition.Config> {

	/** The key of the partition of objects without value. */
	public static final String NO_VALUE = "noValue";

	/**
	 * Configuration of an {@link AbstractAttributeBasedPartition}.
	 */
	public interface Config extends PartitionFunction.Config {

		/**
		 * The attribute whose values divide the objects.
		 */
		Supplier<TLStructuredTypePart> getMetaAttribute();

		/**
		 * @see #getMetaAttribute()
		 */
		void setMetaAttribute(Supplier<TLStructuredTypePart> anAttribute);
	}

	private final Config _config;

	/**
	 * Creates the function from its configuration.
	 */
	public AbstractAttributeBasedPartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * One partition per value (in the order the values are met), keyed by the value.
	 */
	@Override
	public List<Partition> createPartitions(Partition aParent) {
		Supplier<TLStructuredTypePart> theRef = getConfig().getMetaAttribute();
		TLStructuredTypePart theAttribute = theRef == null ? null : theRef.get();
		Map<Comparable<?>, List<Object>> theGroups = new LinkedHashMap<>();
		for (Object theObject : aParent.getObjects()) {
			Object theValue = (theAttribute != null && theObject instanceof TLObject)
				? ((TLObject) theObject).getValue(theAttribute.getName()) : null;
			for (Object theKey : getKeys(theValue)) {
				Comparable<?> theComparable = theKey instanceof Comparable<?> ? (Comparable<?>) theKey
					: (theKey == null ? NO_VALUE : theKey.toString());
				theGroups.computeIfAbsent(theComparable, k -> new ArrayList<>()).add(theObject);
			}
		}
		List<Partition> theResult = new ArrayList<>();
		for (Map.Entry<Comparable<?>, List<Object>> theGroup : theGroups.entrySet()) {
			theResult.add(new Partition(aParent, theGroup.getKey(), theGroup.getValue()));
		}
		return theResult;
	}

	/**
	 * The keys the given attribute value puts an object under.
	 */
	protected abstract Collection<?> getKeys(Object aValue);

	@Override
	public Criterion getCriterion() {
		return Criterion.ValueCriterion.INSTANCE;
	}

	/**
	 * The given attribute as value of {@link Config#getMetaAttribute()}.
	 */
	protected static Supplier<TLStructuredTypePart> ref(TLStructuredTypePart anAttribute) {
		return () -> anAttribute;
	}

	/**
	 * The keys of a single value: the value itself.
	 */
	protected static Collection<?> single(Object aValue) {
		return Collections.singletonList(aValue);
	}

}
