/*
 * Finds Thursday-to-Wednesday weeks in which a date passing BCPeriodUtil.ifM1D1 is a one-day
 * period, and the first-day and last-day searches stop at it. The searches step immutable Joda
 * DateTime copies of dt, so nothing on the instance changes. doNext and doPrevious shift the date
 * by up to seven days per step instead of looking for a period boundary.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import telnoto.crms.util.date.DateUtil;

/**
 * <p>
 * 标准周周期(周四为开始日，周三为结束日)
 * </p>
 */
public class WeekPeriod4BC3 extends DatePeriod {

	public WeekPeriod4BC3(Date date){
		super(date);
	}

    public WeekPeriod4BC3(){}

    @Override
    public Object clone(){
        return new WeekPeriod4BC3(this.date);
    }

	@Override
	public Date doFirstDay() {
        // A Thursday or an ifM1D1 date is returned as its own first day.
        if(BCPeriodUtil.ifM1D1(c)||dt.getDayOfWeek()==DateTimeConstants.THURSDAY) return dt.toDate();
        DateTime minusD = dt;
       do{
	        minusD = minusD.minusDays(1);
	    }while(!(BCPeriodUtil.ifM1D1(minusD.toGregorianCalendar())||minusD.getDayOfWeek()==DateTimeConstants.THURSDAY));
       // Stopping on an ifM1D1 date means the week began the day after it, so one day is added
       // back.
       if(BCPeriodUtil.ifM1D1(minusD.toGregorianCalendar())){
    	   minusD = minusD.plusDays(1);
       }
        return minusD.toDate();
	}

	@Override
	public Date doLastDay() {
        // Otherwise the first later Wednesday or ifM1D1 date is the last day.
        if(BCPeriodUtil.ifM1D1(c)||dt.getDayOfWeek()==DateTimeConstants.WEDNESDAY) return date;
        DateTime plusD = dt;
       do{
        	plusD = plusD.plusDays(1);
        }while(!(BCPeriodUtil.ifM1D1(plusD.toGregorianCalendar())|| plusD.getDayOfWeek()==DateTimeConstants.WEDNESDAY));
        return plusD.toDate();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		DateTime plusDays = dt;
		for (int i = 1; i <= nextNum; i++) {
			// Each pass moves seven days, or fewer when it lands on an ifM1D1 date, so the weekday
			// is kept unless such a date stops it. Monday 2010-01-18 with nextNum 2 gives
			// 2010-02-01 if no ifM1D1 date lies between; zero or less returns dt.
			for(int j=1;j<=7;j++){
				plusDays = plusDays.plusDays(1);
				if(BCPeriodUtil.ifM1D1(plusDays.toGregorianCalendar())) break;
			}
		}
		return new WeekPeriod4BC3(plusDays.toDate());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		DateTime minusDays = dt;
		for (int i = 1; i <= perviousNum; i++) {
			// Works like doNext in reverse: up to seven days back per pass, stopping early on an
			// ifM1D1 date.
			for(int j=1;j<=7;j++){
				minusDays = minusDays.minusDays(1);
				if(BCPeriodUtil.ifM1D1(minusDays.toGregorianCalendar())) break;
			}
		}
		return new WeekPeriod4BC3(minusDays.toDate());
	}

	public static void main(String[] args) throws ParseException {
	    WeekPeriod4BC3 w = new WeekPeriod4BC3(DateUtil.getDate("2010-01-18"));
	    Date lastDay = w.doPrevious().doLastDay();
	    System.out.println(DateUtil.getCrmsDateString(lastDay)+">>>>"+lastDay);
	}

}
