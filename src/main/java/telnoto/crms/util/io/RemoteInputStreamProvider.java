/*
 * Opens a stream on a URL through URLConnection and adds the binary-transfer suffix to ftp URLs.
 * Malformed URLs and I/O errors are logged and return null instead of throwing.
 */
package telnoto.crms.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

/**
 * 远程Stream的读取方案.可以从某个URL获取Stream,
 * 通过{@link URLConnection}获取远程资源.
 */
public class RemoteInputStreamProvider implements InputStreamProvider {
	private static final Logger logger = Logger
			.getLogger(RemoteInputStreamProvider.class);
	String strUrl = null;

	public RemoteInputStreamProvider(String strUrl) {
		this.strUrl = strUrl;
	}

	/**
	 * A null strUrl throws NullPointerException at startsWith, and that exception is not caught.
	 */
	public InputStream getInputStream() {
		try {
			// ftp协议需要加上";type=i"以BINARY格式读取
			if (strUrl.startsWith("ftp") && !strUrl.endsWith(";type=i")) {
				// The suffix is written back into strUrl, so later calls find it already there and
				// do not append it again.
				strUrl += ";type=i";
			}
			URL url = new URL(strUrl);
			URLConnection urlConn = url.openConnection();
			 return urlConn.getInputStream();
		} catch (MalformedURLException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("getInputStream() - " + "URL fomat error!");
			}
			logger.error("getInputStream()", e);
		} catch (IOException e) {
			logger.error("getInputStream()", e);
		}
		return null;
	}

}
