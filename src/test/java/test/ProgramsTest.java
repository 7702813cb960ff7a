package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assume;
import org.junit.Test;

/** The programs of package test, started through their main methods. */
public class ProgramsTest {

	/** Runs main of the program with System.out caught; returns what it printed. */
	static String out(Class program) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// main is static, so the target is null; an exception it throws arrives wrapped in
			// InvocationTargetException.
			program.getMethod("main", new Class[] { String[].class }).invoke(null,
					new Object[] { new String[0] });
		} finally {
			// Restored in finally so a failing main leaves System.out as it was for later tests.
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void parallelizerRunsNineTasksThenSaysDone() throws Exception {
		// nine tasks of ten seconds each on one thread per processor: about 50 s on 2 cores
		String[] lines = out(ParallelizerTest.class).split("\\r?\\n");
		// Nine tasks print ten lines each, then one "done": 9 × 10 + 1 = 91 lines.
		assertEquals(91, lines.length);
		assertEquals("done", lines[90]);
		Set threads = new HashSet();
		int ended = 0;
		for (int i = 0; i < 90; i++) {
			assertTrue(lines[i], lines[i].startsWith("thead:"));
			// The text before ">>>" names the thread, so the set counts distinct threads.
			threads.add(lines[i].substring(0, lines[i].indexOf(">>>")));
			if (lines[i].endsWith(">>> 9"))
				ended++;
		}
		assertEquals(9, ended);
		assertEquals(Math.min(9, Runtime.getRuntime().availableProcessors()), threads.size());
	}

	@Test
	public void jndiGivesTheDataSourceOfTheNamingService() throws Exception {
		assertEquals("class org.h2.jdbcx.JdbcDataSource", out(TestJndi.class).trim());
	}

	@Test
	public void propertiesAndBufferLengthsArePrinted() throws Exception {
		String props = out(TestJavaProperties.class);
		assertTrue(props.contains("java.version=" + System.getProperty("java.version")));
		// 9999 times 6 random chars, ">>>> " and the number: 109989 + 38889 digits
		String[] lines = out(TestStringBufferInitialCapacity.class).split("\\r?\\n");
		assertEquals(6, lines.length);
		assertEquals("148878", lines[1]);
		assertEquals("148878", lines[4]);
		assertTrue(lines[5].startsWith("end2>>"));
	}

	@Test
	public void ballsMoveAndAreResetWhenTheThirdArrives() throws Exception {
		Assume.assumeFalse("a window needs a display: run under xvfb-run -a",
				GraphicsEnvironment.isHeadless());
		long start = System.currentTimeMillis();
		MovingBalls.main(new String[0]);
		MovingBalls mb = null;
		// main returns nothing, so the window is found among the open frames.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof MovingBalls)
				mb = (MovingBalls) frames[i];
		assertTrue(mb.isShowing());
		// a step takes 100 ms and the three balls step at once: near 20 steps each in 2 s
		Thread.sleep(Math.max(0, start + 2000 - System.currentTimeMillis()));
		// The balls start at 40 and step 20, 15 and 10; after 20 steps each, this sum gives 60.
		int steps = (mb.x1 - 40) / 20 + (mb.x2 - 40) / 15 + (mb.x3 - 40) / 10;
		assertTrue("steps in 2 s: " + steps, steps > 30);
		// positions read without the lock; the third ball needs 46 steps
		int max1 = 0, max2 = 0, last3 = 0, before = 0;
		int[] reset = null;
		// Stops once the reset is seen and balls one and two have passed 40, or after 40 s.
		for (long end = System.currentTimeMillis() + 40000; (reset == null || max1 <= 40 || max2 <= 40)
				&& System.currentTimeMillis() < end; Thread.sleep(10)) {
			int x3 = mb.x3;
			if (x3 < last3 && reset == null) {
				before = last3;
				Thread.sleep(20); // past the three assignments of the reset
				reset = new int[] { mb.x1, mb.x2, mb.x3 };
			}
			last3 = x3;
			max1 = Math.max(max1, mb.x1);
			max2 = Math.max(max2, mb.x2);
		}
		// The third ball reaches 40 + 46 × 10 = 500 before its reset; 480 allows two missed steps.
		assertTrue("moved: " + max1 + " " + max2 + " " + before, max1 > 40 && max2 > 40 && before >= 480);
		// reset to 40 each; allow one step more made since
		assertTrue("reset: " + reset[0] + " " + reset[1] + " " + reset[2], reset[0] <= 60
				&& reset[1] <= 55 && reset[2] <= 50);
		mb.dispose();
		PrintStream err = System.err;
		// Their traces go to a discarded stream; System.err is restored in finally.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			// the ball threads end on interrupt, printing its trace
			mb.t1.interrupt();
			mb.t2.interrupt();
			mb.t3.interrupt();
			mb.t1.join();
			mb.t2.join();
			mb.t3.join();
		} finally {
			System.setErr(err);
		}
	}
}
