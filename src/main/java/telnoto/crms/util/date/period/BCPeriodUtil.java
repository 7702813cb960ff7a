/*
 * Static helpers that classify a Calendar's date by 1-based month, day of month and day of week.
 * The lagged (BC) period classes use them to spot the Jan 1 boundary and a date's place within its
 * quarter. Each predicate reads values through getMonth, getDayOfMonth or getDayOfWeek and never
 * changes the calendar.
 */
package telnoto.crms.util.date.period;

import java.util.Calendar;

//日期频度计算时，需要使用BC格式:迟一期格式,所以将一些方法放在此处处理
//特殊日期格式:将每年的01-01作为每年的最后一天和下一年第一个季度的第一期
public class BCPeriodUtil {
	//是否季度的最后几个自然月:10,11,12
	public  static boolean ifLastQuarter(Calendar c){
		  // Months 10 to 12 form the fourth quarter; QuarterPeriod4BC uses this test to send a
		  // forward step to the next year's Jan 1.
		  int curMonth=getMonth(c) ;
		  if(curMonth==10||curMonth==11||curMonth==12)
		     return true;
		  else
		     return false;
	}
	//是否第一季度的自然月:1,2,3
	public  static boolean ifFirstQuarter(Calendar c){
		  int curMonth=getMonth(c) ;
		  // QuarterPeriod4BC checks Jan 1 before this test, because Jan 1 also falls in months 1
		  // to 3.
		  if(curMonth==3||curMonth==2||curMonth==1)
		     return true;
		  else
		     return false;
	}
	//是否季度末月：3,6,9,12
	public  static boolean ifQuartMonth(Calendar c){
		  int curMonth=getMonth(c) ;
		  // Months 3, 6, 9 and 12 end a quarter; a backward quarter step from one of them moves
		  // exactly three months.
		  if(curMonth==3||curMonth==6||curMonth==9||curMonth==12)
		     return true;
		  else
		     return false;
    }
	 //是否12月:
	 public  static boolean ifLastMonth(Calendar c){
		  int curMonth=getMonth(c) ;
		  if(curMonth==12)
		     return true;
		  else
		     return false;
	}
	 //是否在1月的01-01
	 public  static boolean ifM1D1(Calendar c){
		  int curMonth=getMonth(c) ;
		  int curDay=getDayOfMonth(c) ;
		  // Jan 1 is the one-day period that the lagged scheme places between December and
		  // January.
		  if(curMonth==1&&curDay==1)
		     return true;
		  else
		     return false;
	}
	 //是否在1月但不是01-01:
	 public  static boolean ifM1DX(Calendar c){
		  int curMonth=getMonth(c) ;
		  int curDay=getDayOfMonth(c) ;
		  // Covers Jan 2 to Jan 31, so together with ifM1D1 it splits January into its two lagged
		  // periods.
		  if(curMonth==1&&curDay!=1)
		     return true;
		  else
		     return false;
	}
	 //是否星期1、2、3:
	 public  static boolean ifW123(Calendar c){
		  int curDayofWeek=getDayOfWeek(c) ;
		  // Compares against the Calendar constants, where SUNDAY is 1 and MONDAY is 2, not
		  // against a 0- or 1-based weekday index.
		  if(curDayofWeek==Calendar.MONDAY||curDayofWeek==Calendar.TUESDAY
				  ||curDayofWeek==Calendar.WEDNESDAY)
		     return true;
		  else
		     return false;
	}
	 public static int getYear(Calendar c){
		    return c.get(Calendar.YEAR);
	    }
		public static int getMonth(Calendar c){
			//month:[0~11]:1月 => 0    2 月 => 1，此处加1
		    return c.get(Calendar.MONTH)+1;
	    }
		  
		public static int getDayOfMonth(Calendar c){
		    return c.get(Calendar.DAY_OF_MONTH) ;
	    }
		public static int getDayOfWeek(Calendar c){
		    // Values run from 1 (Sunday) to 7 (Saturday), as Calendar defines them.
		    return c.get(Calendar.DAY_OF_WEEK) ;
	    }
}
