package telnoto.crms.util.date.period;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * <p>
 * 旬周期定义
 * </p>
 * <ul>
 * <li>说明:1、每月1日、11日为旬开始日 <br />
 *    2、每月10日、20日是旬的结束日
 * </li>
 * </ul>
 */
public class TendayPeriod4BC extends DatePeriod {

	public TendayPeriod4BC(Date date){
		super(date);
	}

    public TendayPeriod4BC(){}

    @Override
    public Object clone(){
        return new TendayPeriod4BC(this.date);
    }

	@Override
	public Date doFirstDay() {
		int dayOfMonth = dt.getDayOfMonth();
        // Day 1 or 11 already starts a ten-day period, so the date comes back unchanged; an ifM1D1
        // date also counts as a start.
        if(dayOfMonth==1||dayOfMonth==11||BCPeriodUtil.ifM1D1(c)) return date;
        DateTime minusD = dt;
        // Steps back one day at a time and stops on day 1, day 11 or an ifM1D1 date, so it moves
        // at most ten days.
        do{
	        minusD = minusD.minusDays(1);
	        dayOfMonth = minusD.getDayOfMonth();
	    }while(!(dayOfMonth==1||dayOfMonth==11||BCPeriodUtil.ifM1D1(minusD.toGregorianCalendar())));
       // When the walk stops on an ifM1D1 date, the period starts the day after it, so that date
       // is not part of this period.
       if(BCPeriodUtil.ifM1D1(minusD.toGregorianCalendar())){
    	   minusD = minusD.plusDays(1);
       }
        return minusD.toDate();
	}

	@Override
	public Date doLastDay() {
        // Day 10 or 20 ends a period and is returned as is. Nothing here stops on the last day of
        // a month, so from day 21 the walk runs on to the next month's day 10 unless ifM1D1 stops
        // it first.
        if(dt.getDayOfMonth()==10||dt.getDayOfMonth()==20||BCPeriodUtil.ifM1D1(dt.toGregorianCalendar()))return date;
        DateTime plusD = dt;
       do{
        	plusD = plusD.plusDays(1);
        }while(!(plusD.getDayOfMonth()==10||plusD.getDayOfMonth()==20||BCPeriodUtil.ifM1D1(plusD.toGregorianCalendar())));
        return plusD.toDate();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Starts from the end of the date's own period, so the first pass reaches the next one;
		// where that end is 01-01, a period of its own, from the date, so 01-01 comes next.
		DateTime plusDays = new DateTime(doLastDay());
		if (BCPeriodUtil.ifM1D1(plusDays.toGregorianCalendar())) plusDays = dt;
		int plusdayOfMonth;
		for (int i = 1; i <= nextNum; i++) {
			// Each pass moves to the next day 10, day 20 or ifM1D1 date. For nextNum of zero or
			// less that starting date comes back.
			do {
				plusDays = plusDays.plusDays(1);
				plusdayOfMonth = plusDays.getDayOfMonth();
			} while (!(plusdayOfMonth == 10||plusdayOfMonth==20
					|| BCPeriodUtil.ifM1D1(plusDays.toGregorianCalendar())));
		}
		return new TendayPeriod4BC(plusDays.toDate());
	}



	@Override
	public DatePeriod doPrevious(int perviousNum) {
		DateTime minusDays = dt;
		int minusdayOfMonth;
		for (int i = 1; i <= perviousNum; i++) {
			// Mirrors doNext, stepping backward to day 10, day 20 or an ifM1D1 date on each pass.
			do {
				minusDays = minusDays.minusDays(1);
				minusdayOfMonth = minusDays.getDayOfMonth();
			} while (!(minusdayOfMonth == 10||minusdayOfMonth==20|| BCPeriodUtil
							.ifM1D1(minusDays.toGregorianCalendar())));
		}
		return new TendayPeriod4BC(minusDays.toDate());
	}

}
