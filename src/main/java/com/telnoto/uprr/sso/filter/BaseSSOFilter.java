/*
 * Guards a subsystem's requests by single sign-on from a trusted parent system. doFilter compares
 * the user ID carried in the request URL with the one in the SSO_COOKIE_USER_ID cookie and the one
 * in the session. When they differ, it asks the parent's checkLogin.ajax endpoint to confirm the
 * user, calls the subclass's reLogin and records the ID in the session. Parent URLs arrive URL and
 * Base64 encoded, are accepted only when listed in the parentUrls init parameter, and are then
 * kept in cookies for later requests. With accessLimit on, per-path privileges fetched from
 * checkPrivs.ajax are cached in the session and checked on each request.
 */
package com.telnoto.uprr.sso.filter;

import com.telnoto.uprr.api.servlet.ServletHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import telnoto.crms.util.encode.Base64;
import telnoto.uprr.webservice.UrlConnectService;

/**
 * Subclasses decide whether a request comes from the parent (isSysEntry) and how to log a user in
 * locally (reLogin); init is final, so extra setup goes in subsysInit.
 */
public abstract class BaseSSOFilter implements Filter {
		public static final String SSO_SESSION_USER_ID = "SSO_SESSION_USER_ID";
		public static final String SSO_COOKIE_USER_ID = "SSO_COOKIE_USER_ID";
		public static final String SSO_COOKIE_PARENT_INNER_URL = "SSO_COOKIE_PARENT_INNER_URL";
		public static final String SSO_COOKIE_PARENT_URL = "SSO_COOKIE_PARENT_URL";
		public static final String SSO_SYSTEM_ID = "SSO_SESSION_USER_ID";
		/**
		 * Set from the oldUsys init parameter; makes checkUser send the stored SSO_USYS_LOGINID
		 * instead of userId and address, and makes getUserIdByURL store that login ID.
		 */
		private boolean oldUsys = false;
		/**
		 * When true, doFilter also runs checkPrivs after the login checks pass.
		 */
		private boolean accessLimit = false;
		/**
		 * Null when the init parameter is absent; ArrayUtils.contains then returns false, so no
		 * parent URL is accepted.
		 */
		private String[] parentUrls; // 信任的父系统URL(初始化参数parentUrls,逗号分隔)

		public void destroy() {
		}

		/**
		 * Each rejection writes the page from faultUser and returns without calling
		 * chain.doFilter, so the protected resource is not reached.
		 */
		public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)  throws ServletException, IOException {
				HttpServletRequest request = (HttpServletRequest) servletRequest;
				HttpServletResponse response = (HttpServletResponse) servletResponse;
				// Both IDs are read before any cookie or session value is rewritten, so the
				// comparisons below see the state from before this request.
				String sUserId = getUserIdBySession(request, response); // session中的用户ID
				String cUserId = getUserIdByCookie(request); // Cookie中的用户ID
				// 判断是否由父系统进入
				if (isSysEntry(request, response)) { // 父系统进入
						String ssoParentUrl = getParentURL(request); // 获取父系统URL
						String ssoParentInnerUrl = getParentInnerURL(request); // 获取父系统实际通讯URL
						if (ssoParentUrl == null || ssoParentInnerUrl == null) { // 父系统URL不在信任列表中
								faultUser(request, response);
								return;
						}
						// 如果Cookie中的父系统URL和来源的父系统URL不相等的话添加cookie
						if (!ssoParentUrl.equals(ServletHelper.getCookieValue(request, SSO_COOKIE_PARENT_URL))) {
								ServletHelper.setCookie(response, SSO_COOKIE_PARENT_URL, ssoParentUrl);
						}
						// 如果Cookie中的父系统实际通讯URL和来源的父系统实际URL不相等的话添加cookie
						if (!ssoParentInnerUrl.equals(ServletHelper.getCookieValue(request, SSO_COOKIE_PARENT_INNER_URL))) {
								ServletHelper.setCookie(response, SSO_COOKIE_PARENT_INNER_URL, ssoParentInnerUrl);
						}
						String uUserId = getUserIdByURL(request, response); // 带过来的用户ID

						// The parent is asked only when the URL user differs from the cookie or
						// the session user; for example, URL, cookie and session all holding u1
						// goes straight to the privilege check.
						if (!uUserId.equals(cUserId) || !uUserId.equals(sUserId)) {
								if (checkUser(request, response, uUserId, ssoParentInnerUrl) == false) {
										faultUser(request, response);
										return;
								}

								if (!uUserId.equals(cUserId)) { // 如果Cookie中用户ID和来源用户不同，重设Cookie中的用户ID
										ServletHelper.setCookie(response, SSO_COOKIE_USER_ID, uUserId);
								}

								if (!uUserId.equals(sUserId)) { // 如果session中用户ID和来源用户不同，以新的用户信息重登
										// The session attribute is written after reLogin, so the
										// next request with the same user matches and skips the
										// parent check.
										reLogin(request, response, uUserId);
										request.getSession().setAttribute(SSO_SESSION_USER_ID, uUserId);
								}
						}
				} else { // 子系统自身进入,Cookie中用户ID和session中不同，说明父系统重新登陆过了。
						// A non-empty cookie equal to the session user passes both branches
						// untouched and goes on to the privilege check.
						if (StringUtils.isEmpty(cUserId) || cUserId.equals(sUserId)) { // Cookie中为空时拒绝访问
								if (StringUtils.isEmpty(cUserId)) {
										faultUser(request, response);
										return;
								}
						} else {
								// With no parentInnerUrl or parentUrl parameter, getParentInnerURL
								// falls back to the inner URL cookie saved on an earlier parent
								// entry.
								if (checkUser(request, response, cUserId, getParentInnerURL(request)) == false) {
										faultUser(request, response);
										return;
								}
								reLogin(request, response, cUserId); // 用cookie中的用户信息重登
								request.getSession().setAttribute(SSO_SESSION_USER_ID, cUserId); // 以新的用户信息重登
						}
				}
				if (accessLimit) {
						// Uses the session user, which by now either matched the cookie or was
						// just set above.
						if (checkPrivs(request, response, getUserIdBySession(request, response), getParentInnerURL(request)) == false) {
								faultUser(request, response);
								return;
						}
				}
				chain.doFilter(request, response);
		}

		/**
		 * Returns true for any non-empty reply other than Err1000; the reply is not otherwise
		 * read. A request attribute useOldUsys equal to the string true selects the old query form
		 * for that request only.
		 */
		private boolean checkUser(HttpServletRequest request,
						HttpServletResponse response, String userId, String parentUrl)
						throws UnsupportedEncodingException, IOException {
				// 请求父系统校验，看父系统是否同意登陆
				UrlConnectService urlService = new UrlConnectService();
				String result = null;
				if (!oldUsys && !"true".equals(request.getAttribute("useOldUsys"))) {						
						result = urlService.getResult(parentUrl
										+ "/checkLogin.ajax?loginId=" + userId + "&addr=" + ServletHelper.getRemoteAddr(request));						
				} else {
						result = urlService.getResult(parentUrl
										+ "/checkLogin.ajax?loginId="
										+ getParamValue(request, "SSO_USYS_LOGINID"));					
				}
				if (StringUtils.isEmpty(result) || "Err1000".equals(result)) { // 父系统无应答时同样拒绝
						return false;
				}
				
				return true;
		}

		private boolean checkPrivs(HttpServletRequest request,
						HttpServletResponse response, String userId, String parentUrl) {
				// 请求父系统校验当前用户的访问权限
				UrlConnectService urlService = new UrlConnectService();
				// The key is SSO_SESSION_USER_ID_ plus the first URI segment, so each subsystem
				// keeps its own system ID; /app/x.do gives SSO_SESSION_USER_ID_app.
				String key = SSO_SESSION_USER_ID + "_" + getSysName(request);
				String systemId = getParamValue(request, key);
				if (StringUtils.isEmpty(systemId)) {
						// An absent systemId parameter denies access, and a present but empty one
						// falls back to 00003. A non-empty one is Base64 decoded and saved by
						// setParam, so later requests find it without the parameter.
						systemId = request.getParameter("systemId");
						if (systemId == null) {
								return false;
						}
						systemId = StringUtils.isEmpty(systemId) ? "00003" : new String(
										Base64.decode(request.getParameter("systemId")));
						setParam(response, request, key, systemId);
				}

				Map privsMap = null;
				// The lookup, fetch and store run under a lock on the session object. An empty
				// reply stores an empty map, which is cached as well, so the parent is not asked
				// again for this session.
				synchronized (request.getSession()) {
						privsMap = (Map) request.getSession().getAttribute("SSO_PRIVS");
						if (privsMap == null) {
								String result = urlService.getResult(parentUrl
												+ "/checkPrivs.ajax?loginId=" + userId
												+ "&systemId=" + systemId);
								if (StringUtils.isNotEmpty(result)) {
										JSONObject jsonObject = JSONObject.fromObject(result);
										// Map keys are read as relative paths with an optional
										// query; a key grants access only when its value equals
										// the string true.
										privsMap = (Map) JSONObject.toBean(jsonObject, Map.class);
								} else {
										privsMap = new HashMap();
								}
								request.getSession().setAttribute("SSO_PRIVS", privsMap);
						}
				}
				Set privs = privsMap.keySet();
				Iterator it = privs.iterator();
				boolean allowed = true;
				while (it.hasNext()) {
						String url = (String) it.next();
						String privsKey = url;
						String[] params = new String[0];
						// A key such as list.do?type=1&mode=a splits into the path list.do and the
						// params type=1 and mode=a.
						if (url.indexOf("?") != -1) {
								params = url.substring(url.indexOf("?") + 1).split("&");
								url = url.substring(0, url.indexOf("?"));
						}
						// replaceFirst drops the leading context segment before matching, so
						// /app/list.do is compared as list.do.
						if (request.getRequestURI().replaceFirst("/[^/]+/", "").equals(url)) {
								// A key without a query decides for the path alone: any value
								// other than true denies at once.
								if (params.length == 0) {
										if ("true".equals(privsMap.get(privsKey))) {
												allowed = true;
												continue;
										} else {
												return false;
										}
								} else {
										// With a query, each name=value pair equal to the
										// request's parameter applies the key's value; pairs that
										// do not match, or have no =, are skipped.
										for (int i = 0; i < params.length; i++) {
												if (StringUtils.isNotEmpty(params[i])) {
														String[] param = params[i].split("=");
														if (param.length > 1
																		&& param[1].equals(request.getParameter(param[0]))) {
																if ("true".equals(privsMap.get(privsKey))) {
																		allowed = true;
																} else {
																		return false;
																}
														}
												}
										}
								}
						}
				}
				// allowed is never set false in the loop, so a path matching no key is permitted;
				// denial comes only from the early returns.
				return allowed;
		}

		/**
		 * 强制重登录
		 */
		public void forceReLogin(HttpServletRequest request) {
				// Clearing the session ID makes the next doFilter see a mismatch with the cookie,
				// so checkUser and reLogin run again.
				request.getSession().setAttribute(BaseSSOFilter.SSO_SESSION_USER_ID, null);
		}

		private String getParentInnerURL(HttpServletRequest request)
						throws UnsupportedEncodingException, IOException {
				// Prefers parentInnerUrl, then parentUrl, then the cookie. Parameter values are
				// URL decoded and then Base64 decoded, while the cookie value is used as stored;
				// any value not in parentUrls yields null.
				String parentUrl = request.getParameter("parentInnerUrl");
				if (StringUtils.isEmpty(parentUrl)) {
						parentUrl = request.getParameter("parentUrl");
				}
				if (StringUtils.isNotEmpty(parentUrl)) {
						parentUrl = new String(Base64.decode(URLDecoder.decode(parentUrl,
										"utf-8")));
						return trustedParentURL(parentUrl);
				} else {
						parentUrl = ServletHelper.getCookieValue(request,
										SSO_COOKIE_PARENT_INNER_URL);
						if (StringUtils.isNotEmpty(parentUrl)) {
								return trustedParentURL(parentUrl);
						} else {
								return null;
						}
				}
		}

		/**
		 * Like getParentInnerURL, but reads only the parentUrl parameter and the
		 * SSO_COOKIE_PARENT_URL cookie.
		 */
		private String getParentURL(HttpServletRequest request)
						throws UnsupportedEncodingException, IOException {

				String parentUrl = request.getParameter("parentUrl");
				if (StringUtils.isNotEmpty(parentUrl)) {
						parentUrl = new String(Base64.decode(URLDecoder.decode(parentUrl,
										"utf-8")));
						return trustedParentURL(parentUrl);
				} else {
						parentUrl = ServletHelper.getCookieValue(request, SSO_COOKIE_PARENT_URL);
						if (StringUtils.isNotEmpty(parentUrl)) {
								return trustedParentURL(parentUrl);
						} else {
								return null;
						}
				}
		}

		/**
		 * @return url 为信任的父系统URL时返回url,否则返回null
		 */
		private String trustedParentURL(String url) {
				// Exact string match, so a trailing slash or a change in case makes the URL
				// untrusted.
				return ArrayUtils.contains(parentUrls, url) ? url : null;
		}

		/**
		 * Writes a page that shows an alert and sends the top window to the trusted parent URL, or
		 * to about:blank when there is none; no error status is set.
		 */
		public void faultUser(HttpServletRequest request, HttpServletResponse response) {
				response.setContentType("text/html;charset=GBK");
				try {
						// A failure to set the encoding is ignored, leaving the GBK charset given
						// in the content type.
						response.setCharacterEncoding("GBK");
				} catch (Exception e) {
				}
				response.setHeader("Cache-Control", "no-store, max-age=0, no-cache, must-revalidate");
				response.addHeader("Cache-Control", "post-check=0, pre-check=0");
				response.setHeader("Pragma", "no-cache");
				PrintWriter out;
				try {
						out = response.getWriter();
						String parentUrl = getParentURL(request);
						if (parentUrl == null) {
								parentUrl = "about:blank";
						}
						// 转义后写入onload属性中的脚本字符串
						out
										.print("<html><head></head><body onload=\"alert('非法用户禁止访问');window.top.location.href='"
														+ StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(parentUrl))
														+ "'\"></body></html>");
				} catch (IOException e) {
						e.printStackTrace();
				}
		}

		/**
		 * Changing only the cookie makes the next direct entry see a cookie unlike the session, so
		 * checkUser and reLogin run for this ID.
		 */
		public static void setUserId(HttpServletResponse response, String userId) {
				ServletHelper.setCookie(response, SSO_COOKIE_USER_ID, userId);
		}

		/**
		 * The request attribute lets getParamValue see the value in this same request, since the
		 * new cookie only comes back with the next request.
		 */
		public static void setParam(HttpServletResponse response,
						HttpServletRequest request, String key, String value) {
				ServletHelper.setCookie(response, key, value);
				request.setAttribute("SSO_" + key, value);
		}
		/**
		 * Merges the map into the packed COOKIES_<sys> cookie, with new keys overriding old ones,
		 * and exposes each entry as an SSO_ request attribute.
		 */
		public static void setParam(HttpServletResponse response,
						HttpServletRequest request, Map map) {
				String sys = getSysName(request);
				Iterator it = map.keySet().iterator();
				String values = "";
				String s = ServletHelper.getCookieValue(request,"COOKIES_"+sys);
				while (it.hasNext()) {
						String key = (String)it.next();
						request.setAttribute("SSO_" + key, map.get(key));
				}
				
				Map tmp = strToMap(s);
				tmp.putAll(map);

				ServletHelper.setCookie(response, "COOKIES_"+sys, mapToStr(tmp));
		}
		/**
		 * Looks first at the request attribute SSO_key, then at a cookie named key, then in the
		 * packed COOKIES_<sys> cookie; returns null if none has it.
		 */
		public static String getParamValue(HttpServletRequest request, String key) {
				Object value = request.getAttribute("SSO_" + key);
				if (value == null) {
						value = ServletHelper.getCookieValue(request, key);
				}
				if (value == null) {
						String sys = getSysName(request);
						Map map = strToMap(ServletHelper.getCookieValue(request,"COOKIES_"+sys));
						value = map.get(key);
				}
				if (value == null) {
						return null;
				}
				return value.toString();
		}

		/**
		 * @return 请求URI的第一段(子系统名),只有一段时为""
		 */
		private static String getSysName(HttpServletRequest request) {
				String sys = request.getRequestURI().substring(1);
				// For /app with no second slash, indexOf is -1, so Math.max makes the end 0 and
				// the result empty.
				return sys.substring(0, Math.max(sys.indexOf("/"), 0));
		}
		
		/**
		 * Parses key#value pairs separated by ||, so a#1||b#2|| gives {a=1, b=2}. A pair without #
		 * is skipped, and a null input gives an empty map.
		 */
		public static Map strToMap(String values) {
				Map map = new HashMap();
				if (values == null) {
						return map;
				}
				String[] objs = values.split("\\|\\|");
				if (values != null) {
						for (int i = 0; i < objs.length; i++) {
								String obj[] = objs[i].split("#");
								if (obj != null && obj.length > 1) {
										map.put(obj[0], obj[1]);
								}
						}
						return map;
				} else {
						return map;
				}
		}
		/**
		 * Reverse of strToMap: null values are left out and each pair ends in ||, so {a=1} gives
		 * a#1||.
		 */
		public static String mapToStr(Map map) {
				Iterator it = map.keySet().iterator();
				String values = "";
				while (it.hasNext()) {
						String key = (String) it.next();
						if (map.get(key) != null) {
								values = values + key + "#" + map.get(key)+"||";
						}
				}
				return values ;
		}

		/**
		 * An empty cookie value is returned as null.
		 */
		private String getUserIdByCookie(HttpServletRequest request) {
				String s = ServletHelper.getCookieValue(request, SSO_COOKIE_USER_ID);
				if (!StringUtils.isEmpty(s)) {
						return s;
				}
				return null;
		}

		/**
		 * userId is URL decoded and then Base64 decoded, and null is returned when the parameter
		 * or the decoded value is empty. loginId is decoded the same way, an absent one treated as
		 * empty, and stored only in oldUsys mode.
		 */
		public String getUserIdByURL(HttpServletRequest request,HttpServletResponse response) throws IOException {
				String s = request.getParameter("userId"); 
				if (StringUtils.isEmpty(s)) {
						return null;
				}
				s = new String(Base64.decode(URLDecoder.decode(s, "utf-8")));
				String loginId = new String(Base64.decode(URLDecoder.decode(StringUtils.defaultString(request.getParameter("loginId")), "utf-8")));
				if (oldUsys) {
						setParam(response, request, "SSO_USYS_LOGINID", loginId);
				}
				if (StringUtils.isEmpty(s)) {
						return null;
				}
				return s;
		}
		/**
		 * Called with the confirmed user ID when it differs from the session's; doFilter ignores
		 * the int result.
		 */
		public abstract int reLogin(HttpServletRequest request, HttpServletResponse response, String userId);
		private String getUserIdBySession(HttpServletRequest request,HttpServletResponse response) {
				return (String) request.getSession().getAttribute(SSO_SESSION_USER_ID);
		}
		/**
		 * True means doFilter takes the user ID from the URL parameters and checks the parent
		 * URLs.
		 */
		public abstract boolean isSysEntry(HttpServletRequest request,HttpServletResponse response);

		/**
		 * parentUrls is split on commas and spaces, with empty pieces dropped; subsysInit runs
		 * after the flags are set.
		 */
		public final void init(FilterConfig filterConfig) throws ServletException {
				if ("true".equals(filterConfig.getInitParameter("accessLimit"))) {
						accessLimit = true;
				}
				
				if ("true".equals(filterConfig.getInitParameter("oldUsys"))) {
						oldUsys = true;
				}
				parentUrls = StringUtils.split(filterConfig.getInitParameter("parentUrls"), ", ");
				subsysInit(filterConfig);
		}
		/**
		 * Empty hook for subclasses, called last in init.
		 */
		public void subsysInit(FilterConfig filterConfig) throws ServletException {
		}			
}
