/*
 * Computes one indicator value for a condition through a fixed sequence, leaving the report id,
 * currency id and fetch SQL to subclasses. It finds the report's crash table, reads the report
 * status and refuses uninitialised reports. It then runs the subclass SQL against the report data
 * source for finished reports, or against the work data source otherwise, unless strict mode
 * forbids unfinished data.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.calc.query.QueryFactory;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.exception.FetchConditionMistakenException;
import com.telnoto.crms.publicdata.exception.ReportUnCreateException;
import com.telnoto.crms.publicdata.exception.UnFollowStrictFetchEndStatusDataException;
import com.telnoto.crms.publicdata.result.TermInnerResult;

import org.apache.log4j.Logger;

/**
 * <p>
 * 指标计算--程序上的处理相同过程的
 * </p>
 *
 */
public abstract class AbstractDataDisposal implements IDataDisposalable{
	private static final Logger log = Logger.getLogger(AbstractDataDisposal.class);

	protected AbstractDataDisposal(DBConnections db){
		this.db = db;
	}
	
	protected DBConnections db;
	protected abstract String getReportId(ICondition c);
	protected abstract String getCurrId(ICondition c);
	/**
	 * 拼接取数sql
	 * @param c
	 * @return
	 */
	protected abstract String getFetchDataSql(ICondition c,String crashName);
	
	public double getValue(ICondition c) throws ReportUnCreateException, UnFollowStrictFetchEndStatusDataException, FetchConditionMistakenException {
		com.telnoto.crms.publicdata.calc.query.IQuery query = QueryFactory.getInstance(c, this.db);
		String rptId = getReportId(c);  //由子类各自约束
		String crashName = query.getCrashTable(rptId, c.getDate());
		String status = "";
		// Reports with a currency dimension keep their status per currency as well, so the
		// four-argument lookup is needed there.
		if(query.isExistCurrDim(c)){
			 status = query.getStatus(rptId, c.getDate(), c.getBank(), getCurrId(c));
		}else{
			status = query.getStatus(rptId, c.getDate(),c.getBank());
		}
		
		
		if(query.isUninitStatus(status)){
			throw new ReportUnCreateException();
		}
		
		//封装取数sql
		String sql = getFetchDataSql(c,crashName);
		
		
		TermInnerResult rst = null;
		if(query.isEndStatus(status)){
			rst = query.getTermReportData(db.getReportJdbc(), sql, c, crashName);
		}else{
			if(db.isStrictFetechEndData()){
				throw new UnFollowStrictFetchEndStatusDataException();
			}else{
				rst = query.getTermReportData(db.getWorkJdbc(), sql, c, crashName);
			}
		}
		// A condition missing from the result is logged and yields 0 rather than an exception, so
		// 0 can mean either a real zero or no data.
		if(rst.containsKey(c)){
			return rst.get(c);
		}else{
			log.warn("condition:" + c + " is invalid,or others reasons, can't fetch number,default return 0. ");
			log.warn("currData status is :"+status+", fetchData sql is :"+sql);
			return 0;
		}
	}
	
	
}
