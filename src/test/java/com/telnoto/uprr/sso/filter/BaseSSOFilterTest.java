/*
 * Drives BaseSSOFilter through a small subclass with Spring mock requests, while a local
 * UprrPlatform server acts as the parent system that knows users and privileges. A request passes
 * when the mock chain receives it. A refusal leaves the chain empty and writes a page containing
 * an alert. Entry from the parent carries Base64 parameters and sets user and parent URL cookies,
 * which later requests in the subsystem rely on. The filter, response and chain fields are new for
 * each test, and init makes the parent the only trusted URL before each one.
 */
package com.telnoto.uprr.sso.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import stub.UprrPlatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BaseSSOFilterTest {

	/** A subsystem's filter: entry from the parent when the request carries userId. */
	static class SubFilter extends BaseSSOFilter {
		/**
		 * Records in call order each user id the filter passes to reLogin; a refused request must
		 * leave it empty.
		 */
		List reLogins = new ArrayList();

		public int reLogin(HttpServletRequest request, HttpServletResponse response, String userId) {
			reLogins.add(userId);
			return 0;
		}

		public boolean isSysEntry(HttpServletRequest request, HttpServletResponse response) {
			// A userId parameter marks entry from the parent; without it the filter falls back to
			// cookies.
			return request.getParameter("userId") != null;
		}
	}

	static HttpServer server;
	static String parent;
	SubFilter filter = new SubFilter();
	MockHttpServletResponse response = new MockHttpServletResponse();
	MockFilterChain chain = new MockFilterChain();

	@BeforeClass
	public static void startParent() throws Exception {
		server = UprrPlatform.start(0);
		parent = "http://localhost:" + server.getAddress().getPort() + "/uprr";
	}

	@AfterClass
	public static void stopParent() {
		server.stop(0);
	}

	/** The filter as web.xml sets it up: the stand-in is the trusted parent. */
	static MockFilterConfig config(String parentUrls) {
		MockFilterConfig config = new MockFilterConfig();
		// parentUrls takes a comma-separated list, as the second setup in
		// onlyATrustedParentThatAnswersLetsIn shows.
		config.addInitParameter("parentUrls", parentUrls);
		return config;
	}

	@Before
	public void init() throws Exception {
		filter.init(config(parent));
	}

	/** Base64 then URL-encoded, as the parent system puts it in the query. */
	static String b64(String s) throws Exception {
		// Example: "zhangsan" becomes "emhhbmdzYW4=" in Base64 and then "emhhbmdzYW4%3D" after URL
		// encoding.
		return URLEncoder.encode(Base64.getEncoder().encodeToString(s.getBytes("UTF-8")), "UTF-8");
	}

	static MockHttpServletRequest fromParent(String uri, String user) throws Exception {
		return fromParent(uri, user, parent);
	}

	static MockHttpServletRequest fromParent(String uri, String user, String parentUrl) throws Exception {
		MockHttpServletRequest r = new MockHttpServletRequest("GET", uri);
		// userId and loginId carry the same name, and parentUrl names the parent the filter is to
		// ask about the user.
		r.addParameter("userId", b64(user));
		r.addParameter("loginId", b64(user));
		r.addParameter("parentUrl", b64(parentUrl));
		return r;
	}

	static void assertRefused(MockHttpServletResponse response, MockFilterChain chain) throws Exception {
		// A refused request never reaches the chain, so its request stays null.
		assertNull(chain.getRequest());
		assertTrue(response.getContentAsString().contains("alert("));
	}

	@Test
	public void parentEntryOfKnownUserPasses() throws Exception {
		MockHttpServletRequest request = fromParent("/sub/report/list.do", "zhangsan");
		filter.doFilter(request, response, chain);
		assertNotNull(chain.getRequest());
		// The cookies hold the decoded user and the parent URL in both its public and inner forms;
		// reLogin runs once, and the session keeps the user id.
		assertEquals("zhangsan", response.getCookie(BaseSSOFilter.SSO_COOKIE_USER_ID).getValue());
		assertEquals(parent, response.getCookie(BaseSSOFilter.SSO_COOKIE_PARENT_URL).getValue());
		assertEquals(parent, response.getCookie(BaseSSOFilter.SSO_COOKIE_PARENT_INNER_URL).getValue());
		assertEquals("[zhangsan]", filter.reLogins.toString());
		assertEquals("zhangsan", request.getSession().getAttribute(BaseSSOFilter.SSO_SESSION_USER_ID));
	}

	@Test
	public void parentEntryOfUnknownUserIsRefused() throws Exception {
		filter.doFilter(fromParent("/sub/report/list.do", "nobody"), response, chain);
		assertRefused(response, chain);
		// The refusal page names the trusted parent with slashes escaped as \/, the form searched
		// for here.
		assertTrue(response.getContentAsString().contains(parent.replace("/", "\\/")));
		assertTrue(filter.reLogins.isEmpty());
		assertNull(response.getCookie(BaseSSOFilter.SSO_COOKIE_USER_ID));
	}

	@Test
	public void onlyATrustedParentThatAnswersLetsIn() throws Exception {
		// another host that would let anybody in is not asked, nor sent to by the page
		final int[] asked = new int[1];
		// Answers every request with "Nobody" and counts it, so any contact from the filter would
		// show up.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				asked[0]++;
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write("Nobody".getBytes());
				ex.close();
			}
		});
		other.start();
		String otherUrl = "http://localhost:" + other.getAddress().getPort() + "/uprr";
		try {
			filter.doFilter(fromParent("/sub/report/list.do", "nobody", otherUrl), response, chain);
		} finally {
			other.stop(0);
		}
		assertRefused(response, chain);
		// The untrusted parentUrl is never contacted and does not appear in the refusal page.
		assertEquals(0, asked[0]);
		assertTrue(response.getContentAsString().indexOf(otherUrl.replace("/", "\\/")) < 0);

		// a trusted parent that does not answer lets nobody in
		filter = new SubFilter();
		// The other URL is now trusted but already stopped, so asking it fails and even the known
		// user zhangsan is refused.
		filter.init(config(parent + "," + otherUrl));
		response = new MockHttpServletResponse();
		filter.doFilter(fromParent("/sub/report/list.do", "zhangsan", otherUrl), response, chain);
		assertRefused(response, chain);
		assertTrue(filter.reLogins.isEmpty());
	}

	@Test
	public void ownEntryNeedsTheCookie() throws Exception {
		// A request with neither a userId parameter nor cookies is refused.
		filter.doFilter(new MockHttpServletRequest("GET", "/sub/report/list.do"), response, chain);
		assertRefused(response, chain);

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/sub/report/list.do");
		// Cookies for a user the parent knows let a request in without parameters; the inner
		// parent URL cookie names the server to ask.
		request.setCookies(new Cookie[] { new Cookie(BaseSSOFilter.SSO_COOKIE_USER_ID, "lisi"),
				new Cookie(BaseSSOFilter.SSO_COOKIE_PARENT_INNER_URL, parent) });
		chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
		assertEquals("[lisi]", filter.reLogins.toString());
		assertEquals("lisi", request.getSession().getAttribute(BaseSSOFilter.SSO_SESSION_USER_ID));

		// a cookie of a user the parent does not know
		request = new MockHttpServletRequest("GET", "/sub/report/list.do");
		request.setCookies(new Cookie[] { new Cookie(BaseSSOFilter.SSO_COOKIE_USER_ID, "nobody"),
				new Cookie(BaseSSOFilter.SSO_COOKIE_PARENT_INNER_URL, parent) });
		chain = new MockFilterChain();
		response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		assertRefused(response, chain);
	}

	/** lisi may open report/list.do only; view.do is guarded for type=bank. */
	boolean passes(String uri, String systemId, String type) throws Exception {
		MockHttpServletRequest request = fromParent(uri, "lisi");
		if (systemId != null) {
			// Plain Base64 without URL encoding, unlike the parameters b64 builds.
			request.addParameter("systemId", Base64.getEncoder().encodeToString(systemId.getBytes()));
		}
		if (type != null) {
			request.addParameter("type", type);
		}
		chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		return chain.getRequest() != null;
	}

	@Test
	public void accessLimitChecksPrivileges() throws Exception {
		MockFilterConfig config = config(parent);
		// With accessLimit on, each request is also checked against the user's privileges for its
		// systemId and URI.
		config.addInitParameter("accessLimit", "true");
		filter.init(config);
		assertTrue(passes("/sub/report/list.do", "00003", null));
		// an application in the root context
		assertTrue(passes("/list.do", "00003", null));
		// edit.do is not granted to lisi, so it is refused.
		assertTrue(!passes("/sub/report/edit.do", "00003", null));
		assertTrue(!passes("/sub/report/view.do", "00003", "bank"));
		assertTrue(passes("/sub/report/view.do", "00003", "all"));
		// With no systemId the request is refused, even for a page that is granted.
		assertTrue(!passes("/sub/report/list.do", null, null));
	}

	@Test
	public void paramsTravelInTheCookie() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/sub/a.do");
		// The COOKIES_sub cookie already holds a value the test later reads back as old = "1".
		request.setCookies(new Cookie[] { new Cookie("COOKIES_sub", "old#1||") });
		Map map = new HashMap();
		map.put("bank", "B01");
		BaseSSOFilter.setParam(response, request, map);
		// The new value can be read on the same request at once, before any cookie comes back.
		assertEquals("B01", BaseSSOFilter.getParamValue(request, "bank"));

		MockHttpServletRequest next = new MockHttpServletRequest("GET", "/sub/b.do");
		next.setCookies(response.getCookie("COOKIES_sub"));
		// A later request that carries only the written cookie sees the new bank value and keeps
		// old from the first cookie; an unknown name gives null.
		assertEquals("B01", BaseSSOFilter.getParamValue(next, "bank"));
		assertEquals("1", BaseSSOFilter.getParamValue(next, "old"));
		assertNull(BaseSSOFilter.getParamValue(next, "none"));
	}
}
