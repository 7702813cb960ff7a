/*
 * Half-year frequency: months 0 to 5 form the first half and months 6 to 11 the second. First-day
 * and last-day calls pin the calendar to that half's edges, and each step adds six months.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：半年
 */
public class HalfYearPeriod extends DatePeriod {
    
    /**
     * 构造函数
     */
    public HalfYearPeriod(Date date) {
        super(date);
    }
    
    /**
     * 构造函数
     */
    public HalfYearPeriod() {}
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new HalfYearPeriod(date);
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        // For the Gregorian calendar min is 0, so August (7) falls in the second half and its
        // first day is Jul 1.
        if(month - min < 6) {
            c.set(Calendar.MONTH , min);
        } else {
            c.set(Calendar.MONTH , min + 6);
        }
        
        // The day is set after the month; January and July both have 31 days, so the month change
        // cannot overflow.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        //先置为月初，避免切换月份时日期溢出到下个月
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);

        if(month - min < 6) {
            c.set(Calendar.MONTH , min + 5);
        } else {
            // getActualMaximum(MONTH) is 11, so the second half ends in December.
            c.set(Calendar.MONTH , c.getActualMaximum(Calendar.MONTH));
        }
        // Uses the length of the month just set: Jun gives 30 and Dec gives 31.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        
        return c.getTime();
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
        // Calendar.add clamps the day to the target month: Aug 31 plus 6 months gives Feb 28, or
        // Feb 29 in a leap year.
        c.add(Calendar.MONTH, 6 * nextNum);
        return new HalfYearPeriod(c.getTime());
    }
    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
        c.add(Calendar.MONTH, -6 * perviousNum);
        return new HalfYearPeriod(c.getTime());
    }
}
