// Stand-in for the host framework: a mapping that looks its input up in a map, with a fallback mapping for missing keys.
package com.cyrarix.basic.col;

import java.util.Map;

public class MapMapping<S, D> implements Mapping<S, D> {

	private final Map<? extends S, ? extends D> _map;

	private final Mapping<? super S, ? extends D> _fallback;

	/**
	 * A mapping giving the value of the given map, or the value of the fallback mapping for
	 * inputs that are no key of the map.
	 */
	public MapMapping(Map<? extends S, ? extends D> map, Mapping<? super S, ? extends D> fallback) {
		_map = map;
		_fallback = fallback;
	}

	@Override
	public D map(S input) {
		if (_map.containsKey(input)) {
			return _map.get(input);
		}
		return _fallback == null ? null : _fallback.map(input);
	}
}
