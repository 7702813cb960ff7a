/*
 * Loads XML files into Config objects and keeps one per file name for the life of the class, so
 * edits to a file are seen only after a restart. getConfig opens the stream through getInuptStream
 * and parses it with external entities and external DTD loading turned off. It then wraps the
 * document and caches it. A failed parse returns null without caching, so the next call for that
 * name tries again.
 */
package telnoto.crms.util.xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

/**
 * xml文件操作通用类
 * 
 * ConfigManager.java
 *
 */
public final class ConfigManager {

	/** 缓存读取的xml文件 如果xml需要修改，就必须关闭程序，重新读取 */
	private static Hashtable cache = new Hashtable();
	
	/**
	 * 根据配置文件相对路径,获取配置的操作类
	 */
	public static Config getConfig(final String fileName){
		
		Config config = (Config) cache.get(fileName);
		
	    if (config == null) {
	      // Same double-checked pattern as in Config: the second get under the lock stops two
	      // threads from parsing the same file twice.
	      synchronized(cache) {
	    	config = (Config) cache.get(fileName);
	        if (config == null) {
	           InputStream is = getInuptStream(fileName);
	           Document document = null ;
	           SAXReader reader = new SAXReader();
	           try {
	        	   // 禁止解析外部实体
	        	   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	   reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	   reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	           } catch (Exception e) {
	        	   // 解析器不支持时按默认设置继续
	           }
	           try {
	        	   document = reader.read(is);
	           } catch (Exception e) {
	        	   e.printStackTrace();
	           }
	           if(document==null){
	        	   return null;
	           }
	           config = new Config(document);
	           cache.put(fileName, config);
	        }
	        return config;
	      }
	    }
	    return config;
		
	}
	
	/**
	 * 获取配置文件的input stream
	 */
	private static InputStream getInuptStream(String fileName){
		
		try {
			InputStream is = new FileInputStream(fileName);
			if (is == null) {
				is = fileName.getClass().getResourceAsStream(fileName);
			}
			return is;
		} catch (FileNotFoundException e) {
			// When no file exists at that path, the name is tried as a resource relative to this
			// class instead.
			return ConfigManager.class.getResourceAsStream(fileName);
		}		
		
	}
	
}
