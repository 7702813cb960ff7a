/*
 * Wraps one parsed dom4j document and answers XPath lookups, caching each result by its XPath
 * string so the tree is searched once per expression.
 */
package telnoto.crms.util.xml;

import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 封装了对一个特定xml文件的操作
 * 
 * Config.java
 *
 */
public class Config {

	/**
	 * xml 解析之后的document
	 */
	private Document document = null;
	
	/**
	 * 缓存从xml中读取的值
	 */
	private HashMap cache = new HashMap();
	
	public Config(final Document document) {
		this.document = document;
	}
	
	interface ValueProvider {
		public String getValue(String key);
	}
	
    /**
     * Double-checked lookup: reading the map again under the lock keeps two threads from both
     * calling the provider for the same key.
     */
    private String getCache(String key, ValueProvider provider) {
    	String value = (String) cache.get(key);
	    if (value == null) {
	      synchronized(cache) {
	    	value = (String) cache.get(key);
	        if (value == null) {
	          value = provider.getValue(key);
	          // A null result is stored too, but reads back as null, so that key is looked up
	          // again on the next call.
	          cache.put(key, value);
	        }
	      }
	    }
	    return value;
    }
	
	public String getXpathValue(final String xpath) {
		
		String value = getCache(xpath, new ValueProvider() {
			
			public String getValue(String xpath) {
				try {
					Element root = document.getRootElement(); 		//得到xml文件的根节点     
					Node node = root.selectSingleNode(xpath);
					// If no node matches, the call on node throws, the catch prints it and null is
					// returned.
					return node.getStringValue().trim();
				} catch(Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
		});
		
		return value;
		
	}

}
