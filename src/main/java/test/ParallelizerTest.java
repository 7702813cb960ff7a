/*
 * Submits nine identical tasks to a Parallelizer built with the count of available processors,
 * then calls join and prints "done" once it returns. Each task prints ten numbered lines tagged
 * with its thread's name, one per second, so the output shows which threads ran which tasks.
 */
package test;

import java.util.ArrayList;
import java.util.List;

import telnoto.crms.util.thread.Parallelizer;

public class ParallelizerTest {

	public static void main(String[] args) {

		Parallelizer p = new Parallelizer(Runtime.getRuntime()
				.availableProcessors());

		List l = new ArrayList();
		// TestCCTask is a non-static inner class, so each instance needs an enclosing
		// ParallelizerTest.
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());
		l.add(new ParallelizerTest().new TestCCTask());

		for (int i = 0; i < l.size(); i++)
			p.run((Runnable) l.get(i));
		try {
			p.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("done");
	}

	class TestCCTask implements Runnable {
		public void run() {
			for (int i = 0; i < 10; i++) {
				System.out.println("thead:"+Thread.currentThread().getName() + ">>> " + i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
