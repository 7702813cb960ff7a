/*
 * Runs each remote task client main in a child JVM against a local UprrPlatform HTTP server, then
 * checks exit codes, console output and the files the mains write. The server starts once on
 * UprrPlatform.PORT before all tests and stops after them. One test swaps it for a failing front
 * server and restarts it on that port when it ends, so later tests still find it. The run helpers
 * send each child's combined output to out.txt in its working folder and copy it into the shared
 * field out, which the assertions after each run read.
 */
package com.telnoto.uprr.api.hessian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stub.UprrPlatform;

/**
 * Each main in its own JVM (they call System.exit) against the UPRR stand-in on the port
 * that remote-service-hessian-client.xml names. Exit codes: success 0, fail 1, warning 2.
 */
public class RemoteTaskClientsTest {
	/**
	 * Package prefix joined with names such as "crms.CrmsTaskRemoteMain" to give the fully
	 * qualified main class passed to the child JVM.
	 */
	private static final String P = "com.telnoto.uprr.api.hessian.";

	/**
	 * Class-level rule, so one temporary folder serves all tests and files such as
	 * logs/uprr-api-crms.log stay there until the class ends.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	/**
	 * Output of the most recent run call; each call overwrites it, so a test must check it before
	 * running the next main.
	 */
	private static String out;

	@BeforeClass
	public static void startStandIn() throws Exception {
		server = UprrPlatform.start(UprrPlatform.PORT);
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	/** Starts a main in a child JVM with the working folder dir, its output going to dir/out.txt. */
	private static Process start(File dir, String main, String... args) throws Exception {
		// Reuses this JVM's java binary and class path, so the child loads the same mains and test
		// resources.
		List cmd = new ArrayList(Arrays.asList(new String[] {
				System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), P + main }));
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into stdout and both replace whatever an earlier run left in
		// dir/out.txt.
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
	}

	/** Runs a main in a child JVM with the working folder dir; keeps its output in out. */
	private static int run(File dir, String main, String... args) throws Exception {
		File log = new File(dir, "out.txt");
		Process p = start(dir, main, args);
		// A child still running after 60 seconds fails the test with "<main> hangs"; exitValue
		// below is only reached once the process has ended.
		assertTrue(main + " hangs", p.waitFor(60, TimeUnit.SECONDS));
		// Read only after the process exits, so the file holds the child's complete output.
		out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		return p.exitValue();
	}

	private static int run(String main, String... args) throws Exception {
		return run(tmp.getRoot(), main, args);
	}

	@Test
	public void crmsTask() throws Exception {
		assertEquals(0, run("crms.CrmsTaskRemoteMain", "task01", "2008-12-31"));
		assertTrue(out, out.contains("remote call result: RemoteCallResult [status=success"));
		assertTrue(new File(tmp.getRoot(), "logs/uprr-api-crms.log").length() > 0);
		// a date of the right shape that is no calendar day fails on the platform
		assertEquals(1, run("crms.CrmsTaskRemoteMain", "task01", "2008-02-30"));
		// Leaving out the date argument also ends with exit code 1.
		assertEquals(1, run("crms.CrmsTaskRemoteMain", "task01"));
	}

	@Test
	public void crmsTask4D() throws Exception {
		assertEquals(0, run("crms.CrmsTaskRemote4DMain", "task01", "2008-12-31"));
		// A date without dashes is refused by the 4D main with exit code 1.
		assertEquals(1, run("crms.CrmsTaskRemote4DMain", "task01", "20081231"));
	}

	@Test
	public void crmsBatches() throws Exception {
		assertEquals(0, run("crms.CrmsTaskRemoteBatch4DMain", "Quarter", "2008-12-31"));
		// no month ends on 2008-12-30: a warning
		assertEquals(2, run("crms.CrmsTaskRemoteBatchMain", "month", "2008-12-30"));
		// An unknown frequency code fails with exit code 1, and the output names the code.
		assertEquals(1, run("crms.CrmsTaskRemoteBatchMain", "fortnight", "2008-12-31"));
		assertTrue(out, out.contains("freqCode:fortnight is invalid"));
	}

	@Test
	public void mdr() throws Exception {
		assertEquals(0, run("mdr.MdrTaskRemoteMain"));
		// no data yet for a day to come: a warning
		assertEquals(2, run("mdr.MdrUobOutputRemoteMain", "2099-01-01"));
	}

	@Test
	public void udlJobsPollUntilFinished() throws Exception {
		// Exit code 0 comes only once polling reports the job finished, as the status text checked
		// next shows.
		assertEquals(0, run("udl.UdlJobRemoteMain", "j_report", "2008-12-31"));
		assertTrue(out, out.contains("status=success, stautsDesc=job j_report finished"));
		assertEquals(0, run("udl.UdlJobRemote4DMain", "j_load", "2008-12-31"));
		// a monthly job called off its month end is not started
		assertEquals(2, run("udl.UdlJobRemoteMain", "j_report_m", "2008-12-30"));
	}

	@Test
	public void udlPollingWaitsAfterAServerError() throws Exception {
		// every checkFinish fails on the platform; the rest reaches the stand-in behind
		server.stop(0);
		// This platform takes a free port, while the front server below takes the fixed port the
		// clients are set to call.
		final HttpServer real = UprrPlatform.start(0);
		// A one-element array lets the anonymous handler, which may capture only final locals,
		// count the refused checkFinish calls.
		final int[] failed = new int[1];
		HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), UprrPlatform.PORT), 0);
		front.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = IOUtils.toByteArray(ex.getRequestBody());
				// ISO-8859-1 maps each byte to one char, so the method name can be found inside
				// the binary Hessian body.
				if (new String(body, "ISO-8859-1").contains("checkFinish")) {
					failed[0]++;
					// Answers 500 with no body (-1).
					ex.sendResponseHeaders(500, -1);
				} else {
					// Every other request is passed on to the real platform with the same path and
					// body, and its status and bytes are sent back.
					HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:"
							+ real.getAddress().getPort() + ex.getRequestURI()).openConnection();
					c.setDoOutput(true);
					c.getOutputStream().write(body);
					byte[] answer = IOUtils.toByteArray(c.getInputStream());
					ex.sendResponseHeaders(c.getResponseCode(), answer.length);
					ex.getResponseBody().write(answer);
				}
				ex.close();
			}
		});
		front.start();
		// Started without waiting, because the test has to watch the child while it is still
		// polling.
		Process p = start(tmp.newFolder(), "udl.UdlJobRemoteMain", "j_report", "2008-12-31");
		try {
			// Waits at most 300 × 100 ms = 30 seconds for the first refused checkFinish.
			for (int i = 0; i < 300 && failed[0] == 0; i++) {
				Thread.sleep(100);
			}
			// Over the next 5 seconds a check every 2 seconds adds at most about 3 calls, which
			// gives the upper bound of 4.
			Thread.sleep(5000);
			// the first failure and one more check every 2 seconds
			assertTrue("checkFinish calls: " + failed[0], failed[0] >= 1 && failed[0] <= 4);
		} finally {
			// The child may still be polling, so it is killed; the default server then comes back
			// on the fixed port for the tests that follow.
			p.destroy();
			front.stop(0);
			real.stop(0);
			server = UprrPlatform.start(UprrPlatform.PORT);
		}
	}

	@Test
	public void shellScripts() throws Exception {
		File dir = tmp.newFolder();
		// Generates the scripts twice, once for unix and once for win, each with its own work
		// folder; both sets land in the same target folder.
		assertEquals(0, run(dir, "ShellGenerate", "unix", "/opt/uprr-api"));
		assertEquals(0, run(dir, "ShellGenerate", "win", "D:\\uprr-api"));
		// The generator writes to this path relative to its working folder, so it resolves inside
		// dir.
		File target = new File(dir, "D:/devWorkspace/workedingWorkspace/uprr.api/apitarget");
		// Script files are read as GBK.
		String sh = new String(Files.readAllBytes(new File(target, "reports.sh").toPath()), "GBK");
		assertEquals("export workDir=/opt/uprr-api\njava -cp .:$workDir/lib/spring.jar:"
				+ "$workDir/lib/hessian-3.0.20.jar:$workDir/lib/log4j-1.2.13.jar:"
				+ "$workDir/lib/commons-logging-1.0.4.jar " + P + "crms.CrmsTaskRemoteBatchMain $1  $2  \n"
				+ "exit $?\n", sh);
		String bat = new String(Files.readAllBytes(new File(target, "uob.bat").toPath()), "GBK");
		assertTrue(bat, bat.startsWith("set workDir=D:\\uprr-api\njava -cp .;%workDir%/lib/spring.jar;"));
		assertTrue(bat, bat.endsWith(P + "mdr.MdrUobOutputRemoteMain %1  \nexit %errorlevel%\n"));
		// Exactly 14 files exist after both runs, and report.sh is not among them.
		assertEquals(14, target.list().length);
		assertFalse(new File(target, "report.sh").exists());
	}
}
