/*
 * Exercises HolidayManager's holiday type lookup, single-day check and batch add against a local
 * UprrPlatform server on a free port. It pins down the return codes: checkHoliday gives 1 for a
 * holiday, 0 for none, 2 for a disabled type, -1 for bad arguments and -2 when the service can't
 * be reached or answered. addHolidays gives 3 for the good two-day batch and -3 when a day is
 * invalid. The server keeps added days for the whole class, so each test uses dates of its own.
 */
package com.telnoto.uprr.api.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import stub.HolidayService;
import stub.UprrPlatform;
import telnoto.crms.util.UtilRunTest;

public class HolidayManagerTest {

	private static HttpServer server;
	private static String url;
	private final HolidayManager hm = HolidayManager.getInstance();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startStandIn() throws Exception {
		server = UprrPlatform.start(0);
		// Ends with a slash; addedDaysAreHolidaysByStringAndDate also passes the URL without it to
		// show both forms work.
		url = "http://localhost:" + server.getAddress().getPort() + "/uprr/";
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	@Test
	public void holidayTypesAllAndEnabledOnly() {
		List all = hm.getHolidayTypes(url, HolidayManager.TYPE_ALL);
		// The server knows three holiday types, and only two of them have enable set to "1".
		assertEquals(3, all.size());
		Map first = (Map) all.get(0);
		assertEquals("1", first.get(HolidayManager.HOLIDAY_TYPE));
		assertEquals("法定节假日", first.get(HolidayManager.HOLIDAY_NAME));
		assertEquals("国家规定的节假日", first.get(HolidayManager.HOLIDAY_REMARK));

		List enabled = hm.getHolidayTypes(url, HolidayManager.TYPE_ENABLED);
		assertEquals(2, enabled.size());
		for (int i = 0; i < enabled.size(); i++) {
			assertEquals("1", ((Map) enabled.get(i)).get(HolidayManager.HOLIDAY_ENABLE));
		}
	}

	@Test
	public void addedDaysAreHolidaysByStringAndDate() throws Exception {
		String base = url.substring(0, url.length() - 1); // the slash is added
		assertEquals(0, hm.checkHoliday(base, "2030-10-01", "2"));
		Set days = new HashSet();
		days.add("2030-10-01");
		days.add("2030-10-02");
		// Both days are accepted; 3 is the result the manager gives for this batch.
		assertEquals(3, hm.addHolidays(base, "2", days));
		assertEquals(1, hm.checkHoliday(base, "2030-10-01", "2"));
		assertEquals(1, hm.checkHoliday(base,
				new SimpleDateFormat("yyyy-MM-dd").parse("2030-10-02"), "2"));
		assertEquals("only the type added to", 0, hm.checkHoliday(base, "2030-10-01", "1"));
		// A day never added is not a holiday, here under the URL that ends with a slash.
		assertEquals(0, hm.checkHoliday(url, "2030-10-03", "2"));
		// Type "3" is disabled, so the answer is 2 whatever the day.
		assertEquals("type disabled", 2, hm.checkHoliday(url, "2030-10-01", "3"));
	}

	@Test
	public void batchWithInvalidDateAddsNothing() {
		Set days = new HashSet();
		days.add("2031-05-01");
		days.add("2031-02-30");
		// One impossible calendar day fails the whole batch with -3, and the valid day beside it
		// is not stored.
		assertEquals(-3, hm.addHolidays(url, "1", days));
		assertEquals(0, hm.checkHoliday(url, "2031-05-01", "1"));
	}

	@Test
	public void checkedMistakesGiveMinusOne() {
		// An empty URL, an empty or wrongly shaped date, an empty type, a null date or a null type
		// each give -1; an empty URL also makes getHolidayTypes return an empty list.
		assertEquals(-1, hm.checkHoliday("", "2030-01-01", "1"));
		assertEquals(-1, hm.checkHoliday(url, "", "1"));
		assertEquals(-1, hm.checkHoliday(url, "2030/01/01", "1"));
		assertEquals(-1, hm.checkHoliday(url, "2030-01-01", ""));
		assertEquals(-1, hm.checkHoliday("", new java.util.Date(), "1"));
		assertEquals(-1, hm.checkHoliday(url, (java.util.Date) null, "1"));
		assertEquals(-1, hm.checkHoliday(url, new java.util.Date(), null));
		assertEquals(-1, hm.addHolidays("", "1", new HashSet()));
		assertEquals(-1, hm.addHolidays(url, "", new HashSet()));
		assertTrue(hm.getHolidayTypes("", HolidayManager.TYPE_ALL).isEmpty());
	}

	@Test
	public void untrustedHttpsServiceIsNotAnswered() throws Exception {
		// The certificate is freshly self-signed and trusted by nothing, so the handshake fails
		// and the manager answers -2, as it does for a service that is down.
		HttpsServer https = UtilRunTest.selfSignedHttps(tmp.getRoot());
		HolidayService.register(https);
		String untrusted = "https://localhost:" + https.getAddress().getPort() + "/uprr/";
		try {
			assertEquals(-2, hm.checkHoliday(untrusted, "2030-01-01", "1"));
			assertTrue(hm.getHolidayTypes(untrusted, HolidayManager.TYPE_ALL).isEmpty());
		} finally {
			https.stop(0);
		}
	}

	@Test
	public void serviceDownGivesMinusTwo() throws Exception {
		// Binding port 0 and then closing the socket leaves a port nobody listens on, so
		// connections are refused.
		ServerSocket s = new ServerSocket(0);
		String down = "http://localhost:" + s.getLocalPort() + "/uprr/";
		s.close();
		assertEquals(-2, hm.checkHoliday(down, "2030-01-01", "1"));
		Set days = new HashSet();
		days.add("2030-01-01");
		assertEquals(-2, hm.addHolidays(down, "1", days));
		assertTrue(hm.getHolidayTypes(down, HolidayManager.TYPE_ALL).isEmpty());
	}
}
