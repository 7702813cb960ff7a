/*
 * Finds calendar years from January 1 to December 31 by setting fields on the inherited Calendar
 * c. Each method changes c in place and keeps the time of day.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;

public class YearPeriod extends DatePeriod {

	public YearPeriod(Date date){
		super(date);
	}

    public YearPeriod(){}

    @Override
    public Object clone(){
        return new YearPeriod(this.date);
    }

	@Override
	public Date doFirstDay() {
		c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
		c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));
		return c.getTime();
	}

	@Override
	public Date doLastDay() {
		// The month is set before the day so that the maximum day is taken for December, which is
		// 31. In the other order, a date in April would take 30 and end on December 30.
		c.set(Calendar.MONTH, c.getActualMaximum(Calendar.MONTH));
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		return c.getTime();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		// Calendar.add keeps the day where it can and clamps it otherwise: 2012-02-29 plus one
		// year gives 2013-02-28.
		c.add(Calendar.YEAR, nextNum);
		return new YearPeriod(c.getTime());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		c.add(Calendar.YEAR, -perviousNum);
		return new YearPeriod(c.getTime());
	}

}
