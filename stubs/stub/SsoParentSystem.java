/*
 * Stand-in for the SSO parent system of the UPRR platform (its sign-in service), which
 * BaseSSOFilter asks through UrlConnectService: checkLogin.ajax and checkPrivs.ajax under
 * http://localhost:port/uprr/. A plain sign-in stand-in: a few known users and their
 * privileges kept in memory; answers in GBK, as the client reads them.
 */
package stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SsoParentSystem {

	/** loginId -> user name */
	private static final Map USERS = new HashMap();
	/** systemId -> the urls its privileges guard (a url may carry "?param=value") */
	private static final Map SYSTEM_URLS = new HashMap();
	/** loginId + "/" + systemId -> urls granted to the user in that system */
	private static final Map GRANTS = new HashMap();

	static {
		USERS.put("zhangsan", "Zhang San");
		USERS.put("lisi", "Li Si");
		// 00003: the system a subsystem falls back to when its entry names none
		SYSTEM_URLS.put("00003", set(new String[] { "report/list.do", "report/edit.do",
				"report/view.do?type=bank" }));
		SYSTEM_URLS.put("00101", set(new String[] { "holiday/list.do", "holiday/add.do" }));
		GRANTS.put("zhangsan/00003", set(new String[] { "report/list.do", "report/edit.do",
				"report/view.do?type=bank" }));
		GRANTS.put("zhangsan/00101", set(new String[] { "holiday/list.do", "holiday/add.do" }));
		GRANTS.put("lisi/00003", set(new String[] { "report/list.do" }));
	}

	public static void register(HttpServer server) {
		server.createContext("/uprr/checkLogin.ajax", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map q = UprrPlatform.query(ex);
				String name = (String) USERS.get(q.get("loginId"));
				// the name of a known user, Err1000 for any other login id
				UprrPlatform.reply(ex, "text/plain", name == null ? "Err1000" : name);
			}
		});
		server.createContext("/uprr/checkPrivs.ajax", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map q = UprrPlatform.query(ex);
				Set urls = (Set) SYSTEM_URLS.get(q.get("systemId"));
				Set granted = (Set) GRANTS.get(q.get("loginId") + "/" + q.get("systemId"));
				JSONObject privs = new JSONObject();
				if (urls != null && USERS.containsKey(q.get("loginId"))) {
					for (Iterator it = urls.iterator(); it.hasNext();) {
						String url = (String) it.next();
						privs.element(url, granted != null && granted.contains(url) ? "true" : "false");
					}
				}
				UprrPlatform.reply(ex, "text/plain", privs.toString());
			}
		});
	}

	private static Set set(String[] items) {
		Set s = new TreeSet();
		for (int i = 0; i < items.length; i++) {
			s.add(items[i]);
		}
		return s;
	}
}
