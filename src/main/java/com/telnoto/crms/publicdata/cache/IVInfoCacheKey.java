/*
 * Cache key for any-dimension data: the base key with its data type fixed to "IV", plus a currency
 * field curr.
 */
package com.telnoto.crms.publicdata.cache;

/**
 * <p>
 * 任意维缓存键值对象
 * </p>
 *
 */
public class IVInfoCacheKey extends AbstractInfoCacheKey{	
	
	/**
	 * Currency value; keys that differ only here are separate cache entries.
	 */
	private String curr;
	
	public IVInfoCacheKey(String termStatusCacheType,String date,String bank,
			String curr,String crashName){
		super(termStatusCacheType,"IV",date,bank,crashName);
		this.curr = curr;
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("IVInfoCacheKey [curr=");
		buffer.append(curr);
		buffer.append(", bank=");
		buffer.append(bank);
		buffer.append(", crashName=");
		buffer.append(crashName);
		buffer.append(", date=");
		buffer.append(date);
		buffer.append(", termDataCacheType=");
		buffer.append(termDataCacheType);
		buffer.append(", termStatusCacheType=");
		buffer.append(termStatusCacheType);
		buffer.append(']');
		
		return buffer.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the base hash over the five shared fields and folds in curr with the same
		// multiplier.
		int result = super.hashCode();
		result = prime * result + ((curr == null) ? 0 : curr.hashCode());
		return result;
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base check already rejects null, other classes and differing shared fields, which
		// leaves only curr to compare.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		IVInfoCacheKey other = (IVInfoCacheKey) obj;
		if (curr == null) {
			if (other.curr != null)
				return false;
		} else if (!curr.equals(other.curr))
			return false;
		return true;
	}

	
	
	
}
