/*
 * Value object used as a key for cached indicator data, identified by five strings: the status and
 * data cache types, the date, the bank and a crash table name. equals() and hashCode() both use
 * all five fields and treat two nulls as equal, so two keys built from the same values find the
 * same cache entry, and toString() lists the fields for logs.
 */
package com.telnoto.crms.publicdata.cache;

/**
 * <p>
 * 指标公用数据缓存-键值对象
 * </p>
 *
 */
public class AbstractInfoCacheKey implements IInfoCacheKey{
	protected String termDataCacheType;
	protected String bank;
	protected String date;
	protected String crashName; 
	protected String termStatusCacheType;
	
	
	 
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("AbstractInfoCacheKey [bank=");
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
	
	
	/**
	 * Argument order differs from field order: status type, data type, date, bank, then crash
	 * table name.
	 */
	public AbstractInfoCacheKey(String termStatusCacheType,String termDataCacheType,String date,String bank,String crashName){
		this.termStatusCacheType = termStatusCacheType;
		this.termDataCacheType = termDataCacheType;
		this.bank = bank;
		this.date = date;
		this.crashName = crashName;
	}
	
	
	/**
	 * Standard 31-multiplier hash over the same five fields that equals() compares, taken in the
	 * order bank, crashName, date, termDataCacheType, termStatusCacheType.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bank == null) ? 0 : bank.hashCode());
		result = prime * result
				+ ((crashName == null) ? 0 : crashName.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime
				* result
				+ ((termDataCacheType == null) ? 0 : termDataCacheType
						.hashCode());
		result = prime
				* result
				+ ((termStatusCacheType == null) ? 0 : termStatusCacheType
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so keys of different subclasses never match even
		// when their fields are equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractInfoCacheKey other = (AbstractInfoCacheKey) obj;
		if (bank == null) {
			if (other.bank != null)
				return false;
		} else if (!bank.equals(other.bank))
			return false;
		if (crashName == null) {
			if (other.crashName != null)
				return false;
		} else if (!crashName.equals(other.crashName))
			return false;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (termDataCacheType == null) {
			if (other.termDataCacheType != null)
				return false;
		} else if (!termDataCacheType.equals(other.termDataCacheType))
			return false;
		if (termStatusCacheType == null) {
			if (other.termStatusCacheType != null)
				return false;
		} else if (!termStatusCacheType.equals(other.termStatusCacheType))
			return false;
		return true;
	}
}
