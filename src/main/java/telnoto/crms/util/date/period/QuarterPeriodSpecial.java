/*
 * Quarters shifted one month later than calendar quarters: Feb–Apr, May–Jul, Aug–Oct and Nov–Jan.
 * The first-day and last-day calls start from the ordinary quarter's first month and add an
 * offset. A lenient Calendar rolls month -2 and 12 into the adjacent year. Each step adds three
 * months. main prints the bounds for day 1 of every month of 2000.
 */
package telnoto.crms.util.date.period;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：特殊季度
 */
public class QuarterPeriodSpecial extends DatePeriod {
    
    /**
     * 构造函数
     */
    public QuarterPeriodSpecial(Date date) {
        super(date);
    }
    
    /**
     * 构造函数
     */
    public QuarterPeriodSpecial() {}
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new QuarterPeriodSpecial(date);
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        int num;
        // Jan, Apr, Jul and Oct are the third month of a shifted quarter, so they step back 2 from
        // the ordinary quarter start; other months step forward 1. Apr (3) → 1 → Feb 1, and Jun
        // (5) → 4 → May 1.
        if(1 == (month + 1)%3)
        	num = -2;
        else
        	num = 1;
        // For January the month becomes -2, which the calendar rolls back to November of the
        // previous year: Jan 15 2000 → Nov 1 1999.
        c.set(Calendar.MONTH , num + (month - min) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        
        return c.getTime();
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        int min = c.getActualMinimum(Calendar.MONTH);
        int month = c.get(Calendar.MONTH);
        int num;
        // Jan, Apr, Jul and Oct end their own shifted quarter; other months end 3 months after the
        // ordinary quarter start. Feb (1) → 3 → April.
        if(1 == (month + 1)%3)
        	num = 0;
        else
        	num = 3;
        // Day 1 is set first so that, for example, Mar 31 set to April does not roll to May 1.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        // For November and December the month becomes 12, which rolls to January of the next year:
        // Dec 10 2000 → Jan 31 2001.
        c.set(Calendar.MONTH , num + (month - min) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
        c.add(Calendar.MONTH, nextNum * 3);
        return new QuarterPeriodSpecial(c.getTime());
    }
    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
        c.add(Calendar.MONTH, -perviousNum * 3);
        return new QuarterPeriodSpecial(c.getTime());
    }
    
    /**
     * Each month gets a fresh object; doLastDay runs on the calendar that doFirstDay has already
     * moved, which stays within the same shifted quarter.
     */
    public static void main(String[] args) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        
        for (int M = 0; M < 12; M++) {
            
            // The deprecated constructor counts years from 1900 and months from 0, so this is day
            // 1 of month M in 2000.
            Date d = new Date(100, M, 1);
            System.out.println("date : " + f.format(d));
            
            QuarterPeriodSpecial qs = new QuarterPeriodSpecial(d);
            System.out.println("begin : " + f.format(qs.doFirstDay()));
            System.out.println("end : " + f.format(qs.doLastDay()));
            System.out.println("==================================");
        }
    }
}
