/*
 * Runs the report data center against two in-memory H2 databases, one for metadata and one for
 * reports, each filled from classpath scripts. One ReportDataDisposal, built with no work source,
 * serves every test, so reading a report not in end status fails. The tests cover single reads
 * through zb, iv and dv, batches through getValue, formula evaluation, the result cache and the
 * error paths. Since the disposal and its cache are shared by all tests, any test that changes the
 * cache size restores it in a finally block.
 */
package com.telnoto.crms.publicdata.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType.H2;

import com.telnoto.crms.publicdata.condition.DVCondition;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.IVIndexCondition;
import com.telnoto.crms.publicdata.condition.PointCondition;
import com.telnoto.crms.publicdata.condition.RHIndexCondition;
import com.telnoto.crms.publicdata.condition.RHIndexConditionX;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.result.BatchResult;
import com.telnoto.crms.publicdata.result.ResultDetail;
import com.telnoto.crms.publicdata.result.TermInnerResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabase;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;

/**
 * The report data center on H2 with the shipped DDL and the sample reports of src/test/resources.
 * The singletons live for the JVM: the first call, made here without a work source,
 * fixes the sources, so only reports in "end" status can be read.
 */
public class ReportDataCenterTest {
	/**
	 * Report date of every fetch except the 2025 one in errorPaths.
	 */
	private static final String D = "2024-03-31";
	private static final String RES = "classpath:com/telnoto/crms/publicdata/";
	private static EmbeddedDatabase meta, report;
	private static ReportDataDisposal dd;

	@BeforeClass
	public static void setUp() {
		meta = new EmbeddedDatabaseBuilder().setType(H2).setName("crmsMeta").addScript(RES + "metadata_ddl.sql")
				.addScript(RES + "sample_meta.sql").build();
		report = new EmbeddedDatabaseBuilder().setType(H2).setName("crmsReport").addScript(RES + "sample_report.sql").build();
		// Only the metadata and report sources are given, which makes every read in this JVM
		// strict about end status.
		dd = ReportDataDisposal.getDataDisposalInstance(meta, report);
		// at DEBUG a batch also appends its timing to a file in the working folder
		Logger.getLogger(ReportDataDisposal.class).setLevel(Level.INFO);
	}

	@Test
	public void zbReadsTheColumnOfTheAttribute() {
		// Same bank and date: the second argument picks the attribute, and through it the column,
		// so the same index gives 100 with attribute "1" and 400 with "2".
		assertEquals(100, dd.zb("A01", "1", D, "001", "M"), 0);
		assertEquals(400, dd.zb("A02", "2", D, "001", "M"), 0);
	}

	@Test
	public void zbWithCurrencyGivesEachCurrencyItsValue() {
		// Index, attribute, date and bank are the same, and the currency alone chooses between 10
		// and 20.
		assertEquals(10, dd.zb("B01", "1", D, "001", "M", "CNY"), 0);
		assertEquals(20, dd.zb("B01", "1", D, "001", "M", "USD"), 0);
	}

	@Test
	public void ivWithAndWithoutCurrency() {
		assertEquals(55.5, dd.iv("I01", D, "001", "CNY"), 0);
		assertEquals(7, dd.iv("I02", D, "001", "CNY"), 0);
		assertEquals(8, dd.iv("I02", D, "001", "USD"), 0);
	}

	@Test
	public void dvReadsDimensionAndColumn() {
		assertEquals(2000, dd.dv("DV1", "P2", "bal", D, "001", "CNY"), 0);
		assertEquals(9, dd.dv("DV1", "P1", "cnt", D, "001", "USD"), 0);
	}

	@Test
	public void batchInOrderAndOnThreads() {
		// Twelve conditions of all four kinds. The last one, for bank 002, has data but no report
		// status.
		ICondition[] cs = { new RHIndexCondition("A01", "1", D, "001", "M"),
				new RHIndexCondition("A01", "2", D, "001", "M"), new RHIndexCondition("A02", "1", D, "001", "M"),
				new RHIndexConditionX("B01", "1", D, "001", "M", "CNY"),
				new RHIndexConditionX("B01", "1", D, "001", "M", "USD"), new IVIndexCondition("I01", D, "001", "CNY"),
				new IVIndexCondition("I02", D, "001", "USD"), new DVCondition("DV1", "P1", "bal", D, "001", "CNY"),
				new DVCondition("DV1", "P1", "cnt", D, "001", "CNY"), new DVCondition("DV1", "P2", "cnt", D, "001", "CNY"),
				new DVCondition("DV1", "P1", "bal", D, "001", "USD"), new RHIndexCondition("A01", "1", D, "002", "M") };
		// Expected values by position in cs. NaN marks the one condition that must fail: in a
		// batch its detail holds NaN with the error flag set, while the single reads in errorPaths
		// return 0.
		double[] vs = { 100, 200, 300, 10, 20, 55.5, 8, 1000, 3, 4, 99, Double.NaN };
		List all = Arrays.asList(cs);
		// The first batch holds only the last four conditions, so assertBatch starts checking at
		// position 8. The second batch holds all twelve.
		assertBatch(dd.getValue(all.subList(8, 12)), cs, vs, 8);
		assertBatch(dd.getValue(all), cs, vs, 0);
	}

	/**
	 * For each position from "from" to the end, the value must match exactly, and the error flag
	 * must be set exactly when NaN is expected.
	 */
	private static void assertBatch(BatchResult r, ICondition[] cs, double[] vs, int from) {
		for (int i = from; i < cs.length; i++) {
			ResultDetail d = r.get(cs[i]);
			assertEquals(cs[i].toString(), vs[i], d.getValue(), 0);
			assertEquals(Double.isNaN(vs[i]), d.isErrorOccur());
		}
		// Uses > 0 rather than >= 0 because the phrase sits inside the memo, after its opening
		// words.
		assertTrue(r.get(cs[cs.length - 1]).getValueMemo().indexOf("not created") > 0);
	}

	@Test
	public void formulaOverZbIvDv() throws Exception {
		ReportDataFormulaCalcDisposal f = ReportDataFormulaCalcDisposal.getDataDisposalInstance(meta, report, report);
		// Worked value: 100 + 20 + 7 + 2000 / 4 = 627. The formula binds d once and reuses it in
		// each of the four calls.
		assertEquals(100 + 20 + 7 + 2000 / 4.0, f.calc("d = \"" + D + "\"; zb(\"A01\", \"1\", d, \"001\", \"M\")"
				+ " + zb(\"B01\", \"1\", d, \"001\", \"M\", \"USD\") + iv(\"I02\", d, \"001\", \"CNY\")"
				+ " + dv(\"DV1\", \"P2\", \"bal\", d, \"001\", \"CNY\") / 4"), 0);
	}

	@Test
	public void cleanCacheAndCacheSize() {
		JdbcTemplate rt = new JdbcTemplate(report);
		String upd = "update cr_iv1 set iv = ? where dbank_id = '009'";
		// The first read puts bank 009's value 5 into the cache.
		assertEquals(5, dd.iv("I01", D, "009", "CNY"), 0);
		rt.update(upd, new Object[] { Integer.valueOf(6) });
		// Still 5: the database update is not seen while the cached entry lives.
		assertEquals(5, dd.iv("I01", D, "009", "CNY"), 0);
		dd.cleanCache();
		// After cleanCache the read goes back to the database and gets 6.
		assertEquals(6, dd.iv("I01", D, "009", "CNY"), 0);
		rt.update(upd, new Object[] { Integer.valueOf(7) });
		// With room for a single entry, reading bank 001 evicts 009, so the next read of 009
		// fetches the 7 just written.
		dd.setCacheSize(1);
		try {
			dd.iv("I01", D, "001", "CNY"); // pushes bank 009 out of a cache of one entry
			assertEquals(7, dd.iv("I01", D, "009", "CNY"), 0);
		} finally {
			// Restored in finally because dd and its cache are shared by every test in the JVM.
			dd.setCacheSize(100);
		}
	}

	@Test
	public void errorPaths() {
		// bank 002 has data but no status: not created
		assertEquals(0, dd.zb("A01", "1", D, "002", "M"), 0);
		// bank 003 is "running" and there is no work source
		ICondition running = new RHIndexCondition("A01", "1", D, "003", "M");
		// A single read turns the failure into 0. The batch form below keeps the reason in the
		// memo.
		assertEquals(0, dd.getValue(running), 0);
		ResultDetail r = dd.getValue(Collections.singletonList(running)).get(running);
		assertTrue(r.isErrorOccur() && r.getValueMemo().indexOf("end status") > 0);
		// no disposal handles a PointCondition
		assertEquals(0, dd.getValue(new PointCondition("R01", 1, 2, D, "001", null)), 0);
		// no crash table row for 2025: the memo gives the lookup's own error
		ICondition late = new RHIndexCondition("A01", "1", "2025-03-31", "001", "M");
		// The crash table lookup finds no row for this date, so the read fails.
		assertEquals(0, dd.getValue(late), 0);
		r = dd.getValue(Collections.singletonList(late)).get(late);
		// The memo doubles as the assertion message, so a failure shows the text that was actually
		// produced.
		assertTrue(r.getValueMemo(), r.isErrorOccur() && r.getValueMemo().indexOf("expected 1, actual 0") > 0);
		try {
			// An anonymous AbstractQuery with no-op bodies for the abstract methods is enough to
			// call getCrashTable directly. With no row for the date, it is expected to throw
			// EmptyResultDataAccessException.
			new AbstractQuery(DBConnections.getInstance(meta, null, report)) {
				public TermInnerResult getTermReportData(DataSource j, String s, ICondition c, String n) { return null; }
				public boolean isExistCurrDim(ICondition c) { return false; }
			}.getCrashTable("R01", "2025-03-31");
			fail();
		} catch (EmptyResultDataAccessException e) {
		}
	}
}
