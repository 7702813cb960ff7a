/*
 * Builds an in-memory H2 table and has ExchangeManager run queries over it, writing each result
 * row as a UPRRCallSysResDO element inside an XML list, to a Writer or an OutputStream. Only the
 * first three columns are used, as key, ID and name, each with its column name in lower case. Bad
 * queries give false instead of an exception, and main prints rows of fixed values.
 */
package telnoto.uprr.dataexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ExchangeManagerTest {

	private static ExchangeManager em;

	@BeforeClass
	public static void data() {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so the
		// table outlives setup.
		ds.setURL("jdbc:h2:mem:exchange;DB_CLOSE_DELAY=-1");
		JdbcTemplate jt = new JdbcTemplate(ds);
		jt.execute("create table RES(CODE varchar(10), ID varchar(10), NAME varchar(20), EXTRA varchar(10))");
		jt.execute("insert into RES values ('k1', '1', '资源一', 'x'), ('k2', '2', 'two', 'y')");
		em = ExchangeManager.getInstance(ds);
	}

	/**
	 * Row k1 as expected: the values of CODE, ID and NAME, then those column names in lower case.
	 */
	private static final String ROW1 = "<telnoto.uprr.dataexchange.UPRRCallSysResDO>"
			+ "<srcKeyField>k1</srcKeyField><srcIDField>1</srcIDField><srcNameField>资源一</srcNameField>"
			+ "<srcKeyFieldColName>code</srcKeyFieldColName><srcIDFieldColName>id</srcIDFieldColName>"
			+ "<srcNameFieldColName>name</srcNameFieldColName></telnoto.uprr.dataexchange.UPRRCallSysResDO>";

	/**
	 * Dropping whitespace between tags lets comparisons ignore indentation.
	 */
	private static String flat(String xml) {
		return xml.replaceAll(">\\s+<", "><");
	}

	@Test
	public void firstThreeColumnsAsXmlToWriterAndStream() throws Exception {
		String sql = "select CODE, ID, NAME, EXTRA from RES order by ID";
		StringWriter w = new StringWriter();
		assertTrue(em.getSqlResultData(sql, w));
		assertTrue(flat(w.toString()).startsWith("<list>" + ROW1 + "<telnoto.uprr.dataexchange.UPRRCallSysResDO>"
				+ "<srcKeyField>k2</srcKeyField>"));
		assertFalse(w.toString().contains("EXTRA") || w.toString().contains("extra"));

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		assertTrue(em.getSqlResultData(sql, os));
		// The stream form begins with an XML declaration that the Writer form lacks, so it is
		// removed before comparing.
		assertEquals(flat(w.toString()), flat(os.toString("UTF-8")).replaceFirst("^<\\?xml[^>]*>", ""));
	}

	@Test
	public void badSqlGivesFalse() {
		assertFalse(em.getSqlResultData("select * from NO_SUCH_TABLE", new StringWriter()));
		// A query of two columns fails too, so three columns are required.
		assertFalse(em.getSqlResultData("select CODE, ID from RES", new StringWriter()));
		assertFalse(em.getSqlResultData("selec nothing", new ByteArrayOutputStream()));
	}

	@Test
	public void mainPrintsItsXml() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			// main writes two identical rows of fixed values; System.out is restored in finally so
			// later tests print normally.
			ExchangeManager.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String row = "<telnoto.uprr.dataexchange.UPRRCallSysResDO><srcKeyField>2222</srcKeyField>"
				+ "<srcIDField>11</srcIDField><srcNameField>1111</srcNameField>"
				+ "<srcKeyFieldColName>11</srcKeyFieldColName><srcIDFieldColName>1111</srcIDFieldColName>"
				+ "<srcNameFieldColName>2222</srcNameFieldColName></telnoto.uprr.dataexchange.UPRRCallSysResDO>";
		assertEquals("<list>" + row + row + "</list>", flat(buf.toString("UTF-8").trim()));
	}
}
