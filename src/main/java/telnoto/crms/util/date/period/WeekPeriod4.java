/*
 * Finds Friday-to-Thursday weeks by stepping the inherited Calendar c day by day or week by week.
 * Each method changes c itself, so results on one instance depend on the calls made before.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import telnoto.crms.util.date.DateUtil;

/**
 * <p>
 * 标准周周期(周五为开始日，周四为结束日)
 * </p>
 */
public class WeekPeriod4 extends DatePeriod {

	public WeekPeriod4(Date date){
		super(date);
	}

    public WeekPeriod4(){}

    @Override
    public Object clone(){
        return new WeekPeriod4(this.date);
    }

	@Override
	public Date doFirstDay() {
		// At most six steps back to the Friday on or before c.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.getTime();
	}

	@Override
	public Date doLastDay() {
		// At most six steps forward; Wednesday 2010-12-01 ends on Thursday 2010-12-02.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY){
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTime();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Shifts c by whole weeks and keeps its weekday, so the new period's date is not
		// necessarily a Friday.
		c.add(Calendar.WEEK_OF_YEAR, nextNum);
		return new WeekPeriod4(c.getTime());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		c.add(Calendar.WEEK_OF_YEAR, -perviousNum);
		return new WeekPeriod4(c.getTime());
	}

	public static void main(String[] args) throws ParseException {
		WeekPeriod4 w = new WeekPeriod4(DateUtil.getDate("2010-12-01"));
        System.out.println(w.doLastDay());
	}

}
