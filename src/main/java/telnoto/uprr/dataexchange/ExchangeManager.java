/*
 * Runs an SQL query against the stored DataSource and returns its rows as UPRRCallSysResDO
 * objects, or writes them as XML with XStream. Each row contributes its first three columns, as
 * lowercased column names paired with their string values. The instance is a lazily created
 * singleton, and the XML methods log any failure and return false instead of throwing.
 */
package telnoto.uprr.dataexchange;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.OutputStream;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.object.MappingSqlQuery;

/**
 * Title: ExchangeManager
 * Description: datasync between sys manager
 */

public class ExchangeManager {
    private DataSource objds;
    private static ExchangeManager ex = null;
    private Logger log = Logger.getLogger(ExchangeManager.class);

    private ExchangeManager(DataSource ds) {
        objds = ds;
    }

    /**
     * Only the DataSource from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized ExchangeManager getInstance(DataSource ds) {
        if (ex == null) ex = new ExchangeManager(ds);
        return ex;
    }

    public boolean getSqlResultData(String sql, Writer os) {
        try {
            List l = buildSqlResult(sql);
            log.info("从子系统 取资源 数据 "+sql);
			XStream x = new XStream(new DomDriver());
            x.toXML(l,os);
            return true;
        } catch (Throwable e) {
            log.error("从子系统 取得资源 数据 发生异常 :"+sql,e);
            return false;
        }
    }

    public  boolean getSqlResultData(String sql, OutputStream os) {
        try {
            List l = buildSqlResult(sql);
            log.info("从子系统 取资源 数据 "+sql);
			XStream x = new XStream(new DomDriver());
			x.toXML(l,os);
            return true;
		} catch (Throwable e) {
            log.error("从子系统 取得资源 数据 发生异常 :"+sql,e);
            return false;
        }
    }

    public List buildSqlResult(String sql) {
        MappingSqlQuery sq = new MappingSqlQuery(objds, sql) {
            protected Object mapRow(ResultSet rs, int i) throws SQLException {
                // Column names are read from the metadata on every row and lowercased, so RES_KEY
                // becomes res_key; a query with fewer than three columns fails here.
                String colNameKey = rs.getMetaData().getColumnName(1).toLowerCase();
                String colNameId = rs.getMetaData().getColumnName(2).toLowerCase();
                String colNameName = rs.getMetaData().getColumnName(3).toLowerCase();
                String key = rs.getString(1);
                String id = rs.getString(2);
                String name = rs.getString(3);
                return new UPRRCallSysResDO(colNameKey, key, colNameId, id, colNameName, name);
            }
        };
        // compile() fixes the query before execute(), which passes no parameters, so the SQL takes
        // no bound parameters here.
        sq.compile();
        return sq.execute();
    }

    /**
     * Prints XML for two sample rows without using a database.
     */
    public static void main(String[] args) {
        List l = new ArrayList();
        UPRRCallSysResDO dox1 = new UPRRCallSysResDO("11", "2222", "1111", "11", "2222", "1111");
        UPRRCallSysResDO dox2 = new UPRRCallSysResDO("11", "2222", "1111", "11", "2222", "1111");
        l.add(dox1);
        l.add(dox2);
		XStream x = new XStream();
        System.out.println(x.toXML(l));
    }

}
