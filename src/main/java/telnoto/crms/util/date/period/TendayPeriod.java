package telnoto.crms.util.date.period;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * 处理日期：旬
 */
public class TendayPeriod extends DatePeriod {
    
    /**
     * 构造函数
     */
    public TendayPeriod(Date date) {
        super(date);
    }
    
    /**
     * 构造函数
     */
    public TendayPeriod() {}
    
    /**
     * 复制对象
     */
    public Object clone() {
        return new TendayPeriod(date);
    }
    
    /**
     * 取得指定周期内第一天
     */
    public Date doFirstDay() {
        DateTime minusD;
        // Tendays start on days 1, 11 and 21; the third one runs to the month's end, which can be
        // 8 to 11 days long.
        int dayOfMonth = dt.getDayOfMonth();
        if((dayOfMonth == 1 || dayOfMonth == 11 || dayOfMonth == 21)) {
            return date;
        }
        minusD = dt;
        do {
            minusD = minusD.minusDays(1);
            dayOfMonth = minusD.getDayOfMonth() ;
        } while (!(dayOfMonth == 1 || dayOfMonth == 11 || dayOfMonth == 21));
        return minusD.toDate();
    }
    
    /**
     * 取得指定周期内最后一天
     */
    public Date doLastDay() {
        DateTime plusD;
        int dayOfMonth = dt.getDayOfMonth();
        // A day counts as a month's last when the next day is the 1st, which covers months of 28
        // to 31 days.
        if((dayOfMonth == 10 || dayOfMonth == 20 || dt.plusDays(1).getDayOfMonth() == 1)) {
            return date;
        }
        plusD = dt;
        do {
            plusD = plusD.plusDays(1);
        } while (!(plusD.getDayOfMonth() == 10 || plusD.getDayOfMonth() == 20 || plusD.plusDays(1).getDayOfMonth() == 1));
        
        return plusD.toDate();
    }
    
    /**
     * 下一期
     */
    public DatePeriod doNext(int nextNum) {
        // Each step walks day by day to the next tenday end, so the result is always an end date
        // (10, 20 or the month's last day) and never a start. The walk starts from the end of the
        // date's own tenday, so the first step reaches the next one.
        DateTime plusD = new DateTime(doLastDay());
        for(int i = 1; i <= nextNum; i++) {
            do {
                plusD = plusD.plusDays(1);
            } while (!(plusD.getDayOfMonth() == 10 || plusD.getDayOfMonth() == 20 || plusD.plusDays(1).getDayOfMonth() == 1));
        }
        return new TendayPeriod(plusD.toDate());
    }
    
    /**
     * 前一期
     */
    public DatePeriod doPrevious(int perviousNum) {
        DateTime minusDays = dt;
        // Walks back to the previous tenday end; from a date that is already an end, one step
        // moves to the end before it.
        for(int i = 1; i <= perviousNum; i++) {
            do {
            minusDays = minusDays.minusDays(1);
            } while(!(minusDays.getDayOfMonth() == 10 || minusDays.getDayOfMonth() == 20 || minusDays.plusDays(1).getDayOfMonth() == 1));
        }
        return new TendayPeriod(minusDays.toDate());
    }
}
