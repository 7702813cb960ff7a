/*
 * Pairs an index code with the IV value read for it.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * 任意维报表的一个指标值
 * </p>
 *
 */
public class IVDataDO {
	private String index;
	private double iv;

	public IVDataDO(String index, double iv) {
		this.index = index;
		this.iv = iv;
	}

	public String getIndex() {
		return index;
	}

	public double getIv() {
		return iv;
	}
}
