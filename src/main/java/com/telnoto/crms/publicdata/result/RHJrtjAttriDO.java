/*
 * Record of one column's attribute in a result report: the report id, an int attribute code and
 * the column number, all set once in the constructor.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * 结果报表某列的指标属性
 * </p>
 *
 */
public class RHJrtjAttriDO {
	private String reportId;
	private int dataAttri;
	private int colNum;

	public RHJrtjAttriDO(String reportId, int dataAttri, int colNum) {
		this.reportId = reportId;
		this.dataAttri = dataAttri;
		this.colNum = colNum;
	}

	public String getReportId() {
		return reportId;
	}

	public int getDataAttri() {
		return dataAttri;
	}

	public int getColNum() {
		return colNum;
	}
}
