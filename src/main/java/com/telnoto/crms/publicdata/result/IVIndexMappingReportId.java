/*
 * Links an IV index code to the id of the report that holds it, both set once in the constructor.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * IV指标对应的报表
 * </p>
 *
 */
public class IVIndexMappingReportId {
	private String reportId;
	private String index;

	public IVIndexMappingReportId(String reportId, String index) {
		this.reportId = reportId;
		this.index = index;
	}

	public String getReportId() {
		return reportId;
	}

	public String getIndex() {
		return index;
	}
}
