/*
 * Quarter frequency in the lagged scheme, where Jan 1 is a one-day period between Q4 and Q1. The
 * first-day and last-day calls leave Jan 1 as itself and otherwise use the ordinary quarter
 * bounds. Steps loop one period at a time on this object's calendar. Forward, Oct–Dec goes to the
 * next Jan 1, Jan 1 goes to Mar 31, and other dates add three months. Backward, Jan 1 goes to the
 * previous Dec 31, Jan–Mar goes to Jan 1, and other dates go back three months, or by month%3
 * months.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：季：迟一期格式
 */

public class QuarterPeriod4BC extends DatePeriod {
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new QuarterPeriod4BC(date);
    }
    /**
     * 构造函数
     */
    public QuarterPeriod4BC() {}
    /**
     * 构造函数
     */
    public QuarterPeriod4BC(Date date) {
        super(date);
    }
    
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {

    	// Jan 1 is returned as is and c is left unchanged.
    	if(BCPeriodUtil.ifM1D1(c)){
    		return c.getTime();
    	}
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        // Other dates use the ordinary quarter start: May 10 → Apr 1, Jan 15 → Jan 1.
        c.set(Calendar.MONTH , (month - min) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
	    if (BCPeriodUtil.ifM1D1(c)){
	        return c.getTime();
	    }
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        // Day 1 is set before the month so that, for example, Aug 31 does not overflow when set to
        // September.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.MONTH , 2 + (month - min) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
    	// When nextNum is zero or less, null is returned.
    	QuarterPeriod4BC result=null;
        for (int i=1;i<=nextNum;i++){
     	   result=(QuarterPeriod4BC)doNextOneTime();
        }
        return result;
    }
    private DatePeriod doNextOneTime() {
    	//第四季度：移至下一年度的01-01
        if (BCPeriodUtil.ifLastQuarter(c)){
        	c.add(Calendar.YEAR, 1);
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        	return new QuarterPeriod4BC(c.getTime());
        }
    	//01-01：移至当年3月最后一天
        else if (BCPeriodUtil.ifM1D1(c)){
        	// From Jan 1, adding two months gives Mar 1, and the next line raises it to Mar 31.
        	c.add(Calendar.MONTH, 2);
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        	return new QuarterPeriod4BC(c.getTime());
        }
 
    	//其他情况：后移三个月
    	else {
        	// The day is kept, and clamped if needed: Feb 10 → May 10, Mar 31 → Jun 30.
        	c.add(Calendar.MONTH, 3);
        	return new QuarterPeriod4BC(c.getTime());
        }
    }

    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
    	
    	// When perviousNum is zero or less, null is returned.
    	QuarterPeriod4BC result=null;
       for (int i=1;i<=perviousNum;i++){
    	   result=(QuarterPeriod4BC)doPreviousOneTime();
       }
       return result;        
    }
    private DatePeriod doPreviousOneTime() {
    	//01-01：移至上一年度最后一天
        if (BCPeriodUtil.ifM1D1(c)){
        	// Jan 1 2021 → Dec 31 2020; this branch returns through the shared return at the end.
        	c.add(Calendar.YEAR, -1);
            c.set(Calendar.MONTH, c.getActualMaximum(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
       }
    	//第一季度：移至当年01-01
        else if (BCPeriodUtil.ifFirstQuarter(c)){
            // Any other first-quarter date, such as Feb 20, goes to the same year's Jan 1.
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        }
    	//季度末月：前移三个月
	    else if (BCPeriodUtil.ifQuartMonth(c)){
	    	// Quarter-end months move back a full quarter, with the day clamped: Jun 15 → Mar 15,
	    	// Dec 31 → Sep 30.
	    	c.add(Calendar.MONTH, -3);
	    	return new QuarterPeriod4BC(c.getTime());
	    }
        else {
        	// getMonth is 1-based, so April, July and October go back 1 month and May, August and
        	// November go back 2; May 20 → Mar 20, Aug 31 → Jun 30.
        	c.add(Calendar.MONTH, -BCPeriodUtil.getMonth(c)%3);
        	return new QuarterPeriod4BC(c.getTime());
        }
        // Reached only from the Jan 1 and first-quarter branches.
        return new QuarterPeriod4BC(c.getTime());
    }
}
