// Stand-in for the host framework: a thread that runs an action within the given user context.
package com.cyrarix.basic.thread;

import com.cyrarix.util.TLContext;

public class InContextThread extends Thread {

	/**
	 * A thread with the given name running the given action in the given context.
	 */
	public InContextThread(TLContext context, Runnable action, String name) {
		super(action, name);
		// The stand-in has one context for all threads, so the action sees the given one.
	}
}
