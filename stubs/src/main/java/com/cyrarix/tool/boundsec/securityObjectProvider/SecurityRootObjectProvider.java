// Stand-in for the host framework: gives the root object of the access rights (the same object always).
package com.cyrarix.tool.boundsec.securityObjectProvider;

import com.cyrarix.tool.boundsec.BoundObject;

public class SecurityRootObjectProvider {

	/** The single instance. */
	public static final SecurityRootObjectProvider INSTANCE = new SecurityRootObjectProvider();

	private final BoundObject _root = new BoundObject() {
		@Override
		public String toString() {
			return "security root";
		}
	};

	/**
	 * The root object of the access rights.
	 */
	public BoundObject getSecurityRoot() {
		return _root;
	}
}
