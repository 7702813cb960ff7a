/*
 * Process-wide cache for query metadata and data, held in one static synchronized LRU map of 100
 * entries by default, so putting into a full map drops the least recently used entry.
 * getInstance() returns a lazily created singleton, but the map itself is static, so clear() and
 * every instance act on the same entries.
 */
package com.telnoto.crms.publicdata.cache;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

/**
 * <p>
 * 关于查询元数据及数据的缓存
 * </p>
 *
 */
public class DataCacheMananger {
	
	private static int cacheSize = 100;
	private static Map cache = Collections.synchronizedMap(new LRUMap(cacheSize));
	private static DataCacheMananger dm;
	
	public final static String META_INDEX_MAPPING_REPORT_ID_CACHE = "indexMappingReportId";
	public final static String META_REPORTID_MAPPING_CURR_CACHE = "reportIdMappingCurr";
	public final static String META_REPORT_KEY_STATUS_CACHE = "reportKeyStatus";
	
	private DataCacheMananger(){}
	
	public static synchronized DataCacheMananger getInstance(){
		if(dm == null){
			dm = new DataCacheMananger();
		}
		return dm;
	}
	public static void clear(){
		cache.clear();
	}
	/**
	 * 缓存size
	 * @param cacheSize
	 */
	public void setCacheSize(int cacheSize) {
		DataCacheMananger.cacheSize = cacheSize;
		// Entries are copied into a new map of the new size while the old map is locked.
		LRUMap resized = new LRUMap(cacheSize);
		synchronized (cache) {
			resized.putAll(cache);
		}
		cache = Collections.synchronizedMap(resized);
	}



	public boolean containsKey(IInfoCacheKey c){
		return cache.containsKey(c);
	}
	public Object get(IInfoCacheKey c){
		return cache.get(c);
	}
	public Object put(IInfoCacheKey key,Object value){
		return cache.put(key, value);
	}
	
}
