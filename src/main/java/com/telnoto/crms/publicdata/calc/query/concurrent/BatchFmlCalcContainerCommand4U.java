/*
 * Runs a list of tasks on a fixed number of timer-backed worker threads and blocks until every
 * task reports that it has finished. execute builds the workers, hands them slices of the task
 * list, then polls the tasks every two seconds. Its finally block cancels the workers whether the
 * run completed or failed.
 */
package com.telnoto.crms.publicdata.calc.query.concurrent;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @description 批量执行容器 类 (基于Timer类实现并发执行任务)
 *
 */
public class BatchFmlCalcContainerCommand4U {
    
    private static final Logger logger = Logger.getLogger(BatchFmlCalcContainerCommand4U.class);
    
    /**
     * Each element must be both a TimerTask, so it can be scheduled, and an IconcurrentTask, so it
     * can be polled.
     */
    private List taskL;

    private int concurrentThread;
    
    /**
     * 构造器
     **/
    public BatchFmlCalcContainerCommand4U(List taskL, int concurrentThread) {
        this.taskL = taskL;
        this.concurrentThread = concurrentThread;
    }
    
    /**
     * 指令
     */
    public void execute() {
        // 初始化并发线程资源
        List concurrentTaskThreadL = BatchThreadContainerUtils4U.contructInitTheadResourceList(concurrentThread);
        try {
            // Scheduling returns at once, and the tasks run on the workers' own threads while this
            // thread polls.
            BatchThreadContainerUtils4U.concurentThreadRun(concurrentTaskThreadL, taskL);
            while (true) {
                // 如果全部完成了 退出
                if (BatchThreadContainerUtils4U.isAllRunFinish(taskL)) {
                    logger.info("所有公式计算完成.");
                    break;
                } else {
                    // 每次轮询都让线程睡了2秒
                    try {
                        logger.debug("每2000毫秒检查所有公式是否计算完成.");
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // The interrupt is logged and polling simply continues.
                        logger.error("run()", e);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("计算过程中发生不可预知的错误，计算中止. ", e);
        } finally {
            // 很重要由于用了并发线程对象一定要释放线程资源  
            BatchThreadContainerUtils4U.cleanResource(concurrentTaskThreadL);
        }
    }
}
