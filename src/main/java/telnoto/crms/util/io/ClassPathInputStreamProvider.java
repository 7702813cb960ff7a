/*
 * Opens a class path resource through this class's class loader; getResourceAsStream returns null
 * when no resource matches the path.
 */
package telnoto.crms.util.io;

import java.io.InputStream;

/**
 * classPath的路径读取方案.
 * <p>
 * 通过ClassPath(类路径)下的某个文件来读取InputStream的一种方案.
 */
public class ClassPathInputStreamProvider implements InputStreamProvider {
	private String classPath = null;//相对与类路径的相对文件路径

	public ClassPathInputStreamProvider(String classPath) {
		this.classPath = classPath;
	}

	public InputStream getInputStream() {
		return getClass().getClassLoader().getResourceAsStream(classPath);
	}

}
