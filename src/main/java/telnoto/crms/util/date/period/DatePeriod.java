/*
 * Abstract base for period arithmetic. Each subclass is registered under a frequency code, created
 * by getInstance, and seeded with a date through init. It then answers the first and last day of
 * its period, or builds a new period n steps forward or back. State is the seeded date plus a
 * Calendar and a Joda DateTime built from it. Several subclasses move the Calendar in place, so
 * after such calls c no longer matches date. Objects made with the no-arg constructor have a null
 * calendar until init is called.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.joda.time.DateTime;

import telnoto.crms.util.date.DateUtil;

/**
 * 处理日期期间的父类
 */
public abstract class DatePeriod implements Cloneable, Comparable {
    
    //期间类型代码
    public static final String DATE_PERIOD_DAY = "D"; // 天
    /**
     * getInstance upper-cases its input before lookup, so every registered code must be all upper
     * case, as these are.
     */
    public static final String DATE_PERIOD_QUARTER="Q";//季 
    //BC
    public static final String DATE_PERIOD_QUARTER4BC="Q4BC";//季
    
    //特殊：
    public static final String DATE_PERIOD_QUARTER_SPECIAL="QS"; // 季度：周期：2月->4月
    
    public static final String DATE_PERIOD_MONTH="M";//月
    //BC
    public static final String DATE_PERIOD_MONTH4BC="M4BC";//月
    //特殊：
    public static final String DATE_PERIOD_HALF_YEAR="H";//半年
    //特殊：
    public static final String DATE_PERIOD_TENDAY="T";//每月10天期
    //BC
    public static final String DATE_PERIOD_TENDAY4BC="T4BC";//每月10天期
    //特殊：
    public static final String DATE_PERIOD_YEAR="Y";//年
    //BC
    public static final String DATE_PERIOD_YEAR4BC="Y4BC";//年
    //特殊：
    public static final String DATE_PERIOD_WEEK="W";//周
    //BC
    public static final String DATE_PERIOD_WEEK4BC="W4BC";//周

    public static final String DATE_PERIOD_WEEK_3="W3";//周
    public static final String DATE_PERIOD_WEEK4BC_3="W4BC3";//周
    public static final String DATE_PERIOD_WEEK_4="W4";//周
    public static final String DATE_PERIOD_WEEK4BC_4="W4BC4";//周
    public static final String DATE_PERIOD_WEEK_5="W5";//周
    public static final String DATE_PERIOD_WEEK4BC_5="W4BC5";//周
    
    //变量
    protected Date date;
    /**
     * Working copy of date; subclasses move it in place while stepping or finding bounds, and the
     * moved value is what later calls on the same object start from.
     */
    protected Calendar c;
    /**
     * Joda view of the seeded date; calendar moves do not update it.
     */
    protected DateTime dt;
    
    /**
     * 构造函数
     */
    public DatePeriod(Date date) {
        // Delegates to init, so the calendar and DateTime are built before any subclass method can
        // run.
        this.init(date);
    }
    
    /**
     * 构造函数
     */
    public DatePeriod() {}
    
    /**
     * 设置日期
     */
    public void init(Date date) {
        this.date = date;
        // Each init builds its own Calendar (default time zone and locale), so periods never share
        // one calendar.
        c = Calendar.getInstance() ;
        c.setTime(date);
        dt = new DateTime(date);
    }
    
    /**
     * Same as init but returns this, so a call can be chained, for example
     * getInstance(code).initReturn(d).doNext().
     */
    public DatePeriod initReturn(Date date) {
        this.init(date);
        return this;
    }
    
    /**
     * Maps an upper-case code to a concrete class, filled once by the static block below;
     * getInstance creates instances through each class's no-arg constructor.
     */
    static private HashMap childrenMap = new HashMap();
    static {
    	childrenMap.put(DATE_PERIOD_DAY, DayPeriod.class);
    	childrenMap.put(DATE_PERIOD_HALF_YEAR, HalfYearPeriod.class);
    	childrenMap.put(DATE_PERIOD_YEAR, YearPeriod.class);
    	childrenMap.put(DATE_PERIOD_YEAR4BC, YearPeriod4BC.class);
    	childrenMap.put(DATE_PERIOD_WEEK, WeekPeriod.class);
    	childrenMap.put(DATE_PERIOD_WEEK4BC, WeekPeriod4BC.class);
    	
    	childrenMap.put(DATE_PERIOD_WEEK_3, WeekPeriod3.class);
    	childrenMap.put(DATE_PERIOD_WEEK4BC_3, WeekPeriod4BC3.class);
    	
    	childrenMap.put(DATE_PERIOD_WEEK_4, WeekPeriod4.class);
    	childrenMap.put(DATE_PERIOD_WEEK4BC_4, WeekPeriod4BC4.class);
    	
    	childrenMap.put(DATE_PERIOD_WEEK_5, WeekPeriod5.class);
    	childrenMap.put(DATE_PERIOD_WEEK4BC_5, WeekPeriod4BC5.class);
    	
    	childrenMap.put(DATE_PERIOD_TENDAY, TendayPeriod.class);
    	childrenMap.put(DATE_PERIOD_TENDAY4BC, TendayPeriod4BC.class);
    	childrenMap.put(DATE_PERIOD_QUARTER, QuarterPeriod.class);
    	childrenMap.put(DATE_PERIOD_QUARTER4BC, QuarterPeriod4BC.class);
    	childrenMap.put(DATE_PERIOD_QUARTER_SPECIAL, QuarterPeriodSpecial.class);
    	childrenMap.put(DATE_PERIOD_MONTH, MonthPeriod.class);
    	childrenMap.put(DATE_PERIOD_MONTH4BC, MonthPeriod4BC.class);
    }

	/**
	 * The returned object has no date yet; call init before use. An unknown or null code fails
	 * inside the try and is rethrown as a RuntimeException that names the code, for example "m4bc"
	 * resolves to MonthPeriod4BC, while "X" fails.
	 */
	public static DatePeriod getInstance(String ferqCode) {
		try {
			return (DatePeriod)((Class)childrenMap.get(ferqCode.toUpperCase())).newInstance();
		} catch (Exception e) {
			String msg = "频度：" + ferqCode + "初始化失败 ";
			throw new RuntimeException(msg + e.getMessage());
		}
	}
	/**
	 * Also seeds the instance from the string through DateUtil.getDate; a failure in that step is
	 * wrapped in the same RuntimeException.
	 */
	public static DatePeriod getInstance(String ferqCode, String initDate) {
		try {
			DatePeriod dp = (DatePeriod)((Class)childrenMap.get(ferqCode.toUpperCase())).newInstance();
			dp.init(DateUtil.getDate(initDate));
			return dp;
		} catch (Exception e) {
			String msg = "频度：" + ferqCode + "初始化失败 ";
			throw new RuntimeException(msg + e.getMessage());
		}
	}
    
    /**
     * 下一周期
     */
    public DatePeriod doNext() {
        // Steps exactly one period; the result depends on the subclass's doNext(int).
        return doNext(1);
    }
    public abstract DatePeriod doNext(int nextNum);
    
    /**
     * 前一周期
     */
    public DatePeriod doPrevious() {
        return doPrevious(1);
    }
    public abstract DatePeriod doPrevious(int perviousNum);
    
    /**
     * 取得指定周期内第一天
     */
    public abstract Date doFirstDay();
    
    /**
     * 取得指定周期内最后一天
     */
    public abstract Date doLastDay();
    
    /**
     * 获得当期日期
     */
    public final Date currentDay() {
        return date;
    }
    
    /**
     * 复制对象
     */
    public abstract Object clone();
    
    public boolean equals(Object obj) {
        // Accepts obj only when its class is this object's class or extends it. After that, only
        // the seeded dates are compared; calendar state is ignored.
        if (obj == null || !this.getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }
        DatePeriod b = (DatePeriod) obj;
        
        return new EqualsBuilder().
            append(date, b.date).
            isEquals();
    }
    
    public int compareTo(Object o) {
        // A non-DatePeriod argument throws ClassCastException; ordering uses the seeded date only.
        DatePeriod b = (DatePeriod) o;
        return this.date.compareTo(b.date);
    }
    
    public String toString() {
        // Prints the calendar, which may already have been moved by earlier calls, not the seeded
        // date.
        return c.getTime().toString();
    }
}
