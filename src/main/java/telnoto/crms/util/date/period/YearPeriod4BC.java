/*
 * Finds years bounded by dates for which BCPeriodUtil.ifM1D1 is true, by stepping Joda DateTime
 * copies of dt one day at a time. Such a date, or January 1, is returned as its own first day. The
 * last day is usually the day before the next such date. doNext and doPrevious also pass the
 * result date to init, as well as building the returned period on it.
 */
package telnoto.crms.util.date.period;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class YearPeriod4BC extends DatePeriod {

	public YearPeriod4BC(Date date){
		super(date);
	}

    public YearPeriod4BC(){}

    @Override
    public Object clone(){
        return new YearPeriod4BC(this.date);
    }

	@Override
	public Date doFirstDay() {
        // The backward search returns the ifM1D1 date it reaches, with no day added back.
        if(BCPeriodUtil.ifM1D1(c)||(dt.getMonthOfYear()==DateTimeConstants.JANUARY&&dt.getDayOfMonth()==1)) return c.getTime();
        DateTime mDays = dt;
        do{
        	mDays = mDays.minusDays(1);
        }while(!(BCPeriodUtil.ifM1D1(mDays.toGregorianCalendar())));
        return mDays.toDate();
	}

	@Override
	public Date doLastDay() {
		// The stop test also checks the following day, so the search usually ends one day short of
		// the next ifM1D1 date. Only when dt is the day before such a date does the first step
		// land on that date itself.
		if(BCPeriodUtil.ifM1D1(c)||(dt.getMonthOfYear()==DateTimeConstants.DECEMBER&&dt.getDayOfMonth()==31)) return c.getTime();
		DateTime pDays = dt;
        do{
        	pDays = pDays.plusDays(1);
        }while(!(BCPeriodUtil.ifM1D1(pDays.toGregorianCalendar())||BCPeriodUtil.ifM1D1(pDays.plusDays(1).toGregorianCalendar())));
        return pDays.toDate();
	}

	@Override
	public DatePeriod doNext(int nextNum) {
		DateTime pDays = dt;
		// Each pass uses the same stop test, so a pass that starts on the day before an ifM1D1
		// date advances only one day, onto that date.
		for (int i = 1; i <= nextNum; i++) {
	        do{
	        	pDays = pDays.plusDays(1);
	        }while(!(BCPeriodUtil.ifM1D1(pDays.toGregorianCalendar())||BCPeriodUtil.ifM1D1(pDays.plusDays(1).toGregorianCalendar())));
		}
		init(pDays.toDate());
		return new YearPeriod4BC(pDays.toDate());
	}

	@Override
	public DatePeriod doPrevious(int perviousNum) {
		DateTime minusDays = dt;
		for (int i = 1; i <= perviousNum; i++) {
			// Going back, each pass stops on an ifM1D1 date or on the day before one, whichever it
			// reaches first.
			do {
				minusDays = minusDays.minusDays(1);
			} while (!(BCPeriodUtil.ifM1D1(minusDays.toGregorianCalendar())||BCPeriodUtil.ifM1D1(minusDays.plusDays(1).toGregorianCalendar())));
		}
		init(minusDays.toDate());
		return new YearPeriod4BC(minusDays.toDate());
	}

}
