package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import telnoto.crms.util.date.DateUtil;

/**
 * <p>
 * 周周期(周六为开始，周五为结束，包含跨年兼顾考虑)
 * </p>
 */
public class WeekPeriod4BC5 extends DatePeriod {

	public WeekPeriod4BC5(Date date){
		super(date);
	}

    public WeekPeriod4BC5(){}

    @Override
    public Object clone(){
        return new WeekPeriod4BC5(this.date);
    }

	@Override
	public Date doFirstDay() {
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
			// Stepping onto an ifM1D1 date undoes that step, so the first day never comes before
			// the day after it.
			if(BCPeriodUtil.ifM1D1(c)){
				c.add(Calendar.DAY_OF_MONTH, 1);
				break;
			}
		}
		return c.getTime();
	}

	@Override
	public Date doLastDay() {
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY){
			c.add(Calendar.DAY_OF_MONTH, 1);
			// Stops on an ifM1D1 date even when it is not a Friday, so a week that crosses it is
			// cut short.
			if(BCPeriodUtil.ifM1D1(c))break;
		}
		return c.getTime();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Looks at the next day. If that day is a Friday or an ifM1D1 date, it already counts as
		// one step.
		c.add(Calendar.DAY_OF_MONTH, 1);
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY||BCPeriodUtil.ifM1D1(c)){
			nextNum--;
		}
		while(nextNum>0) {
			int month = BCPeriodUtil.getMonth(c);
			// In December, walks day by day to the next Friday (at least one day, also from a
			// Friday) but stops once the month becomes January, so no step crosses the year.
			if (month == 12) {//跨年
				do {
					c.add(Calendar.DAY_OF_MONTH, 1);
					if (BCPeriodUtil.getMonth(c) == 1) break;
				} while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
				nextNum--;
			}
			else{
				c.add(Calendar.WEEK_OF_YEAR, 1);
				nextNum--;
			}
		}
		return new WeekPeriod4BC5(c.getTime());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		c.add(Calendar.DAY_OF_MONTH, -1);
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY||BCPeriodUtil.ifM1D1(c)){
			perviousNum--;
		}
		while(perviousNum>0) {
			int month = BCPeriodUtil.getMonth(c);
			// In January, walks back day by day to the previous Friday (at least one day) but
			// stops on a day 1.
			if (month == 1) {//跨年
				do {
					c.add(Calendar.DAY_OF_MONTH, -1);
					if (BCPeriodUtil.getDayOfMonth(c) == 1) break;
				} while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
				perviousNum--;
			}
			else{
				c.add(Calendar.WEEK_OF_YEAR, -1);
				perviousNum--;
			}
		}
		return new WeekPeriod4BC5(c.getTime());
	}

	public static void main(String[] args) throws ParseException {
	    WeekPeriod4BC5 w = new WeekPeriod4BC5(DateUtil.getDate("2008-12-30"));
	    w.doLastDay();
        System.out.println(w);
	}

}
