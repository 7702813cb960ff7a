/*
 * Fills an in-memory H2 database with a plain table, a deposit table holding bank, currency and
 * product codes, a code-to-text table and a bank-name table. exportCSVData and exportCSVDataZip
 * run a query through a DataSource and send the rows as a CSV file inside a one-entry zip in the
 * servlet response, named from the given prefix and today's date; exportCSVDataZip also turns
 * codes into text depending on the table entry it gets. The tests read the zip back, check
 * connections are closed and stray files kept, and check the empty-string results for bad input.
 */
package telnoto.uprr.util.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.mock.web.MockHttpServletResponse;

public class ExportCSVImpTest {

	private static JdbcDataSource ds;
	/**
	 * Computed once at class load; every expected file name uses this date.
	 */
	private static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@BeforeClass
	public static void data() {
		ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:csvexport;DB_CLOSE_DELAY=-1");
		JdbcTemplate jt = new JdbcTemplate(ds);
		jt.execute("create table T_EXP(ID int, NAME varchar(20), NOTE varchar(20))");
		jt.execute("insert into T_EXP values (1, 'a', null), (2, 'b', 'c')");
		// The lower-case form of this name is the table entry passed to exportCSVDataZip, which
		// picks the product translation and the single quotes.
		jt.execute("create table TA13_DEP_BALANCE(BANK_ID varchar(10), CURRENCY_TYPE varchar(10),"
				+ " PRODUCT_TYPE varchar(10), AMT int, NOTE varchar(10))");
		jt.execute("insert into TA13_DEP_BALANCE values ('B1', 'CNY', '01', 100, null)");
		jt.execute("create table T01_SELECT_REGION(SELECT_CODE varchar(30), REGION_VALUE varchar(10),"
				+ " REGION_TEXT_CH varchar(30))");
		// Rows are found by SELECT_CODE and REGION_VALUE: currency CNY under CURRENCY_TYPE,
		// product 01 under D_PRODUCT_TYPE.
		jt.execute("insert into T01_SELECT_REGION values ('CURRENCY_TYPE', 'CNY', '人民币'),"
				+ " ('D_PRODUCT_TYPE', '01', '活期')");
		// BANK_ID values are replaced by the name found here.
		jt.execute("create table V01_BANK_BASIS(BANK_ID varchar(10), BANK_NAME varchar(30))");
		jt.execute("insert into V01_BANK_BASIS values ('B1', '一号银行')");
	}

	/** The one entry of the zip in the response: its name, a newline, its text. */
	private static String unzip(MockHttpServletResponse res) throws Exception {
		// The entry text is read as GBK, the charset every export is asked for; the null check on
		// the next entry proves the zip holds exactly one file.
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(res.getContentAsByteArray()));
		ZipEntry e = zin.getNextEntry();
		String text = new String(zin.readAllBytes(), "GBK");
		assertNull(zin.getNextEntry());
		return e.getName() + "\n" + text;
	}

	@Test
	public void exportCSVDataWritesHeaderAndQuotedRows() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		// Success returns null; each value, header included, is in double quotes, NOTE's null
		// becomes an empty pair of quotes, and lines end in CRLF.
		assertNull(new ExportCSVImp().exportCSVData("GBK", "exp", "select ID, NAME, NOTE from T_EXP order by ID",
				res, ds, Arrays.asList(new String[] { "ID", "NAME", "NOTE" })));
		assertEquals("exp_" + today + ".csv\n\"ID\",\"NAME\",\"NOTE\"\r\n\"1\",\"a\",\"\"\r\n\"2\",\"b\",\"c\"\r\n",
				unzip(res));
		// The download is named like the CSV but ends in .zip.
		assertEquals("attachment;filename=exp_" + today + ".zip", res.getHeader("Content-Disposition"));
		// The working folder csvtemplate under user.dir is gone after the export.
		assertFalse(new File(System.getProperty("user.dir"), "csvtemplate").exists());
	}

	@Test
	public void exportCSVDataClosesConnectionWhenQueryFailsOrGivesNoRows() throws Exception {
		final Connection[] got = new Connection[1];
		// Records each connection handed out so the test can check that the export closed it.
		DataSource rec = new DelegatingDataSource(ds) {
			public Connection getConnection() throws SQLException {
				return got[0] = super.getConnection();
			}
		};
		// A missing table and an update that yields no rows; the connection must be closed in both
		// cases.
		String[] sqls = { "select * from NO_SUCH_TABLE", "update T_EXP set NOTE = NOTE where ID = 0" };
		for (int i = 0; i < sqls.length; i++) {
			new ExportCSVImp().exportCSVData("GBK", "exp", sqls[i], new MockHttpServletResponse(), rec,
					Arrays.asList(new String[] { "ID" }));
			assertTrue(sqls[i], got[0].isClosed());
		}
	}

	@Test
	public void exportCSVDataWithoutHeaderListWritesRowsOnly() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		// A null header list gives no header line, only the rows.
		new ExportCSVImp().exportCSVData("GBK", "exp", "select ID, NAME from T_EXP order by ID", res, ds, null);
		assertEquals("exp_" + today + ".csv\n\"1\",\"a\"\r\n\"2\",\"b\"\r\n", unzip(res));
	}

	@Test
	public void exportCSVDataLeavesAnotherExportsFileInPlace() throws Exception {
		// A file of the same date under another folder of csvtemplate must survive the export; the
		// test then removes it and its two folders itself.
		File other = new File(System.getProperty("user.dir"), "csvtemplate/other/other_" + today + ".csv");
		other.getParentFile().mkdirs();
		other.createNewFile();
		new ExportCSVImp().exportCSVData("GBK", "exp", "select ID from T_EXP", new MockHttpServletResponse(), ds,
				Arrays.asList(new String[] { "ID" }));
		assertTrue(other.exists());
		other.delete();
		other.getParentFile().delete();
		other.getParentFile().getParentFile().delete();
	}

	@Test
	public void exportCSVDataZipTranslatesCodesAndQuotesPerTable() throws Exception {
		String sql = "select BANK_ID, CURRENCY_TYPE, PRODUCT_TYPE, AMT, NOTE from TA13_DEP_BALANCE";
		String head = "\"H1\",\"H2\",\"H3\",\"H4\",\"H5\"\n";
		MockHttpServletResponse res = new MockHttpServletResponse();
		// Returns the all-downloads-complete text; the header ends in a bare newline, the bank
		// becomes its name, the codes become text in single quotes, and AMT stays a quoted number.
		assertEquals("全部下载完成！", new ExportCSVImp().exportCSVDataZip("sys", "ta13_dep_balance", "GBK", "dep",
				sql, res, ds, Arrays.asList(new String[] { "H1", "H2", "H3", "H4", "H5" })));
		assertEquals("dep_" + today + ".csv\n" + head + "\"一号银行\",'人民币','活期',\"100\",\"\"\n", unzip(res));

		// an unknown entry: no table, so no product translation and double quotes only
		res = new MockHttpServletResponse();
		// With the entry nope, currency is still translated but double-quoted, and the product
		// keeps its code 01.
		new ExportCSVImp().exportCSVDataZip("sys", "nope", "GBK", "dep", sql, res, ds,
				Arrays.asList(new String[] { "H1", "H2", "H3", "H4", "H5" }));
		assertEquals("dep_" + today + ".csv\n" + head + "\"一号银行\",\"人民币\",\"01\",\"100\",\"\"\n", unzip(res));
	}

	/**
	 * A bank ID with no name row makes exportCSVDataZip return an empty string.
	 */
	@Test
	public void exportCSVDataZipReportsAFailedLookup() throws Exception {
		// no V01_BANK_BASIS row for B9
		assertEquals("", new ExportCSVImp().exportCSVDataZip("sys", "nope", "GBK", "dep",
				"select ID, 'B9' as BANK_ID from T_EXP", new MockHttpServletResponse(), ds, null));
	}

	@Test
	public void toCSV4ZipsZipsTitleAndRows() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		// The title line comes first, a leading bar is cut from each line (so |1|2 becomes 1|2),
		// and the entry takes the given name with no date.
		new ExportCSVImp().toCSV4Zips("out", "标题", Arrays.asList(new String[] { "|1|2", "3" }), res);
		assertEquals("out.csv\n标题\n1|2\n3\n", unzip(res));
	}

	@Test
	public void missingArgumentGivesEmptyString() {
		MockHttpServletResponse res = new MockHttpServletResponse();
		ExportCSVImp imp = new ExportCSVImp();
		// An empty prefix or a null DataSource returns an empty string and writes nothing to the
		// response.
		assertEquals("", imp.exportCSVData("GBK", "", "select 1", res, ds, Arrays.asList(new String[] { "A" })));
		assertEquals("", imp.exportCSVDataZip("s", "e", "GBK", "f", "select 1", res, null, null));
		assertEquals(0, res.getContentAsByteArray().length);
	}
}
