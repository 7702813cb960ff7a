/*
 * Currency-aware variant of RHQuery. Its own static column map adds curr_id to the key, and
 * getTermReportData caches results per date, bank and table-plus-currency, so the same SQL result
 * is re-labelled for each requested currency. Pairing works as in RHQuery: rows with pv_str name
 * an index, unlabelled cells on the same row_num carry values, and each value is tagged with the
 * data attribute of its report, column and currency. The first getInstance call loads both the
 * column map and the index/frequency-to-report mapping from the metadata source.
 */
package com.telnoto.crms.publicdata.calc.query;

import com.telnoto.crms.publicdata.cache.DataCacheMananger;
import com.telnoto.crms.publicdata.cache.IInfoCacheKey;
import com.telnoto.crms.publicdata.cache.RHInfoCacheKey;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.RHIndexConditionX;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.result.RHDataDO;
import com.telnoto.crms.publicdata.result.RHJrtjAttriDOX;
import com.telnoto.crms.publicdata.result.TermInnerResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

/**
 *
 * RH类指标数据查询
 *
 *
 */
public class RHQueryX extends AbstractQuery {

	private static RHQueryX rhq=null;
	private RHQueryX(DBConnections db)
	{
		super(db);
	}
	/**
	 * Synchronized so that only one instance is built and the static maps are loaded once; db
	 * arguments on later calls are ignored.
	 */
	public static synchronized RHQueryX getInstance(DBConnections db)
	{
		if(rhq==null)
		{
			rhq=new RHQueryX(db);
			DataSource metaJdbc=db.getMetaJdbc();
			initClmRptIdMappingDataAttriMap(metaJdbc);
			//初始化指标和报表为日频或者是月频的关联关系
			initIndexFreqMappingRptIdMap(metaJdbc);

		}
		return rhq;
	}
	private static final String[] JRTJ_ATTRI_COLUMN={"report_id", "data_attr", "col_num","curr_id"};
	/**
	 * Separate from RHQuery's map. The key is report id, column number and currency appended with
	 * no separator, so report R7, column 3, currency C gives "R73C".
	 */
	private static Map clmRptIdMappingDataAttriMap=new HashMap();
	private static void initClmRptIdMappingDataAttriMap(DataSource metaJdbc)
	{
		List	jrtjClmAtriList=new ArrayList();
		String sql="select T.REPORT_ID,T.DATA_ATTR,T.COL_NUM ,t.curr_id from jrtj_report_clm_info t";
		MappingSqlQuery ms =new MappingSqlQuery(metaJdbc,sql)
		{
			protected Object mapRow(ResultSet rs, int rowNum)throws SQLException{

				return new RHJrtjAttriDOX(
						rs.getString(JRTJ_ATTRI_COLUMN[0]),
						rs.getInt(JRTJ_ATTRI_COLUMN[1]),
						rs.getInt(JRTJ_ATTRI_COLUMN[2]),
						rs.getString(JRTJ_ATTRI_COLUMN[3]));
			}
		};
	 ms.compile();
	 jrtjClmAtriList=ms.execute();
	 Iterator iterator=jrtjClmAtriList.iterator();
		while(iterator.hasNext())
		{
			RHJrtjAttriDOX dox=(RHJrtjAttriDOX) iterator.next();
			clmRptIdMappingDataAttriMap.put((new StringBuilder(String.valueOf(dox.getReportId()))).append(dox.getColNum())
					.append(dox.getRhCurr()).toString(), String.valueOf(dox.getDataAttri()));
		}
	}

	public TermInnerResult getTermReportData(DataSource jdbc,String sql,ICondition c,String crashName)
	{
		RHIndexConditionX rhc=(RHIndexConditionX)c;
		String reportId="";
		String dataAttri="";
		DataCacheMananger dcm=DataCacheMananger.getInstance();
		TermInnerResult result=new TermInnerResult();
		// Appending the currency to the table name gives each currency its own cache entry, even
		// though the SQL has no currency filter and is the same for all of them.
		RHInfoCacheKey termDataCacheKey=new RHInfoCacheKey(IInfoCacheKey.CACHE_TYPE_DATA,c.getDate(),c.getBank(),crashName+rhc.getRhCurr());
		if(!dcm.containsKey(termDataCacheKey))
		{
			List list2=getDataList(jdbc, sql);
			Set is=new HashSet();

			Iterator iterator=list2.iterator();
			while(iterator.hasNext())
			{
				RHDataDO dox=(RHDataDO) iterator.next();
				if(dox.getPvStr()!=null)//不为空表名为指标
				{
					is.add(dox);
				}
			}
			Iterator iterator1=is.iterator();
			 while(iterator1.hasNext())
			 {
				 RHDataDO indexdo=(RHDataDO) iterator1.next();
				 Iterator iter2=list2.iterator();
				 while(iter2.hasNext())
				 {
					 RHDataDO dox2=(RHDataDO) iter2.next();
					 if(dox2.getPvStr()==null&&indexdo.getRowNum()==dox2.getRowNum())
					 {
						 reportId = getReportId(rhc.getIndex(),rhc.getPeriodFreq());
						// The condition's currency must match the curr_id stored for the column;
						// otherwise dataAttri is null.
						dataAttri =(String) clmRptIdMappingDataAttriMap.get((new StringBuilder(String.valueOf(reportId)))
								.append(dox2.getColNum()).append(rhc.getRhCurr()).toString());
						 // Keys carry the requested currency, so lookups must use an
						 // RHIndexConditionX with the same currency.
						 result.put(new RHIndexConditionX(indexdo.getPvStr(),
								 dataAttri,
								 c.getDate(),c.getBank(),
								 rhc.getPeriodFreq(),rhc.getRhCurr())
								 , new Double(dox2.getPv()));
					 }
				 }
			 }
			dcm.put(termDataCacheKey, result);
			return result;
		}
		result=(TermInnerResult) dcm.get(termDataCacheKey);
		return result;

	}

	/**
	 * Always false, because currency is handled through the cache key and column map instead of a
	 * SQL filter.
	 */
	public boolean isExistCurrDim(ICondition c)
	{
		return false;
	}

}
