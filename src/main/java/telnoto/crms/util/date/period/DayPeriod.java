/*
 * Day frequency: a period is a single date, so its first and last day are the seeded date.
 * Stepping moves the calendar by whole days and wraps the result in a new DayPeriod.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：天
 */
public class DayPeriod extends DatePeriod {
    
    /**
     * 构造函数
     */
    public DayPeriod(Date date) {
        super(date);
    }
    
    /**
     * 构造函数
     */
    public DayPeriod() {}
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new DayPeriod(date);
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        return date;
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        return date;
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
        // c moves in place, so repeated calls build on each other: doNext(2) twice from Mar 1
        // gives Mar 3, then Mar 5.
        c.add(Calendar.DATE, nextNum);
        return new DayPeriod(c.getTime());
    }
    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
        c.add(Calendar.DATE, -perviousNum);
        return new DayPeriod(c.getTime());
    }
}
