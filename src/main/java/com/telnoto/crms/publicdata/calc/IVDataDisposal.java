/*
 * Fetches IV index values. It resolves an index's report id through the shared IVQuery and builds
 * the SQL that reads iv values for one date and bank from a given snapshot table. A currency
 * filter is added only when that report has a currency dimension.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.IVIndexCondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;

/**
*
*IV指标取数
*
*
*/

public class IVDataDisposal extends AbstractDataDisposal  {
	private com.telnoto.crms.publicdata.calc.query.IVQuery queryBuilder;

	protected IVDataDisposal(DBConnections db)
	{
		super(db);
		// Every instance holds the same IVQuery, because getInstance builds it once and returns
		// that object on each later call.
		queryBuilder=com.telnoto.crms.publicdata.calc.query.IVQuery.getInstance(db);
	}

	public  String getReportId(ICondition c)
	{
		IVIndexCondition ivc=(IVIndexCondition)c;
	   // Null when the index has no entry in IVQuery's index-to-report map.
	   return queryBuilder.getReportId(ivc.getIndex());
	}

	public  String getFetchDataSql(ICondition c, String crashName)
	{
		String ivsql="";
		IVIndexCondition ivc=(IVIndexCondition)c;
		// For table T, date D, bank B and currency C, this branch yields select
		// index_id,ddate,dbank_id,iv from T  where ddate ='D' and dbank_id ='B' and dcurr_id='C'.
		if(queryBuilder.isExistCurrDim(c))
		{
			//当报表存在币种维度时,从数据快照中拿出币种数据
			 ivsql = new StringBuilder("select index_id,ddate,dbank_id,iv from ")
					.append(crashName)
					.append("  where ddate ='")
					.append(c.getDate())
					.append("' and dbank_id ='")
					.append(c.getBank())
					.append("' and dcurr_id='")
					.append(ivc.getCurr())
					.append("'").toString();
		}
		else
		{
			//当报表不存在币种维度时,不按币种过滤
			 ivsql = new StringBuilder("select index_id,ddate,dbank_id,iv from ")
					.append(crashName)
					.append("  where ddate ='")
					.append(c.getDate())
					.append("' and dbank_id ='")
					.append(c.getBank())
					.append("'").toString();

		}

		return ivsql;
	}

	protected String getCurrId(ICondition c)
	{
		IVIndexCondition ivc=(IVIndexCondition)c;
		return ivc.getCurr();
	}

}
