/*
 * Finds Thursday-to-Wednesday weeks by stepping the inherited Calendar c in place. Each call
 * starts from wherever the previous call on the same instance left c.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import telnoto.crms.util.date.DateUtil;

/**
 * <p>
 * 标准周周期(周四为开始日，周三为结束日)
 * </p>
 */
public class WeekPeriod3 extends DatePeriod {

	public WeekPeriod3(Date date){
		super(date);
	}

    public WeekPeriod3(){}

    @Override
    public Object clone(){
        return new WeekPeriod3(this.date);
    }

	@Override
	public Date doFirstDay() {
		// Walks back at most six days to the Thursday on or before c; 2008-10-31, a Friday, gives
		// 2008-10-30.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.getTime();
	}

	@Override
	public Date doLastDay() {
		// Walks forward at most six days to the Wednesday on or after c, so after doFirstDay it
		// reaches the Wednesday of the same week.
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY){
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTime();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Moves c by whole weeks from wherever it stands, not from the week's first day; a
		// negative count moves back.
		c.add(Calendar.WEEK_OF_YEAR, nextNum);
		return new WeekPeriod3(c.getTime());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		c.add(Calendar.WEEK_OF_YEAR, -perviousNum);
		return new WeekPeriod3(c.getTime());
	}

	public static void main(String[] args) throws ParseException {
	    WeekPeriod3 w = new WeekPeriod3(DateUtil.getDate("2008-10-31"));
		w.doFirstDay();
        System.out.println(w);
	}

}
