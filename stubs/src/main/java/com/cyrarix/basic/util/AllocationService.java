// Stand-in for the host framework: runs computations only while the Java heap can still hold a given amount of memory.
package com.cyrarix.basic.util;

public class AllocationService {

	private static final AllocationService INSTANCE = new AllocationService();

	/**
	 * The service.
	 */
	public static AllocationService getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs the given computation and returns its result if the heap can still hold the given number
	 * of bytes (counting memory the heap may still grow by); else returns null without running it.
	 */
	public <T> T allocateConditionally(long bytes, Computation<? extends T> computation) {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		long available = runtime.maxMemory() - used;
		if (bytes > available) {
			return null;
		}
		return computation.run();
	}
}
