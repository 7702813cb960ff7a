/*
 * Finds Monday-to-Sunday weeks by moving the inherited Calendar c in place. Every method changes
 * c, so calls on one instance build on each other; after doNext, the boundaries come from the
 * moved date.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;

import telnoto.crms.util.date.DateUtil;

public class WeekPeriod extends DatePeriod {

	public WeekPeriod(Date date){
		super(date);
	}

    public WeekPeriod(){ }

    @Override
    public Object clone(){
        return new WeekPeriod(this.date);
    }

	@Override
	public Date doFirstDay() {
			// Walks back at most six days to the Monday on or before the date. This changes c in
			// place.
			while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
				c.add(Calendar.DAY_OF_MONTH, -1);
			}
			return c.getTime();
    }

	@Override
	public Date doLastDay() {
			// Setting DAY_OF_WEEK picks a Sunday inside the calendar's current week, and that week
			// depends on the calendar's first-day-of-week. Where weeks start on Sunday this is the
			// Sunday before, so one more week is added: Wednesday 2010-12-01 goes to 2010-11-28,
			// then to 2010-12-05.
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				c.add(Calendar.WEEK_OF_YEAR,1);
			}
			return c.getTime();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Moves c by whole weeks, so the weekday and time stay the same; a negative count moves
		// back.
		c.add(Calendar.WEEK_OF_YEAR, nextNum);
		return new WeekPeriod(c.getTime());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		c.add(Calendar.WEEK_OF_YEAR, -perviousNum);
		return new WeekPeriod(c.getTime());
	}

	public static void main(String[] args) {
		WeekPeriod w = new WeekPeriod(DateUtil.getDate("2010-12-01"));
        System.out.println(w.doLastDay());
	}

}
