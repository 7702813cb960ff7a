/*
 * Lets a poller ask whether a submitted task has finished running.
 */
package com.telnoto.crms.publicdata.calc.query.concurrent;

/** 并发执行线程签名 */
public interface IconcurrentTask {
    
    public boolean isRunFinish();
}
