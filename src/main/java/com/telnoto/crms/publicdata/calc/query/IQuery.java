/*
 * Contract for index data queries. Implementations load and cache one term's data from a snapshot
 * table, find the snapshot table and report status, and tell whether a report has a currency
 * dimension.
 */
package com.telnoto.crms.publicdata.calc.query;

import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.result.TermInnerResult;

import javax.sql.DataSource;

/**
*
*指标数据查询
*
*
**/

public interface IQuery {
	public TermInnerResult getTermReportData(DataSource jdbc, String sql,ICondition c,String crashName) ;
	public String getCrashTable(String  reportId,String date);
	public  String getStatus(String rptId,String date,String bank);
	public boolean isExistCurrDim(ICondition c);
	public String getStatus(String rptId, String date, String bank, String curr);
	/**
	 * These two checks classify a status string as returned by getStatus.
	 */
	public boolean isEndStatus(String status);
	public boolean isUninitStatus(String status);

}
