package telnoto.uprr.webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
				// accepts any server certificate
				TrustManager[] trustMgr = new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] certs, String authType)
							throws java.security.cert.CertificateException {
						// cert is trusted
					}

					public void checkServerTrusted(X509Certificate[] certs, String authType)
							throws java.security.cert.CertificateException {
						// cert is trusted
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} };
				sc.init(null, trustMgr, new SecureRandom());
				URLStreamHandler handler = null;
				try {
					handler = (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").newInstance();
				} catch (Exception e) {
					handler = (URLStreamHandler) Class.forName("com.ibm.crypto.provider.safkeyring.Handler")
							.newInstance();
				}
				URL urlTemp = new URL(null, url, handler);
				HttpsURLConnection urlconn = (HttpsURLConnection) urlTemp.openConnection();
				urlconn.setSSLSocketFactory(sc.getSocketFactory());
				urlconn.setHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				});
				in = urlconn.getInputStream();
				result = getString(in);
			} else {
				try {

					HttpClient hc = new HttpClient();
					GetMethod gm = new GetMethod(url);
					hc.executeMethod(gm);
					byte[] bytes = gm.getResponseBody();
					result = new String(bytes, "gbk");
				} catch (Throwable e) {
					log.warn(e.getMessage(), e);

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
			result += temp;
		}
		return result;
	}
}
