/*
 * Cache key for result-report data: the base key with its data type fixed to "RH" and no extra
 * fields.
 */
package com.telnoto.crms.publicdata.cache;

/**
 * <p>
 * 结果报表缓存键值对象
 * </p>
 *
 */
public class RHInfoCacheKey extends AbstractInfoCacheKey {
	
	public RHInfoCacheKey(String termStatusCacheType,String date,String bank,
			String crashName){
		super(termStatusCacheType,"RH",date,bank,crashName);
	}
	
}
