/*
 * Fetches RH index values. It maps an index plus period frequency to a report id through the
 * shared RHQuery. It then builds SQL that reads the row, column, numeric value and text value of
 * every cell for one date and bank from a snapshot table, with no currency filter.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.RHIndexCondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;

/**
*
*RH指标取数
*
*
*/

public class RHDataDisposal extends AbstractDataDisposal {
	/**
	 * Static, so each construction reassigns it, but RHQuery.getInstance returns the same object
	 * every time.
	 */
	private static com.telnoto.crms.publicdata.calc.query.RHQuery queryBuilder;

	protected RHDataDisposal(DBConnections db)
	{
		super(db);
		queryBuilder=com.telnoto.crms.publicdata.calc.query.RHQuery.getInstance(db);

	}

	public  String getReportId(ICondition c)
	{
		RHIndexCondition rhc=(RHIndexCondition) c;
       return queryBuilder.getReportId(rhc.getIndex(),rhc.getPeriodFreq());
	}

	public  String getFetchDataSql(ICondition c, String crashName)
	{
		return new StringBuilder("select row_num,col_num,pv,pv_str from ")
						.append(crashName)
						.append(" t where ddate ='")
						.append(c.getDate())
						.append("' and dbank_id ='")
						.append(c.getBank())
						.append("'")
						.toString();
	}

	protected String getCurrId(ICondition c)
	{
		// RH data has no currency here, so the currency id is the empty string.
		return "";
	}

}
