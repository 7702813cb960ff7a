/*
 * The column attribute of its parent, narrowed to one currency code, so that lookups can tell
 * currencies apart.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * 结果报表某列、某人行币种的指标属性
 * </p>
 *
 */
public class RHJrtjAttriDOX extends RHJrtjAttriDO {
	private String rhCurr;

	public RHJrtjAttriDOX(String reportId, int dataAttri, int colNum, String rhCurr) {
		super(reportId, dataAttri, colNum);
		this.rhCurr = rhCurr;
	}

	public String getRhCurr() {
		return rhCurr;
	}
}
