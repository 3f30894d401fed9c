// Stand-in for the host framework: the storage of the actual ratings of risk items (and holders).
package com.cyrarix.risk.base.indi;

public class RiskItemStorage extends AbstractRiskItemStorage {

	/** Key of the ratings that belong to no risk item (values entered for the holder itself). */
	public static final Object NO_ITEM = "noItem";

	private static RiskItemStorage _instance;

	/**
	 * The single storage instance, created on first use.
	 */
	public static synchronized RiskItemStorage getInstance() {
		if (_instance == null) {
			_instance = new RiskItemStorage();
		}
		return _instance;
	}

	/**
	 * Creates a storage; use {@link #getInstance()}.
	 */
	protected RiskItemStorage() {
		super();
	}

}
