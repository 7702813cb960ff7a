/*
 * Loads RH index data laid out as a grid. On first call only, getInstance creates one shared
 * instance and loads the column attribute map and the index/frequency-to-report mapping from the
 * metadata source. getTermReportData reads one date and bank slice of a snapshot table. Rows whose
 * pv_str is set label a grid row with an index id, and the other cells of that row supply values,
 * each tagged with the data attribute of its column. The result is cached per date, bank and
 * table, so the query runs once for each combination.
 */
package com.telnoto.crms.publicdata.calc.query;

import com.telnoto.crms.publicdata.cache.DataCacheMananger;
import com.telnoto.crms.publicdata.cache.IInfoCacheKey;
import com.telnoto.crms.publicdata.cache.RHInfoCacheKey;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.RHIndexCondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.result.RHDataDO;
import com.telnoto.crms.publicdata.result.RHJrtjAttriDO;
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

import org.apache.log4j.Logger;
import org.springframework.jdbc.object.MappingSqlQuery;

/**
*
* RH类指标数据查询
*
*
*/
public class RHQuery extends AbstractQuery {
	private static final Logger log = Logger.getLogger(RHQuery.class);
	
	private static RHQuery rhq=null;

	/**
	 * Synchronized so that concurrent first calls do not build two instances or load the static
	 * maps twice.
	 */
	public static synchronized RHQuery getInstance(DBConnections db)
	{
		if (rhq == null)
		{
			rhq = new RHQuery(db);

			DataSource metaJdbc=db.getMetaJdbc();
			initClmRptIdMappingDataAttriMap(metaJdbc);
			//初始化指标和报表为日频或者是月频的关联关系
			initIndexFreqMappingRptIdMap(metaJdbc);

		}
		return rhq;
	}

	/**
	 * Keyed by report id followed directly by column number, with the data attribute as text;
	 * report R7, column 3, attribute 2 gives the entry "R73" to "2".
	 */
	private static Map clmRptIdMappingDataAttriMap=new HashMap();
	private static DataSource initClmRptIdMappingDataAttriMap(DataSource metaJdbc)
	{
		List	jrtjClmAtriList=new ArrayList();
		String sql="select T.REPORT_ID,T.DATA_ATTR,T.COL_NUM from jrtj_report_clm_info t";
		MappingSqlQuery ms =new MappingSqlQuery(metaJdbc,sql)
		{
			protected Object mapRow(ResultSet rs, int rowNum)throws SQLException{

				return new RHJrtjAttriDO(
						rs.getString(JRTJ_ATTRI_COLUMN[0]),
						rs.getInt(JRTJ_ATTRI_COLUMN[1]),
						rs.getInt(JRTJ_ATTRI_COLUMN[2]));
			}
		};
	 ms.compile();
	 jrtjClmAtriList=ms.execute();

	 Iterator iterator=jrtjClmAtriList.iterator();
		while(iterator.hasNext())
		{
			RHJrtjAttriDO dox=(RHJrtjAttriDO) iterator.next();
			clmRptIdMappingDataAttriMap.put((new StringBuilder(String.valueOf(dox.getReportId()))).append(dox.getColNum()).toString(), String.valueOf(dox.getDataAttri()));
		}

		// Returns the source that was passed in; getInstance does not use the returned value.
		return metaJdbc;
	}




	private RHQuery(DBConnections db)
	{
		super(db);
	}
	/**
	 * The order matches mapRow: report id is read as a string, and data attribute and column
	 * number are read as ints.
	 */
	private static final String[] JRTJ_ATTRI_COLUMN={"report_id", "data_attr","col_num"};

public TermInnerResult getTermReportData(DataSource jdbc, String sql,ICondition c,String crashName)
{
	RHIndexCondition rhc=(RHIndexCondition)c;
	String reportId="";
	String dataAttri="";
	DataCacheMananger dcm=DataCacheMananger.getInstance();
	TermInnerResult result=new TermInnerResult();
	RHInfoCacheKey termDataCacheKey=new RHInfoCacheKey(IInfoCacheKey.CACHE_TYPE_DATA,c.getDate(),c.getBank(),crashName);
	if(!dcm.containsKey(termDataCacheKey))
	{
		List list2=getDataList(jdbc, sql);
		// Holds label rows, where a non-null pv_str carries the index id for its grid row.
		Set indexDoSs=new HashSet();

		Iterator iterator=list2.iterator();
		while(iterator.hasNext())
		{
			RHDataDO dox=(RHDataDO) iterator.next();
			if(dox.getPvStr()!=null)//不为空表名为指标
			{
				indexDoSs.add(dox);
			}
		}
		Iterator iterator1=indexDoSs.iterator();
		 while(iterator1.hasNext())
		 {
			 RHDataDO indexdo=(RHDataDO) iterator1.next();
			 Iterator iter2=list2.iterator();
			 while(iter2.hasNext())
			 {
				 RHDataDO dox2=(RHDataDO) iter2.next();
				 // Pairs each label with every unlabelled cell on the same row_num. With label row
				 // 5 holding text A1 and cell row 5, column 2 holding 10.0, the result maps (A1,
				 // attribute of report plus column 2, date, bank, frequency) to 10.0. The loop
				 // costs labels times rows.
				 if(dox2.getPvStr()==null&&indexdo.getRowNum()==dox2.getRowNum())
				 {
					 // The report id comes from the requested index, not from the row, so it is
					 // the same for every cell.
					 reportId = getReportId(rhc.getIndex(),rhc.getPeriodFreq());
					// Null when the report and column pair is not in the map.
					dataAttri =(String) clmRptIdMappingDataAttriMap.get((new StringBuilder(String.valueOf(reportId))).append(dox2.getColNum()).toString());
					 result.put(new RHIndexCondition(indexdo.getPvStr(),dataAttri,c.getDate(),c.getBank(),rhc.getPeriodFreq())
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

public double getSingleValueReportData(DataSource jdbc, String sql)
{

	// Always returns 0.
	return 0;
}

public boolean isExistCurrDim(ICondition c)
{
	// RH reports are treated as having no currency dimension.
	return false;
}
}
