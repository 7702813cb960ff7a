/*
 * Finds Saturday-to-Friday weeks by stepping the inherited Calendar c in place. Each call
 * continues from where earlier calls on the same instance left c.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import telnoto.crms.util.date.DateUtil;

/**
 * <p>
 * 标准周周期(周六为开始日，周五为结束日)
 * </p>
 */
public class WeekPeriod5 extends DatePeriod {

	public WeekPeriod5(Date date){
		super(date);
	}

    public WeekPeriod5(){}

    @Override
    public Object clone(){
        return new WeekPeriod5(this.date);
    }

	@Override
	public Date doFirstDay() {
		// Walks back at most six days; Friday 2008-10-31 gives Saturday 2008-10-25.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.getTime();
	}

	@Override
	public Date doLastDay() {
		// Walks forward at most six days to the Friday on or after c.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY){
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTime();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Moves c by whole weeks, keeping its weekday and time; a negative count moves back.
		c.add(Calendar.WEEK_OF_YEAR, nextNum);
		return new WeekPeriod5(c.getTime());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		c.add(Calendar.WEEK_OF_YEAR, -perviousNum);
		return new WeekPeriod5(c.getTime());
	}

	public static void main(String[] args) throws ParseException {
	    WeekPeriod5 w = new WeekPeriod5(DateUtil.getDate("2008-10-31"));
		w.doFirstDay();
        System.out.println(w);
	}

}
