/*
 * Checks that DatePeriod.getInstance turns each period code into its period class set on a given
 * date, and how first day, last day, next and previous behave for plain and BC kinds. The BC kinds
 * make January 1 a one-day period of its own. Results are compared as date strings, and
 * DateKeyBuilder.getDynamicDateString is checked for turning $-variables into dates.
 */
package telnoto.crms.util.date.period;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

import telnoto.crms.util.date.DateUtil;

/** The period kinds of DatePeriod.getInstance and DateKeyBuilder. */
public class DatePeriodTest {

	private static String s(Date d) {
		return DateUtil.getCrmsDateString(d);
	}

	/** first day, last day, next and previous, each on a fresh period of that date */
	private static String walk(String code, String date) {
		// Each of the four results comes from its own getInstance call, so no step sees where
		// another left the period; for M on 2010-05-15 this gives 2010-05-01 2010-05-31 2010-06-15
		// 2010-04-15.
		return s(DatePeriod.getInstance(code, date).doFirstDay()) + " " + s(DatePeriod.getInstance(code, date).doLastDay())
				+ " " + s(DatePeriod.getInstance(code, date).doNext().currentDay()) + " "
				+ s(DatePeriod.getInstance(code, date).doPrevious().currentDay());
	}

	@Test
	public void everyCodeGivesItsClassAndAnUnknownCodeThrows() {
		// The lower-case q4bc still yields QuarterPeriod4BC, so getInstance accepts that code in
		// either case.
		Object[][] codes = { { "D", DayPeriod.class }, { "H", HalfYearPeriod.class }, { "Y", YearPeriod.class },
				{ "Y4BC", YearPeriod4BC.class }, { "W", WeekPeriod.class }, { "W4BC", WeekPeriod4BC.class },
				{ "W3", WeekPeriod3.class }, { "W4BC3", WeekPeriod4BC3.class }, { "W4", WeekPeriod4.class },
				{ "W4BC4", WeekPeriod4BC4.class }, { "W5", WeekPeriod5.class }, { "W4BC5", WeekPeriod4BC5.class },
				{ "T", TendayPeriod.class }, { "T4BC", TendayPeriod4BC.class }, { "Q", QuarterPeriod.class },
				{ "q4bc", QuarterPeriod4BC.class }, { "QS", QuarterPeriodSpecial.class }, { "M", MonthPeriod.class },
				{ "M4BC", MonthPeriod4BC.class } };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i][1], DatePeriod.getInstance((String) codes[i][0]).getClass());
			assertEquals("2010-05-15", s(DatePeriod.getInstance((String) codes[i][0], "2010-05-15").currentDay()));
		}
		// An unknown code must fail with a RuntimeException whose message names the code.
		try {
			DatePeriod.getInstance("X");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().indexOf("X") >= 0);
		}
	}

	@Test
	public void plainPeriods() {
		assertEquals("2010-05-01 2010-05-31 2010-06-15 2010-04-15", walk("M", "2010-05-15"));
		// Quarter steps keep the day of month: 05-15 moves to 08-15 and back to 02-15.
		assertEquals("2010-04-01 2010-06-30 2010-08-15 2010-02-15", walk("Q", "2010-05-15"));
		// 2008-10-31 is a Friday and W3 weeks run Thursday to Wednesday, giving 10-30 to 11-05;
		// next moves one week on, to 11-07.
		assertEquals("2008-10-30 2008-11-05 2008-11-07 2008-10-24", walk("W3", "2008-10-31"));
		// From 05-05, inside the tenday 05-01 to 05-10, next gives 05-20, the last day of the
		// following tenday, and previous gives 04-30.
		assertEquals("2010-05-01 2010-05-10 2010-05-20 2010-04-30", walk("T", "2010-05-05"));
		// a Sunday ends its Monday-Sunday week
		assertEquals("2010-11-29 2010-12-05 2010-12-12 2010-11-28", walk("W", "2010-12-05"));
		// the special quarter runs from November to January
		assertEquals("1999-11-01 2000-01-31 2000-04-01 1999-10-01", walk("QS", "2000-01-01"));
	}

	@Test
	public void bcPeriodsMake0101APeriodOfItsOwn() {
		// On 01-01 the BC month is that day alone, so next gives the end of the rest of January,
		// 01-31.
		assertEquals("2010-01-01 2010-01-01 2010-01-31 2009-12-31", walk("M4BC", "2010-01-01"));
		// From December, next stops on the one-day period 2011-01-01 instead of the end of
		// January.
		assertEquals("2010-12-01 2010-12-31 2011-01-01 2010-11-30", walk("M4BC", "2010-12-15"));
		assertEquals("2010-01-01", s(DatePeriod.getInstance("M4BC", "2010-01-15").doPrevious().currentDay()));
		assertEquals("2010-01-01 2010-01-01 2010-03-31 2009-12-31", walk("Q4BC", "2010-01-01"));
		assertEquals("2010-10-01 2010-12-31 2011-01-01 2010-09-15", walk("Q4BC", "2010-11-15"));
		// the week of 2010-01-03 (a Sunday) starts after 01-01
		assertEquals("2010-01-02 2010-01-03 2010-01-10 2010-01-01", walk("W4BC", "2010-01-03"));
		// next from inside a week or tenday is the end of the following one
		assertEquals("2010-05-10 2010-05-16 2010-05-23 2010-05-09", walk("W4BC", "2010-05-12"));
		assertEquals("2010-05-20", s(DatePeriod.getInstance("T4BC", "2010-05-05").doNext().currentDay()));
		// Saturday-Friday weeks: steps that start on a December or January Friday still move a week
		assertEquals("2009-12-18", s(DatePeriod.getInstance("W4BC5", "2009-12-04").doNext(2).currentDay()));
		// From Saturday 01-16, two steps back end on Friday 01-08, the last day of the week two
		// before.
		assertEquals("2010-01-08", s(DatePeriod.getInstance("W4BC5", "2010-01-16").doPrevious(2).currentDay()));
	}

	@Test
	public void dateKeyBuilderVariables() throws Exception {
		// For M on 05-15, $$LTERMS gives the same day one month back (04-15) and $lterme that
		// month's last day (04-30).
		assertEquals("2010-04-15", DateKeyBuilder.getDynamicDateString("$$LTERMS", "2010-05-15", "M"));
		assertEquals("2010-04-30", DateKeyBuilder.getDynamicDateString("$lterme", "2010-05-15", "M"));
		// Under M4BC the period before January 15 is the one-day 01-01 period, so its end is
		// 01-01.
		assertEquals("2010-01-01", DateKeyBuilder.getDynamicDateString("$lterme", "2010-01-15", "M4BC"));
		assertNull(DateKeyBuilder.getDynamicDateString("$other", "2010-05-15", "M"));
	}
}
