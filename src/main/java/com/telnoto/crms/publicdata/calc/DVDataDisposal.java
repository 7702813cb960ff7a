/*
 * Fetch strategy for vertical tables. It builds a query on the report's crash table that selects
 * the dimension column and every analysis column for the condition's date and bank, and adds the
 * currency when the report has that dimension.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.calc.query.DVQuery;
import com.telnoto.crms.publicdata.condition.DVCondition;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 纵表
 * </p>
 *
 */
public class DVDataDisposal extends AbstractDataDisposal{
	/**
	 * Static, so each construction replaces the query helper for every instance.
	 */
	private static DVQuery queryBuilder;
	protected DVDataDisposal(DBConnections db){
		super(db);
		queryBuilder = DVQuery.getInstance(db);
	}
	
	@Override
	protected String getFetchDataSql(ICondition c,String crashName) {
		String dvsql = "";
		DVCondition dvc = (DVCondition)c;
		StringBuffer sb = new StringBuffer();
		List anaColList = queryBuilder.getAnaColList(dvc.getReportId());
		for(Iterator iterator = anaColList.iterator();iterator.hasNext();){
			Map m = (Map) iterator.next();
			String anaCol = (String) m.values().toArray(new String[]{""})[0];
			sb.append(anaCol).append(',');
		}
		// Drops the trailing comma, so the columns C1 and C2 give C1,C2.
		sb.deleteCharAt(sb.length()-1);
		dvsql = "select "+queryBuilder.getDimCol(dvc.getReportId())+"," + sb.toString() + 
		" from "+crashName+"  where ddate ='"+ c.getDate() + "' and dbank_id ='" + c.getBank()  +"'";
		if(queryBuilder.isExistCurrDim(c)){
			dvsql = dvsql + " and dcurr_id='"+ dvc.getCurr() +"'";
		}
		return dvsql;
	}
	@Override
	protected String getReportId(ICondition c) {
		// Expects a DVCondition; both the report id and the currency come from it.
		DVCondition dc = (DVCondition) c;
		return dc.getReportId();
	}
	@Override
	protected String getCurrId(ICondition c) {
		return ((DVCondition)c).getCurr();
	}

	
}
