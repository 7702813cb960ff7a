package telnoto.crms.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * LocalCache即某个缓存区的读取方案.
 * <p>
 * 一个内存的缓存区的输入流.可以从本地已有{@link InputStream}读取
 */
public class LocalBufferInputStreamProvider implements InputStreamProvider {
	private static final Logger logger = Logger
			.getLogger(LocalBufferInputStreamProvider.class);
	private ByteArrayOutputStream localBuffer = null;

	public LocalBufferInputStreamProvider() {
	}

	/**
	 * 读取Stream数据到缓存区中
	 */
	public void initStream(InputStream in) {
		localBuffer = new ByteArrayOutputStream();
		int b = -1;
		try {
			// Reads one byte at a time until end of stream; the stream passed in is not closed
			// here.
			for (b = in.read(); b != -1; b = in.read()) {
				localBuffer.write(b);
			}
		} catch (IOException e) {
			logger.error("initStream(InputStream)", e);
			// A half-read buffer is dropped, so getInputStream gives null, not truncated data.
			localBuffer = null;
		}
	}

	public InputStream getInputStream() {
		if (localBuffer != null) {
			// Each call returns a fresh stream over a copy, so the cache can be read many times.
			return new ByteArrayInputStream(localBuffer.toByteArray());
		}
		return null;
	}

	public byte[] getBytes() {
		// Throws NullPointerException if initStream has not been called or its read failed.
		return localBuffer.toByteArray();
	}
}
