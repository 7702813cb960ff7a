/*
 * Fetches one value for a single condition as a task that a timer thread can run. run asks
 * DataDisposalFactory for a disposer matching the condition and database access. It stores the
 * fetched number in a new ResultDetail or, on failure, marks that result as an error with a
 * message, and then raises the finished flag that isRunFinish exposes to pollers.
 */
package com.telnoto.crms.publicdata.calc.query.concurrent;

import com.telnoto.crms.publicdata.calc.DataDisposalFactory;
import com.telnoto.crms.publicdata.calc.IDataDisposalable;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.exception.FetchConditionMistakenException;
import com.telnoto.crms.publicdata.exception.ReportUnCreateException;
import com.telnoto.crms.publicdata.exception.UnFollowStrictFetchEndStatusDataException;
import com.telnoto.crms.publicdata.result.ResultDetail;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 
 * @description 取数执行单元
 * 作为一个独立的计算块,可以在批量处理时由并发线程运行
 */
public class ConditionCalcUnit extends TimerTask implements IconcurrentTask {
    
    /** 格式，异常等信息输出 */
    private static final Logger log = Logger.getLogger(ConditionCalcUnit.class);

    /***取值条件 **/
    private ICondition condition;

    /***公式的计算值 **/
    private ResultDetail valueDetail;
    
    /** 本次计算是否已完成 */
    private volatile boolean calcFinished;
    
    /** 数据库代理API */
    private DBConnections db;

    /** 注入 取值条件 和 取值API DAO*/
    public ConditionCalcUnit(ICondition c, DBConnections db) {
        this.condition = c;
        this.db = db;
    }
    
    /**
     * @return the condition
     */
    public ICondition getCondition() {
        return condition;
    }
    
    /**
     * @return the valueDetail
     */
    public ResultDetail getValueDetail() {
        // Null until run has started, since run creates the ResultDetail.
        return valueDetail;
    }

    /** 取数  执行单元
     * 取数结果或错误信息写入ResultDetail */
    @Override
    public void run() {
        // Created before the fetch so that the error branches have an object to mark.
        this.valueDetail = new ResultDetail();
        IDataDisposalable id = DataDisposalFactory.getInstance(this.condition, this.db);
        boolean isErrorOcurr = false;
        String memo = null;
        try {
            double v = id.getValue(this.condition);
            this.valueDetail.setValue(v);
        } catch (ReportUnCreateException e) {
            isErrorOcurr = true;
            memo = new StringBuilder("报表未创建,取不到数.").append("取数条件：").append(condition).append("  详细错误：").append(e.getMessage()).toString();
            this.valueDetail.setValue(Double.NaN);
            log.warn(memo, e);
        } catch (FetchConditionMistakenException e) {
            isErrorOcurr = true;
            memo = new StringBuilder("取数条件有错误,取不到数，").append("取数条件：").append(condition).append("  详细错误：").append(e.getMessage()).toString();
            log.warn(memo, e);
        } catch (UnFollowStrictFetchEndStatusDataException e) {
            isErrorOcurr = true;
            memo = new StringBuilder("取数条件有错误,取不到数，").append("取数条件：").append(condition).append("  详细错误：").append(e.getMessage()).toString();
            log.warn(memo, e);
        } catch (Exception e) {
            isErrorOcurr = true;
            memo = new StringBuilder("取数发生错误,这一般是基础信息配置有误. ").append("取数条件：").append(condition).append("  详细错误：").append(e.getMessage()).toString();
            log.warn(memo, e);
        }finally {
           // The error flag and memo let readers tell a failed fetch from a genuine value, and the
           // memo names the condition through its toString.
           if(isErrorOcurr){
               log.warn(memo);
               this.valueDetail.setErrorOccur();
               this.valueDetail.setValueMemo(memo);
           }
           // Set in finally so the poller in isAllRunFinish ends even on error. The field is
           // volatile, so the poller sees the change and the result written before it.
           this.calcFinished = true;  // 很重要  很重要
        }
    }

    /** 该单元线程是否运行完毕标识 */
    public boolean isRunFinish() {
        // Polled from another thread by isAllRunFinish; it becomes true only after run's finally
        // block has executed.
        return this.calcFinished;
    }

}
