/*
 * Loads IV index data. On first use only, getInstance builds one shared instance and reads the
 * index-to-report mapping from the metadata source into a static map, which is also published to
 * DataCacheMananger. getTermReportData runs the given SQL once per date, bank, currency and
 * snapshot table, turns each row into a value keyed by IVIndexCondition, and caches the
 * TermInnerResult so later calls reuse it. isExistCurrDim uses the mapping to tell whether an
 * index's report carries a currency.
 */
package com.telnoto.crms.publicdata.calc.query;

import com.telnoto.crms.publicdata.cache.DataCacheMananger;
import com.telnoto.crms.publicdata.cache.IInfoCacheKey;
import com.telnoto.crms.publicdata.cache.IVInfoCacheKey;
import com.telnoto.crms.publicdata.cache.MetaDataCacheKey;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.IVIndexCondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.result.IVDataDO;
import com.telnoto.crms.publicdata.result.IVIndexMappingReportId;
import com.telnoto.crms.publicdata.result.TermInnerResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

/**
*
* IV指标数据查询
*
*
*/

public class IVQuery extends AbstractQuery {


	private static IVQuery ivq;
	private IVQuery(DBConnections db)
	{
		super(db);
	}
/**
 * 查询期数据并缓存结果
 */

public TermInnerResult getTermReportData(DataSource jdbc, String sql,ICondition c,String crashName)
{
	TermInnerResult rst = new TermInnerResult();
	IVIndexCondition ivc=(IVIndexCondition)c;
	DataCacheMananger dcm=DataCacheMananger.getInstance();
	// The key holds date, bank, currency and table name but not the SQL text, so a second call
	// with the same four values returns the cached result even if sql differs.
	IVInfoCacheKey termDataCacheKey=new IVInfoCacheKey(IInfoCacheKey.CACHE_TYPE_DATA,c.getDate(),c.getBank(),ivc.getCurr(),crashName);
	if(!dcm.containsKey(termDataCacheKey))
	{
		List l=getDataList(jdbc, sql);
		Iterator iterator=l.iterator();
		while(iterator.hasNext())
		{
			IVDataDO dox=(IVDataDO) iterator.next();
			// Each row's index id is combined with the requested date, bank and currency, so all
			// entries share those three values and differ only by index.
			rst.put(new IVIndexCondition(dox.getIndex(),c.getDate(),c.getBank(),ivc.getCurr()),new Double(dox.getIv()));
		}
		dcm.put(termDataCacheKey, rst);


		return rst;
	}
	rst =(TermInnerResult) dcm.get(termDataCacheKey);
	return rst ;
}
protected List getDataList(DataSource jdbc, String sql)
{
	MappingSqlQuery ms=new MappingSqlQuery(jdbc,sql)
	{

		@Override
		protected Object mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			return new IVDataDO(
					rs.getString(TERMDATA_COLUMN[0]),
					rs.getDouble(TERMDATA_COLUMN[1]));
		}
		
	};
	ms.compile();
	return ms.execute();
	
}
private static Map indexRptIdMap=new HashMap();
/**
 * 获得指标对应的报表编号
 **/
public String getReportId(String index) {
	
	// Null for an index that was not loaded, including indexes whose rows have system_id JRTJ.
	return (String)indexRptIdMap.get(index);
}

/**
 * The db argument is used only on the first call; later calls return the existing instance.
 */
public static synchronized IVQuery getInstance(DBConnections db)
{
	if (ivq == null)
	{
		

		ivq= new IVQuery(db);
		String mapSql="select report_id ,index_id from index_lib where system_id!='JRTJ'";
		List list =getReportMappingIndexList(db.getMetaJdbc(), mapSql);
		Iterator iterator=list.iterator();
		while(iterator.hasNext())
		{
			IVIndexMappingReportId dox=(IVIndexMappingReportId) iterator.next();
			// If an index appears more than once, the last row read wins.
			indexRptIdMap.put(dox.getIndex(), dox.getReportId());
		}
		 DataCacheMananger.getInstance().put(new MetaDataCacheKey(DataCacheMananger.META_INDEX_MAPPING_REPORT_ID_CACHE), indexRptIdMap);
	}
	return ivq;
}

/**
 * Always returns 0.
 */
public double getSingleValueReportData(DataSource jdbc, String sql)
{
	return 0;

}

private static final String[] RPTINDEX_COLUMN={"report_id", "index_id"};
private static List getReportMappingIndexList(DataSource jdbc,String sql)
{
	MappingSqlQuery ms=new MappingSqlQuery(jdbc,sql)
	{

		@Override
		protected Object mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			return new IVIndexMappingReportId(
					rs.getString(RPTINDEX_COLUMN[0]),
					rs.getString(RPTINDEX_COLUMN[1]));
		}

	};
	ms.compile();
	return ms.execute();

}

/**
 * 判断报表是否存在币种维度
 */
public boolean isExistCurrDim(ICondition c) {

	IVIndexCondition ivc=(IVIndexCondition)c;
	String reportId=ivq.getReportId(ivc.getIndex());
	// An unmapped index gives a null report id, which is then looked up in rptCurrList as it is.
	return rptCurrList.contains(reportId);
}

private static final String[] TERMDATA_COLUMN={"index_id", "iv"};

}
