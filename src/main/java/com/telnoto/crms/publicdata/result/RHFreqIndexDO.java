/*
 * Record that ties an index code and a frequency to the id of the report holding that index. All
 * fields are set once in the constructor.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * 指标+频度对应的报表
 * </p>
 *
 */
public class RHFreqIndexDO {
	private String index;
	private String freq;
	private String reportId;

	public RHFreqIndexDO(String index, String freq, String reportId) {
		this.index = index;
		this.freq = freq;
		this.reportId = reportId;
	}

	public String getIndex() {
		return index;
	}

	public String getFreq() {
		return freq;
	}

	public String getReportId() {
		return reportId;
	}
}
