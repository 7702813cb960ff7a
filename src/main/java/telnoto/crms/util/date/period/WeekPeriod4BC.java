/*
 * Finds Monday-to-Sunday weeks that are cut short around any date for which BCPeriodUtil.ifM1D1 is
 * true. Such a date is its own first and last day, and the week searches stop at it. The searches
 * step immutable Joda DateTime values from dt, so c and dt are left unchanged. doNext and
 * doPrevious return a new period built on a period's end day rather than its first day.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import telnoto.crms.util.date.DateUtil;

/**
 * <p>
 * 周周期定义
 * </p>
 * <ul>
 * <li>说明:1、周一为每周的开始<br/>
 *    2、周日为每周结束
 * </li>
 * </ul>
 */
public class WeekPeriod4BC extends DatePeriod {

	public WeekPeriod4BC(Date date){
		super(date);
	}

    public WeekPeriod4BC(){}

    @Override
    public Object clone(){
        return new WeekPeriod4BC(this.date);
    }

	@Override
	public Date doFirstDay() {
        // On a Monday, or on an ifM1D1 date, the date is its own first day.
        if(BCPeriodUtil.ifM1D1(c)||dt.getDayOfWeek()==DateTimeConstants.MONDAY) return dt.toDate();
        DateTime minusD = dt;
       do{
	        minusD = minusD.minusDays(1);
	    }while(!(BCPeriodUtil.ifM1D1(minusD.toGregorianCalendar())||minusD.getDayOfWeek()==DateTimeConstants.MONDAY));
       // The loop can stop on the ifM1D1 date itself, which lies before this week, so one day is
       // added back: the week starts the day after it.
       if(BCPeriodUtil.ifM1D1(minusD.toGregorianCalendar())){
    	   minusD = minusD.plusDays(1);
       }
        return minusD.toDate();
	}

	@Override
	public Date doLastDay() {
		// Otherwise it walks forward to the first Sunday or ifM1D1 date, and that day is the last
		// day.
		if(BCPeriodUtil.ifM1D1(c)||dt.getDayOfWeek()==DateTimeConstants.SUNDAY) return date;
        DateTime plusD = dt;
       do{
        	plusD = plusD.plusDays(1);
        }while(!(BCPeriodUtil.ifM1D1(plusD.toGregorianCalendar())|| plusD.getDayOfWeek()==DateTimeConstants.SUNDAY));
        return plusD.toDate();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Starts from the end of the date's own week, so the first pass reaches the next week;
		// where that end is 01-01, a period of its own, from the date, so 01-01 comes next.
		DateTime plusDays = new DateTime(doLastDay());
		if (BCPeriodUtil.ifM1D1(plusDays.toGregorianCalendar())) plusDays = dt;
		// Each pass ends on the next Sunday or ifM1D1 date. From Wednesday 2010-01-20 the end is
		// 2010-01-24, and one pass gives 2010-01-31 if no ifM1D1 date lies between. A count of
		// zero or less returns the start.
		for (int i = 1; i <= nextNum; i++) {
			do {
				plusDays = plusDays.plusDays(1);
			} while (!(BCPeriodUtil.ifM1D1(plusDays.toGregorianCalendar())|| plusDays.getDayOfWeek()==DateTimeConstants.SUNDAY));
		}
		return new WeekPeriod4BC(plusDays.toDate());
	}



	@Override
	public DatePeriod doPrevious(int perviousNum) {
		DateTime minusDays = dt;
		// Starts from dt itself, so one pass from Monday 2010-01-18 stops at Sunday 2010-01-17,
		// the end of the week before, unless an ifM1D1 date comes first. A count of zero or less
		// returns dt.
		for (int i = 1; i <= perviousNum; i++) {
			do {
				minusDays = minusDays.minusDays(1);
			} while (!(BCPeriodUtil.ifM1D1(minusDays.toGregorianCalendar())||minusDays.getDayOfWeek()==DateTimeConstants.SUNDAY));
		}
		return new WeekPeriod4BC(minusDays.toDate());
	}

	public static void main(String[] args) throws ParseException {
	    // Prints the last day of the period that doPrevious() gives for 2010-01-18, both formatted
	    // and raw.
	    WeekPeriod4BC w = new WeekPeriod4BC(DateUtil.getDate("2010-01-18"));
	    Date lastDay = w.doPrevious().doLastDay();
	    System.out.println(DateUtil.getCrmsDateString(lastDay)+">>>>"+lastDay);
	}

}
