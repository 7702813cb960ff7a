package telnoto.crms.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 并行执行器: runs the tasks given to {@link #run(Runnable)} on a fixed number of threads;
 * {@link #join()} waits until all of them have ended.
 * <p>
 * join also ends the threads, so a Parallelizer serves one batch: run after join is refused
 * with a RejectedExecutionException.
 */
public class Parallelizer {

	private final ExecutorService pool;

	/**
	 * @param threads number of threads, at least 1
	 */
	public Parallelizer(int threads) {
		// newFixedThreadPool throws IllegalArgumentException when threads is below 1.
		pool = Executors.newFixedThreadPool(threads);
	}

	/**
	 * Queues the task; it starts as soon as a thread is free. An exception the task throws ends
	 * that task only.
	 */
	public void run(Runnable task) {
		pool.execute(task);
	}

	/**
	 * Waits until every task given to run has ended, then lets the threads end.
	 * 
	 * @throws InterruptedException when the waiting thread is interrupted; the tasks go on
	 */
	public void join() throws InterruptedException {
		// Shutdown comes first: tasks already queued still run, new ones are refused, and only
		// then can awaitTermination turn true.
		pool.shutdown();
		// Polls in one-second steps with no overall limit, so a task that never ends blocks join
		// forever.
		while (!pool.awaitTermination(1, TimeUnit.SECONDS)) {
			// still running
		}
	}
}
