/*
 * Key for the metadata cache. Two keys are equal, and hash alike, exactly when their names are
 * equal or both null, so a new key built from the same name finds an entry stored under an earlier
 * key.
 */
package com.telnoto.crms.publicdata.cache;

/**
 * <p>
 * 元数据缓存键值对象,以名称区分
 * </p>
 *
 */
public class MetaDataCacheKey implements IInfoCacheKey {
	private String metaName;
	
	public MetaDataCacheKey(String metaName){
		this.metaName = metaName;
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("MetaDataCacheKey [metaName=");
		buffer.append(metaName);
		buffer.append(']');
		
		return buffer.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((metaName == null) ? 0 : metaName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class is compared, not instanceof, so an instance of a subclass never equals a
		// plain key.
		if (getClass() != obj.getClass())
			return false;
		MetaDataCacheKey other = (MetaDataCacheKey) obj;
		if (metaName == null) {
			if (other.metaName != null)
				return false;
		} else if (!metaName.equals(other.metaName))
			return false;
		return true;
	}
}
