// Stand-in for the host framework: the storage of the target (goal) ratings of risk items and holders.
package com.cyrarix.risk.base.indi;

public class GoalItemStorage extends AbstractRiskItemStorage {

	private static GoalItemStorage _instance;

	/**
	 * The single storage instance, created on first use.
	 */
	public static synchronized GoalItemStorage getInstance() {
		if (_instance == null) {
			_instance = new GoalItemStorage();
		}
		return _instance;
	}

	/**
	 * Creates a storage; use {@link #getInstance()}.
	 */
	protected GoalItemStorage() {
		super();
	}

}
