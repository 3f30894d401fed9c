// Stand-in for the host framework: the key of a series of a chart: the key of its partition, labelled by a label provider.
package com.cyrarix.reporting.flex.chart.config;

import java.util.Objects;

import com.cyrarix.layout.LabelProvider;

public class UniqueName implements Comparable<UniqueName> {

	private final Comparable<?> _key;

	private LabelProvider _provider;

	/**
	 * Creates the name of the given key, labelled by the given provider.
	 */
	public UniqueName(Comparable<?> aKey, LabelProvider aProvider) {
		_key = aKey;
		_provider = aProvider;
	}

	/**
	 * The key of the partition of the series.
	 */
	public Comparable<?> getKey() {
		return _key;
	}

	/**
	 * Sets the provider of the label.
	 */
	public void setProvider(LabelProvider aProvider) {
		_provider = aProvider;
	}

	@Override
	public int compareTo(UniqueName other) {
		return toString().compareTo(other.toString());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UniqueName && Objects.equals(_key, ((UniqueName) other)._key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_key);
	}

	/**
	 * The label of the key.
	 */
	@Override
	public String toString() {
		return _provider == null ? String.valueOf(_key) : _provider.getLabel(_key);
	}

}
