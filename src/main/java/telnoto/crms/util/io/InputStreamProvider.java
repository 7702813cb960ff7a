package telnoto.crms.util.io;

import java.io.InputStream;

/**
 * 一个接口,表示可以给出一个InputStream.
 * <p>
 * 用于标识这样的情况, 如XML的备份还原功能,可能源数据和目标数据的来源不同(文件,数据,远程网络资源...);
 * 再如根据类路径ClassPath下的某个XML文件.
 * <p>
 * 调用者根据特定实现类的方法可以获取到一个InputStream,具体实现方式可以有:
 * <ul>
 * <li/>根据文件名
 * <li/>根据远程资源URL
 * <li/>已有LocalCache
 * <li/>...
 * </ul>
 */
public interface InputStreamProvider {
	/**
	 * Implementations here return null instead of throwing when no stream can be obtained.
	 */
	public InputStream getInputStream();
}
