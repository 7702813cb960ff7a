/*
 * Turns a variable name, a date string and a frequency code into the date string of the previous
 * period. It creates the period class for the code, seeds it with the parsed date, and steps back
 * one period; "$$lterms" returns that period's seeded date and "$lterme" its last day.
 */
package telnoto.crms.util.date.period;

import java.text.ParseException;

import telnoto.crms.util.date.DateUtil;

/**
 * 处理动态日期工具类
 */
public class DateKeyBuilder {
    
    /**
     * 拼装动态日期串
     */
    public static String getDynamicDateString(String compVar, String keyCurrDate, String freqCode) throws ParseException {
        DatePeriod dp = DatePeriod.getInstance(freqCode);
    	dp.init(DateUtil.stringToDate(keyCurrDate));
        // Names are matched ignoring case, but the dollar signs must match exactly.
        if(compVar.equalsIgnoreCase("$$lterms")) {
            //上一期日期
            return DateUtil.dateToCrmsStringDate(dp.doPrevious().date);
        } else if(compVar.equalsIgnoreCase("$lterme")) {
            //上一期结束日
            return DateUtil.dateToCrmsStringDate(dp.doPrevious().doLastDay());
        }
        // Any other variable name gives null.
        return null;
    }
}
