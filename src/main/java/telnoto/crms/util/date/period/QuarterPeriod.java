/*
 * Calendar-quarter frequency: the quarter comes from the 0-based month divided by 3. The first day
 * is day 1 of the quarter's first month, the last day is the end of its third month, and each step
 * adds three months.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：季
 */
public class QuarterPeriod extends DatePeriod {
    
    /**
     * 构造函数
     */
    public QuarterPeriod(Date date) {
        super(date);
    }
    
    /**
     * 构造函数
     */
    public QuarterPeriod() {}
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new QuarterPeriod(date);
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        // Integer division picks the quarter's first month: August (7) → 6 → Jul 1.
        c.set(Calendar.MONTH , (month - min) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        // Setting day 1 first keeps the month change from overflowing: without it, Aug 31 set to
        // September would roll to Oct 1.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Adds 2 to reach the quarter's last month: August (7) → 8 → September.
        c.set(Calendar.MONTH , 2 + (month - min) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
        // The day is clamped on shorter months: Mar 31 plus 3 months gives Jun 30.
        c.add(Calendar.MONTH, nextNum * 3);
        return new QuarterPeriod(c.getTime());
    }
    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
        c.add(Calendar.MONTH, -perviousNum * 3);
        return new QuarterPeriod(c.getTime());
    }
}
