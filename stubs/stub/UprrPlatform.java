/*
 * Stand-in for the UPRR platform, for tests and tries on this machine only (localhost).
 * The real platform commands agent programs on other machines and signs users in; this
 * program only answers its HTTP and Hessian calls, computing each answer from the request.
 * Start: java -cp "target/classes:target/test-classes:target/lib/*" stub.UprrPlatform [port]
 */
package stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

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

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		HttpServer server = start(port);
		System.out.println("UPRR stand-in at http://localhost:"
				+ server.getAddress().getPort() + "/uprr/");
	}
}
