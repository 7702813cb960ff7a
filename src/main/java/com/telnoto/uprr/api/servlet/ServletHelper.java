package com.telnoto.uprr.api.servlet;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie and client helpers for servlets and filters.
 */
public class ServletHelper {

	/**
	 * @return the value of the request cookie with this name, null when the request has none
	 */
	public static String getCookieValue(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		// getCookies returns null, not an empty array, when the request has no cookies.
		if (cookies == null) {
			return null;
		}
		for (int i = 0; i < cookies.length; i++) {
			// A null name throws. If several cookies share the name, the first one wins.
			if (name.equals(cookies[i].getName())) {
				return cookies[i].getValue();
			}
		}
		return null;
	}

	/**
	 * Adds a session cookie valid for the whole server (path "/"), so every subsystem on it
	 * reads the same value.
	 */
	public static void setCookie(HttpServletResponse response, String name, String value) {
		// No max age is set, so the browser drops the cookie when the session ends.
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	/**
	 * @return the IP address of the client (or of the last proxy) as the container sees it
	 */
	public static String getRemoteAddr(HttpServletRequest request) {
		// Forwarded headers are not read, so behind a proxy this is the proxy's address.
		return request.getRemoteAddr();
	}
}
