/*
 * Mutable cell of a result report: row, column, numeric value and text. It keeps Object's identity
 * equality, so two cells with the same content are still different objects, in a set or as map
 * keys.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * 结果报表的一个单元格：行号,列号,数值,文字(不为空即为指标)
 * </p>
 * 各行各自为一个对象,不按字段相等
 */
public class RHDataDO {
	private int rowNum;
	private int colNum;
	private double pv;
	private String pvStr;

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getColNum() {
		return colNum;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public double getPv() {
		return pv;
	}

	public void setPv(double pv) {
		this.pv = pv;
	}

	public String getPvStr() {
		return pvStr;
	}

	public void setPvStr(String pvStr) {
		this.pvStr = pvStr;
	}
}
