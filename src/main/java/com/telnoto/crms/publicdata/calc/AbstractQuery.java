/*
 * Shared database lookups for indicator queries: which reports have a currency dimension, the
 * crash table for a report and date, report status, the report for an indicator and frequency, and
 * the mapping of data rows. db, rptCurrList and the indicator map are static, so each construction
 * replaces db for all instances and all instances share one currency list. Crash table names and
 * the currency list are kept in DataCacheMananger, so repeated calls skip the database until the
 * entry is evicted or cleared.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.cache.DataCacheMananger;
import com.telnoto.crms.publicdata.cache.MetaDataCacheKey;
import com.telnoto.crms.publicdata.calc.query.IQuery;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.result.RHDataDO;
import com.telnoto.crms.publicdata.result.RHFreqIndexDO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.object.MappingSqlQuery;

public abstract class AbstractQuery implements IQuery{
	private static final Logger log = Logger.getLogger(AbstractQuery.class);
	protected static DBConnections db;
	protected static List rptCurrList;
	
	
	//rptCurrList一旦赋值则必然为非空对象
	protected AbstractQuery(DBConnections db){
		this.db=db;
		MetaDataCacheKey metaDataCacheKey = new MetaDataCacheKey(DataCacheMananger.META_REPORTID_MAPPING_CURR_CACHE);
		if(!DataCacheMananger.getInstance().containsKey(metaDataCacheKey)){
			//缓存并无对此数据,故取之
			rptCurrList = new ArrayList();
			
			// Each row is a map with the single report_id column, and the first value of each row
			// is taken as the report id.
			List tempRptCurrList = db.getMetaJdbcTemplate().queryForList("select report_id from column_meta where column_id='Dcurr_id'");
			//含币种维度的报表id存入rptCurrList
			for(Iterator iterator = tempRptCurrList.iterator();iterator.hasNext();){
				Map m = (Map) iterator.next();
				rptCurrList.add(m.values().toArray(new String[]{""})[0]);
			}
			DataCacheMananger.getInstance().put(metaDataCacheKey, rptCurrList);
			return ;
		}
		rptCurrList = (List) DataCacheMananger.getInstance().get(metaDataCacheKey);
	}

	/**
	 * 获取崩溃表
	 * @param reportId
	 * @param date
	 * @return
	 */
	public String getCrashTable(String reportId,String date){
		// The cache key is the report id and the date joined as one string.
		MetaDataCacheKey metaDataCacheKey = new MetaDataCacheKey(reportId+date);
		//---先判断缓存对象里有没有
		if(DataCacheMananger.getInstance().containsKey(metaDataCacheKey)){
			return (String) DataCacheMananger.getInstance().get(metaDataCacheKey);
			//如若无,则查询数据库获取
		}else{
			String dbtype = "";
			Connection conn = null;
			try{
				conn = db.getMetaJdbc().getConnection();
				// The product name picks the date syntax below; if the connection fails it stays
				// empty and the plain comparison is used.
				dbtype = conn.getMetaData().getDatabaseProductName();
			}catch (SQLException e) {
				log.error("SQL Connection  Failed ."+e.getMessage());
			}finally{
				if(conn != null){
					try {
						conn.close();
					} catch (SQLException e) {
						log.error("SQL Connection close Failed ."+e.getMessage());
					}
				}
			}
			String sql = " select crashed_report_name from report_crash where report_id=?";
			// Only the exact name "Oracle" gets the Oracle date mask, any name containing
			// "Informix" gets the Informix mask, and all other databases bind the date strings
			// directly.
			if(dbtype.equals("Oracle")){
				sql = sql.concat(" and start_date <= to_Date(?,'YYYY-MM-DD') and end_date >= to_Date(?,'YYYY-MM-DD')");
			}else if(dbtype.matches(".*Informix.*")){
				sql = sql.concat(" and start_date <= to_Date(?,'%Y-%m-%d') and end_date >= to_Date(?,'%Y-%m-%d')");
			}else {
				sql = sql.concat(" and start_date <= ? and end_date >= ?");
			}
			Map mm = null;
			try{
				// queryForMap expects exactly one row, so zero or several matching crash-table
				// periods end in a DataAccessException, which is logged with the SQL and rethrown.
				mm = db.getMetaJdbcTemplate().queryForMap(sql, new Object[]{reportId, date, date});
			}catch(DataAccessException e){
				log.error("Query Report's crashTable Name Failed. sql: " + sql);
				throw e;
			}
			String crach = (String) mm.get("crashed_report_name");
			DataCacheMananger.getInstance().put(metaDataCacheKey, crach);
			return crach;
		}
	}


	/**
	 * 获取报表状态
	 * @param rptId
	 * @param date
	 * @param bank
	 * @return
	 */
	public String getStatus(String rptId,String date,String bank){
		String statusSql = "select status_id from report_status_info1 where report_id=? and base_dim1=? and base_dim2=?";
		// Bank is bound to base_dim1 and date to base_dim2.
		return queryStatus(statusSql, new Object[]{rptId, bank, date}); //需要先isUninitStatus()、然isEndStatus();
	}
	/**
	 * 查询报表状态,查不到时返回空串
	 * @param statusSql
	 * @param args
	 * @return
	 */
	private String queryStatus(String statusSql, Object[] args) {
		String status = null;
		Map statusM = null;
		try{
			statusM = db.getMetaJdbcTemplate().queryForMap(statusSql, args);
		}catch(DataAccessException e){
			log.warn("Query Report Status Failed: NO status. sql:" + statusSql);
			status = "";
		}
		if(statusM!=null){
			status = (String) statusM.get("status_id");
		}else{
			status = "";
		}
		return status;
	}
	public String getStatus(String rptId,String date,String bank,String curr){
		String statusSql = "select status_id from report_status_info1 where report_id=? and base_dim1=? and base_dim2=? and base_dim3=?";
		// With a currency, base_dim2 holds the currency and the date moves to base_dim3.
		return queryStatus(statusSql, new Object[]{rptId, bank, curr, date});
	}

	public boolean isEndStatus(String status) {
		// The comparison is case-insensitive, so "END" and "End" also count as finished.
		return status.equalsIgnoreCase("end") ;
	}
	/**
	 * 状态为空即报表未初始化
	 * @param status
	 */
	public boolean isUninitStatus(String status) {
		// Null, empty and whitespace-only values all count as uninitialised.
		return StringUtils.isBlank(status);
	}

	private static final String[] FREQ_INDEX_MAPPING_COLUMN = {"index_id","period_freq","report_id"};
	/**
	 * Keyed by index id joined with frequency; index A01 with frequency M gives the key A01M. It
	 * is filled only by initIndexFreqMappingRptIdMap, so lookups return null before that runs or
	 * for unknown pairs.
	 */
	private static Map indexFreqMappingRptIdMap = new HashMap();
	public String getReportId(String index,String freq){
		return (String) indexFreqMappingRptIdMap.get(index+freq);
	}
	/**
	 * 指标码届+频度对应报表
	 * @param metaJdbc
	 */
	protected static void initIndexFreqMappingRptIdMap(DataSource metaJdbc) {
		List indexFreqMappingRptIdList = new ArrayList();
		String sql = "select DISTINCT tt.index_id ,a.period_freq ,a.report_id from index_lib tt inner join report_meta a on tt.report_id = a.report_id  " +
				"inner join jrtj_freq_verify_relation b  on  a.period_freq = b.OBJ_freq " +
				" where tt.SYSTEM_ID ='JRTJ' ";

		MappingSqlQuery ms = new MappingSqlQuery(metaJdbc, sql) {
			protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new RHFreqIndexDO(rs.getString(FREQ_INDEX_MAPPING_COLUMN[0]),
						rs.getString(FREQ_INDEX_MAPPING_COLUMN[1]),rs.getString(FREQ_INDEX_MAPPING_COLUMN[2]));
			}
		};
		ms.compile();
		indexFreqMappingRptIdList = ms.execute();
		// Entries are added to the existing map without clearing it, and a later row with the same
		// index and frequency overwrites an earlier report id.
		for(Iterator iterator = indexFreqMappingRptIdList.iterator();iterator.hasNext();){
			RHFreqIndexDO dox = (RHFreqIndexDO) iterator.next();
			indexFreqMappingRptIdMap.put(dox.getIndex()+dox.getFreq(), dox.getReportId());
		}
	}
	
	//row_num,col_num,pv,pv_str
	private static final String[] TERMDATA_COLUMN = {"row_num","col_num","pv","pv_str"};

	protected List getDataList(DataSource jdbc,String sql) {
		MappingSqlQuery ms = new MappingSqlQuery(jdbc, sql) {
			protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				RHDataDO dox = new RHDataDO();
				dox.setRowNum(rs.getInt(TERMDATA_COLUMN[0]));
				dox.setColNum(rs.getInt(TERMDATA_COLUMN[1]));
				// JDBC getDouble gives 0.0 for a SQL NULL pv, while getString keeps a NULL pv_str
				// as null.
				dox.setPv(rs.getDouble(TERMDATA_COLUMN[2]));
				dox.setPvStr(rs.getString(TERMDATA_COLUMN[3]));
				return dox;
			}
		};
		ms.compile();
		return ms.execute();
	}
		
}
