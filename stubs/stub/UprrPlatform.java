/*
 * Stand-in for the UPRR platform, for tests and tries on this machine only (localhost).
 * The real platform commands agent programs on other machines and signs users in; this
 * program only answers its HTTP and Hessian calls, computing each answer from the request.
 * Start: java -cp "target/classes:target/test-classes:target/lib/*" stub.UprrPlatform [port]
 */
package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UprrPlatform {

	/** Default port, the one the clients' configuration names. */
	public static final int PORT = 8090;

	/** Starts the services under http://localhost:port/uprr/ (port 0 takes a free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), port), 0);
		// each service of the platform adds its contexts here
		SsoParentSystem.register(server);
		HolidayService.register(server);
		RemoteTaskServices.register(server);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/** The query parameters of a request, decoded in GBK; a name with no value gives "". */
	static Map query(HttpExchange ex) throws IOException {
		Map q = new HashMap();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) {
			return q;
		}
		String[] pairs = raw.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			q.put(URLDecoder.decode(key, "GBK"),
					eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), "GBK"));
		}
		return q;
	}

	/** Answers the text in GBK, as the clients read it. */
	static void reply(HttpExchange ex, String type, String text) throws IOException {
		byte[] body = text.getBytes("GBK");
		ex.getResponseHeaders().set("Content-Type", type + ";charset=GBK");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The day of a yyyy-MM-dd text, or null when it is no real calendar day. */
	static Calendar day(String s) {
		if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		Date d = f.parse(s, new ParsePosition(0));
		if (d == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		HttpServer server = start(port);
		System.out.println("UPRR stand-in at http://localhost:"
				+ server.getAddress().getPort() + "/uprr/");
	}
}
