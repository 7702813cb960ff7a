/*
 * Wraps a java.util.Timer so that one runner owns one background thread and runs an assigned slice
 * of tasks on it. The slice is set first, then runTeam schedules it.
 */
package com.telnoto.crms.publicdata.calc.query.concurrent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * @description 并发公式运行类
 */
public class ConcurrentThreadRunner4U extends Timer {
    private static final Logger log = Logger.getLogger(ConcurrentThreadRunner4U.class);
    /** 本次采用并发模式计算的-公式集合 */
    private List concurrentRunCoreTaskList;

    // 使用无参数构造器
    public ConcurrentThreadRunner4U(){}
    
    public void setConcurrentRunCoreTaskList(List concurrentRunCoreTaskList) {
        this.concurrentRunCoreTaskList = concurrentRunCoreTaskList;
    }

    /** 一并发线程计算,一计算团队计算一个批次的计算,团队数=ConcurrentThreadRunner4U数量 */
    public void runTeam(){
        log.info("JVM asynchronously Start new Thread to Calc...... ");
        
        /** 对采用并发模式计算的计算集合 开始计算 */
        if(concurrentRunCoreTaskList != null) {
            for (int i = 0; i < concurrentRunCoreTaskList.size(); i++) {
                TimerTask cct = (TimerTask) concurrentRunCoreTaskList.get(i);
                // Each task starts after a 1 ms delay, and tasks on this Timer run one after
                // another. A task that was already scheduled once throws IllegalStateException.
                this.schedule(cct, 1L);
            }
        }
    }
}
