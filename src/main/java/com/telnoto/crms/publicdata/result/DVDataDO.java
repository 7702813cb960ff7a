/*
 * One row of a DV table: the dimension value and its analysis column values, kept in column order.
 */
package com.telnoto.crms.publicdata.result;

import java.util.List;

/**
 * <p>
 * 纵表的一行：维度值和各分析栏位的值(按栏位顺序)
 * </p>
 *
 */
public class DVDataDO {
	private String dim;
	private List anaColList;

	public DVDataDO(String dim, List anaColList) {
		this.dim = dim;
		this.anaColList = anaColList;
	}

	public String getDim() {
		return dim;
	}

	public List getAnaColList() {
		return anaColList;
	}
}
