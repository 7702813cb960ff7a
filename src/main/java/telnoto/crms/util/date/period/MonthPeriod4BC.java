/*
 * Month frequency in the lagged scheme, where Jan 1 is its own period between December and
 * January. Multi-period steps loop over single steps that move this object's calendar. Forward,
 * December goes to the next Jan 1, Jan 1 goes to Jan 31, and other months add one month. Backward,
 * Jan 1 goes to the previous Dec 31, other January days go to Jan 1, and other months go to the
 * previous month's last day.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：月:迟一期格式
 */
public class MonthPeriod4BC extends DatePeriod {
    //构造函数
    public MonthPeriod4BC(Date date) {
        super(date);
    }
    //构造函数
    public MonthPeriod4BC() {
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        //01-01 直接返回当前日期
        if (BCPeriodUtil.ifM1D1(c)){
            // Jan 1 is a one-day period, so it is its own last day and c is left untouched.
            return c.getTime();
        }
        // Same add-then-subtract as MonthPeriod: Mar 10 → Apr 10 → Mar 31.
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, -c.get(Calendar.DATE));
        return c.getTime();
        
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        // Has no Jan 1 case: any January date, including Jan 1, gives Jan 1.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTypeString = new String(new Integer(c.get(Calendar.YEAR)).toString() + "-" + 
                                           new Integer(c.get(Calendar.MONTH) + 1).toString() + "-" + 
                                           1);
        try {
            return bartDateFormat.parse(dateTypeString);
        } catch (ParseException e) {
           return null; 
        }
    }
  
    /**
     * 下一期:返回当前日期的下一期日期
     */
    public DatePeriod doNext(int nextNum) {
    	// When nextNum is zero or less, the loop does not run and null is returned.
    	MonthPeriod4BC result=null;
       for (int i=1;i<=nextNum;i++){
    	   result=(MonthPeriod4BC)doNextOneTime();
       }
       return result;
    }
    /**
     * December is tested before Jan 1; any December day, such as Dec 15 2020, moves to Jan 1 2021.
     */
    private DatePeriod doNextOneTime() {
    	//12月：移至下一年度的01-01
        if (BCPeriodUtil.ifLastMonth(c)){
        	// The year is moved first, then the month and day are pinned to Jan 1 of that year.
        	c.add(Calendar.YEAR, 1);
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        	return new MonthPeriod4BC(c.getTime());
        }
    	//01-01：移至当年1月最后一天
        else if (BCPeriodUtil.ifM1D1(c)){
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            // January has 31 days, so Jan 1 moves to Jan 31.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        	return new MonthPeriod4BC(c.getTime());
        }
 
        //其他情况：后移一个月
    	else {
        	// The day is kept, and clamped if needed: Mar 15 → Apr 15, Jan 31 → Feb 28.
        	c.add(Calendar.MONTH, 1);
        	return new MonthPeriod4BC(c.getTime());
        }

    }
    /**
     * Jan 1 must be tested before ifM1DX; each branch leaves c on the returned date, so the next
     * loop step starts there.
     */
    private DatePeriod doPreviousOneTime() {

    	//01-01：移至上一年度最后一天
        if (BCPeriodUtil.ifM1D1(c)){
        	// Jan 1 2021 → Dec 31 2020.
        	c.add(Calendar.YEAR, -1);
            c.set(Calendar.MONTH, c.getActualMaximum(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        	return new MonthPeriod4BC(c.getTime());
        }
    	//1月非01-01：移至当年01-01
        else if (BCPeriodUtil.ifM1DX(c)){
            // Any later January day, such as Jan 20, goes back to that year's Jan 1 period.
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        	return new MonthPeriod4BC(c.getTime());
        }

        else {
        	// Stepping back clamps the day first (Mar 31 → Feb 28); the next line then raises it
        	// to the month end, so Mar 15 2021 gives Feb 28 2021.
        	c.add(Calendar.MONTH, -1);
        	//取上一个月的最后一天
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        	return new MonthPeriod4BC(c.getTime());
        }

    }
    /**
     * 前一期 :返回当前日前的上一期日期
     */
    public DatePeriod doPrevious(int perviousNum) {
    	// When perviousNum is zero or less, null is returned.
    	MonthPeriod4BC result=null;
       for (int i=1;i<=perviousNum;i++){
    	   result=(MonthPeriod4BC)doPreviousOneTime();
       }
       return result;        
    }
     /**
     * 复制对象
     */
   public Object clone() {
       // Copies from the seeded date, not from the possibly moved calendar.
       return new MonthPeriod4BC(date);
      }
   
}
