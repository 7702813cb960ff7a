/*
 * Queries multidimensional report data through one shared instance. It reads a report's analysis
 * columns and its non-base dimension column from column_meta. It keeps them per report id in
 * static maps that nothing here clears. Result rows are read by position, with the dimension value
 * first and analysis values after it. Each value is stored in a TermInnerResult under its own
 * DVCondition.
 */
package com.telnoto.crms.publicdata.calc.query;

import com.telnoto.crms.publicdata.condition.DVCondition;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.result.DVDataDO;
import com.telnoto.crms.publicdata.result.TermInnerResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.object.MappingSqlQuery;

public class DVQuery extends AbstractQuery {

	private   static DVQuery dvq;
	private    static Map anacolMap = new HashMap();
	private   static Map dimColMap = new HashMap();

	private DVQuery(DBConnections db) {
		super(db);
	}

	public synchronized static DVQuery getInstance(DBConnections db) {
		if (dvq == null) {
			dvq = new DVQuery(db);
		}
		return dvq;
	}

	public List getAnaColList(String reportId) {
		if (anacolMap.containsKey(reportId)) {
            return (List) anacolMap.get(reportId);
        }
		// Columns come back in column_order, which must match the order of the value columns in
		// the data SQL, since getTermReportData pairs them by index.
		List list = db.getMetaJdbcTemplate().queryForList(
				"select column_id from column_meta where report_id=? and column_class='V' order by column_order ",
				new Object[] { reportId });
		anacolMap.put(reportId, list);
		return list;
	}

	public String getDimCol(String reportId) {
		if (dimColMap.containsKey(reportId)) {
            return (String) dimColMap.get(reportId);
        }
		// queryForMap requires exactly one non-base dimension column for the report; otherwise
		// Spring throws a DataAccessException.
		Map map = db.getMetaJdbcTemplate().queryForMap("select column_id from column_meta where report_id=? and column_class='D' and is_base_dim='N'",
				new Object[] { reportId });
		String dim = (String) map.get("column_id");
		dimColMap.put(reportId, dim);
		return dim;
	}

	public double getSingleValueReportData(DataSource jdbc, String sql) {
		return 0;
	}

	public TermInnerResult getTermReportData(DataSource jdbc, String sql, ICondition c, String crashName) {
		TermInnerResult rst = new TermInnerResult();
		DVCondition dvc = (DVCondition) c;
		List l = getDataList(jdbc, sql);
		Iterator iterator = l.iterator();
		while (iterator.hasNext()) {
			DVDataDO dox = (DVDataDO) iterator.next();
			List anaVL = dox.getAnaColList();

			List anaNL = getAnaColList(dvc.getReportId());

			// Pairs the i-th analysis column name with the i-th row value. For example, a row (A,
			// 1.0, 2.0) with columns C1 and C2 gives entries A/C1 = 1.0 and A/C2 = 2.0.
			for (int i = 0; i < anaNL.size(); i++) {
				String anaName = (String) ((Map) anaNL.get(i)).values().toArray(new String[] { "" })[0];
				rst.put(new DVCondition(dvc.getReportId(), dox.getDim(), anaName, c.getDate(), c.getBank(), dvc.getCurr()), (Double) anaVL.get(i));
			}
		}
		return rst;
	}

	protected List getDataList(DataSource jdbc, String sql) {
		MappingSqlQuery ms = new MappingSqlQuery(jdbc, sql) {
			protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				List anaL = new ArrayList();
				int cc = rs.getMetaData().getColumnCount();
				for (int i = 2; i <= cc; i++) {
					// String-valued columns count as 0, so only non-string columns carry their
					// number.
					if (rs.getObject(i) instanceof String) {
						anaL.add(new Double(0));
					} else {
						anaL.add(new Double(rs.getDouble(i)));
					}
				}
				return new DVDataDO(rs.getString(1), anaL);
			}
		};
		ms.compile();
		return ms.execute();
	}

	
	public boolean isExistCurrDim(ICondition c) {
		// True when the report has a Dcurr_id column in column_meta, per the list loaded by
		// AbstractQuery.
		return rptCurrList.contains(((DVCondition)c).getReportId());
	}

	
	protected String getCurrId(ICondition c) {
		return	((DVCondition) c).getCurr();
	}
}
