/*
 * Covers helpers that run in the background or talk to the outside: Monitor's timing log file, the
 * charset trials CharsetEncoderMonitorUtils prints to System.out, RobotTimerTask surviving a
 * failing task, and UrlConnectService reading over HTTP and HTTPS. selfSignedHttps is public and
 * static, and HolidayManagerTest reuses it to get an HTTPS server with a freshly made certificate.
 * Tests that change global state, namely System.out and the trust store properties, restore it in
 * finally blocks.
 */
package telnoto.crms.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import telnoto.crms.util.date.DateUtil;
import telnoto.crms.util.encode.CharsetEncoderMonitorUtils;
import telnoto.crms.util.monitor.Monitor;
import telnoto.crms.util.thread.RobotTimerTask;
import telnoto.uprr.webservice.UrlConnectService;

/** Monitor, charset trials, timer task, URL reading over http and https. */
public class UtilRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void monitorAppendsToItsFile() throws Exception {
		// The log lives in the working folder under a name with today's date; it is deleted
		// afterwards only if this test created it.
		File f = new File("performanceMonitor_" + DateUtil.getNowCrmsDateStr() + ".txt");
		boolean existed = f.exists();
		try {
			// A start time 5 ms in the past makes the measured time at least 5, and both labels
			// must appear in the file in call order.
			assertTrue(Monitor.endMonitor("first-call", Monitor.monitor() - 5) >= 5);
			Monitor.endMonitor("second-call", Monitor.monitor());
			String text = FileUtils.readFileToString(f, System.getProperty("file.encoding"));
			assertTrue(text.indexOf("first-call") >= 0 && text.indexOf("first-call") < text.lastIndexOf("second-call"));
		} finally {
			if (!existed) f.delete();
		}
	}

	@Test
	public void charsetTrialsArePrintedAndCounted() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output goes to a UTF-8 buffer so the trials can be read back; the finally block restores
		// it even when the call throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("p", "ab中");
		try {
			assertEquals("ab中", CharsetEncoderMonitorUtils.getTrueEncodeParam(req, "p"));
		} finally {
			System.setOut(old);
		}
		String out = buf.toString("UTF-8");
		// The summary must report 64 combinations, and the gbk pair is marked with * while the
		// US-ASCII pair is not.
		assertTrue(out.indexOf("共尝试64种编解编组合") >= 0);
		assertTrue(out.indexOf("encodeCharset:gbk byte[] --> decodeCharset:gbk String*") >= 0);
		assertTrue(out.indexOf("encodeCharset:US-ASCII byte[] --> decodeCharset:US-ASCII String*") < 0);
	}

	@Test
	public void throwingTaskKeepsItsTimer() throws Exception {
		// Three runs within 5 seconds show scheduling goes on after runByLog throws;
		// java.util.Timer stops for good once a task's run throws, so RobotTimerTask must catch
		// it.
		final CountDownLatch runs = new CountDownLatch(3);
		// A daemon timer does not keep the JVM alive if cancel is never reached.
		Timer timer = new Timer(true);
		timer.schedule(new RobotTimerTask() {
			public void runByLog() {
				runs.countDown();
				throw new IllegalStateException("task fails");
			}
		}, 0, 10);
		assertTrue(runs.await(5, TimeUnit.SECONDS));
		timer.cancel();
	}

	/** answers "你好 " and the query, in GBK */
	private static HttpHandler echo = new HttpHandler() {
		public void handle(HttpExchange ex) throws IOException {
			// Encoded as GBK, so the reader has to decode GBK to get the text back.
			byte[] b = ("你好 " + ex.getRequestURI().getQuery()).getBytes("GBK");
			ex.sendResponseHeaders(200, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		}
	};

	/** An https server on localhost with a new certificate for CN=localhost, kept in dir/ks.p12 (password "secret"). */
	public static HttpsServer selfSignedHttps(File dir) throws Exception {
		String ks = new File(dir, "ks.p12").getPath();
		// Uses keytool from this JVM to make an RSA key pair and a self-signed certificate, valid
		// for 2 days, in a PKCS12 store.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "t",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", ks,
				"-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, p.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and random source pick the defaults; a server needs only its key.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Loopback on a free port; callers add their own contexts after it has started.
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.start();
		return https;
	}

	@Test
	public void urlReadOverHttpAndHttps() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/echo", echo);
		http.start();
		HttpsServer https = selfSignedHttps(tmp.getRoot());
		https.createContext("/echo", echo);
		// The same keystore selfSignedHttps wrote, used below as the trust store.
		String ks = new File(tmp.getRoot(), "ks.p12").getPath();
		try {
			UrlConnectService s = new UrlConnectService();
			assertEquals("你好 a=1", s.getResult("http://127.0.0.1:" + http.getAddress().getPort() + "/echo?a=1"));
			// a certificate the JVM does not trust is refused
			String localhost = "https://localhost:" + https.getAddress().getPort() + "/echo?b=2";
			// Any failure makes getResult return an empty string.
			assertEquals("", s.getResult(localhost));
			// Once these properties are set the certificate is accepted, as the next assertion
			// checks.
			System.setProperty("javax.net.ssl.trustStore", ks);
			System.setProperty("javax.net.ssl.trustStorePassword", "secret");
			assertEquals("你好 b=2", s.getResult(localhost));
			// a trusted certificate of another host name is refused
			assertEquals("", s.getResult("https://127.0.0.1:" + https.getAddress().getPort() + "/echo?b=2"));
			http.stop(0);
			// After the HTTP server stops, the refused connection also gives "".
			assertEquals("", s.getResult("http://127.0.0.1:" + http.getAddress().getPort() + "/echo?a=1"));
		} finally {
			// Cleared so that later tests see the default trust settings.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			http.stop(0);
			https.stop(0);
		}
	}
}
