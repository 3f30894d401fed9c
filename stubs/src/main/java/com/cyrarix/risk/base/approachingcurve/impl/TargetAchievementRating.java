// Stand-in for the host framework: the beacons rating how far the actual and the forecast value reach the target.
package com.cyrarix.risk.base.approachingcurve.impl;

import com.cyrarix.model.TLClassifier;

public class TargetAchievementRating {

	private final TLClassifier _current;

	private final TLClassifier _forecast;

	TargetAchievementRating(TLClassifier aCurrent, TLClassifier aForecast) {
		_current = aCurrent;
		_forecast = aForecast;
	}

	/**
	 * Whether the actual value could be rated.
	 */
	public boolean hasCurrentRating() {
		return _current != null;
	}

	/**
	 * The beacon rating the actual value, <code>null</code> if it could not be rated.
	 */
	public TLClassifier getCurrentRating() {
		return _current;
	}

	/**
	 * Whether the forecast value could be rated.
	 */
	public boolean hasForecastRating() {
		return _forecast != null;
	}

	/**
	 * The beacon rating the forecast value, <code>null</code> if it could not be rated.
	 */
	public TLClassifier getForecastRating() {
		return _forecast;
	}

}
