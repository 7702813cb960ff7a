/*
 * Type for cache keys, holding two shared cache-type name constants.
 */
package com.telnoto.crms.publicdata.cache;

public interface IInfoCacheKey {
	public static final String CACHE_TYPE_DATA = "cacheTypeData";
	public static final String CACHE_TYPE_STATUS = "cacheTypeStatus";
	
}
