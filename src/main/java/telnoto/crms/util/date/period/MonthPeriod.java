/*
 * Calendar-month frequency: the last day is found by date arithmetic on the calendar, the first
 * day by parsing day 1 of the same year and month, and each step adds whole months.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理日期：月
 */
public class MonthPeriod extends DatePeriod {
    
    /**
     * 构造函数
     */
    public MonthPeriod(Date date) {
        super(date);
    }
    
    /**
     * 构造函数
     */
    public MonthPeriod() {}
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new MonthPeriod(date);
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        // Adding a month and then subtracting the new day-of-month lands on the original month's
        // end: Jan 15 → Feb 15 → Jan 31, and Jan 31 → Feb 28 (clamped) → Jan 31.
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, -c.get(Calendar.DATE));
        return c.getTime();
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        // Parsing gives midnight of day 1 in the default time zone and leaves c unchanged, unlike
        // doLastDay.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Builds text like "2021-3-1"; the single-digit month still parses with the "MM" pattern.
        String dateTypeString = new String(new Integer(c.get(Calendar.YEAR)).toString() + "-" + 
                                           new Integer(c.get(Calendar.MONTH) + 1).toString() + "-" + 
                                           1);
        try {
            return bartDateFormat.parse(dateTypeString);
        } catch (ParseException e) {
           // A parse failure returns null instead of throwing.
           return null; 
        }
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
        // The day is clamped when the target month is shorter: Jan 31 plus 1 gives Feb 28.
        c.add(Calendar.MONTH, nextNum);
        return new MonthPeriod(c.getTime());
    }
    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
        c.add(Calendar.MONTH, -perviousNum);
        return new MonthPeriod(c.getTime());
    }
}
