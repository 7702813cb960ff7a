/*
 * Fetches the body of a URL as a single string decoded as GBK. Addresses that begin with "https"
 * in any case go through an HttpsURLConnection, built with an explicitly loaded stream handler and
 * a socket factory from a fresh SSL context. Any other address goes through a commons-httpclient
 * GET. Every failure is logged as a warning rather than thrown, so callers get an empty string
 * when nothing was read.
 */
package telnoto.uprr.webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class UrlConnectService {

	private static Logger log = Logger.getLogger(UrlConnectService.class);

	public String getResult(String url) {
		InputStream in = null;
		String result = "";
		try {
			if (url.toLowerCase().indexOf("https") == 0) {
				SSLContext sc = SSLContext.getInstance("SSL");
				// the JVM's trusted certificates check the server
				sc.init(null, null, new SecureRandom());
				URLStreamHandler handler = null;
				try {
					handler = (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").newInstance();
				} catch (Exception e) {
					// Reached only when the first handler class cannot be loaded or instantiated;
					// if this one fails too, the outer catch logs it and "" is returned.
					handler = (URLStreamHandler) Class.forName("com.ibm.crypto.provider.safkeyring.Handler")
							.newInstance();
				}
				URL urlTemp = new URL(null, url, handler);
				HttpsURLConnection urlconn = (HttpsURLConnection) urlTemp.openConnection();
				// The factory has to be set before getInputStream opens the connection, or this
				// SSL context is not used.
				urlconn.setSSLSocketFactory(sc.getSocketFactory());
				in = urlconn.getInputStream();
				result = getString(in);
			} else {
				GetMethod gm = null;
				try {

					HttpClient hc = new HttpClient();
					gm = new GetMethod(url);
					hc.executeMethod(gm);
					byte[] bytes = gm.getResponseBody();
					result = new String(bytes, "gbk");
				} catch (Throwable e) {
					// The failure is swallowed here, so result stays "" and the outer catch never
					// sees it.
					log.warn(e.getMessage(), e);

				} finally {
					if (gm != null) {
						gm.releaseConnection();
					}
				}
			}
		} catch (Throwable e) {
			log.warn("UrlConnectService commu failed.", e);

		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable e) {
				log.warn(e.getMessage(), e);
			}
		}
		return result;
	}

	private String getString(InputStream in) throws IOException {
		String result = "";
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "GBK"));
		String temp = "";
		while ((temp = br.readLine()) != null) {
			// readLine strips line terminators, so "a\nb" comes back as "ab".
			result += temp;
		}
		return result;
	}
}
