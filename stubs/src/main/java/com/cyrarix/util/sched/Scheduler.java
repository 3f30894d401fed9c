// Stand-in for the host framework: runs added tasks on a background thread, each when it is due.
package com.cyrarix.util.sched;

import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.cyrarix.basic.Logger;

public class Scheduler {

	private static Scheduler instance;

	private final ScheduledExecutorService _executor = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "Scheduler");
		thread.setDaemon(true);
		return thread;
	});

	public static synchronized Scheduler getSchedulerInstance() {
		if (instance == null) {
			instance = new Scheduler();
		}
		return instance;
	}

	/** Runs the given task once: when its delay is over if it tells one ({@link Delayed}), else at once. */
	public void addTask(Runnable aTask) {
		long delay = aTask instanceof Delayed ? Math.max(0, ((Delayed) aTask).getDelay(TimeUnit.MILLISECONDS)) : 0;
		_executor.schedule(() -> {
			try {
				aTask.run();
			} catch (RuntimeException ex) {
				Logger.error("Task " + aTask + " failed.", ex, Scheduler.this);
			}
		}, delay, TimeUnit.MILLISECONDS);
	}
}
