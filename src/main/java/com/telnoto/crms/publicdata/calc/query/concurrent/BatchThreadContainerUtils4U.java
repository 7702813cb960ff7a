/*
 * Static helpers behind the batch container create a list of Timer-based runners, split a task
 * list across them, test whether every task has finished, and cancel the runners. The runner list
 * made by contructInitTheadResourceList is the one later passed to concurentThreadRun and
 * cleanResource.
 */
package com.telnoto.crms.publicdata.calc.query.concurrent;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @description 批量线程容器 工具类类
 *
 */
public abstract class BatchThreadContainerUtils4U {

    private static final Logger logger = Logger.getLogger(BatchThreadContainerUtils4U.class);

    
    /**
     * @description 判断所有公式是否执行完了,通过检查公式计算队列是否全部完成的方式
     * @param concurrentRunCoreTaskList
     * @return boolean.
     */
    public static boolean  isAllRunFinish(List concurrentRunCoreTaskList) {
        /** 标志本次轮询有多少公式已经完成*/
        int finishNum = 0;

        // Counts the finished tasks and compares that count with the size. An empty list gives 0
        // == 0, so it reports finished at once.
        for(int i=0; i<concurrentRunCoreTaskList.size(); i++){
            IconcurrentTask cct = (IconcurrentTask)concurrentRunCoreTaskList.get(i);
            if(cct.isRunFinish()){
                finishNum++;
            }
        }
        
        // 如果全检查完了,返回true
        if(finishNum == concurrentRunCoreTaskList.size()){
            return true;
        }
        // 表示还有没计算完成的
        return false;
    }
    
    /** 初始化 自定义并发线程集合 */
    public static List contructInitTheadResourceList(int concurrentThread){
        List concurrentTaskThreadL = new ArrayList();
        // Each runner is a java.util.Timer, so constructing it starts one background thread
        // immediately, before any task is assigned.
        for(int i=0; i< concurrentThread; i++){
            concurrentTaskThreadL.add(new ConcurrentThreadRunner4U());
        }
        return concurrentTaskThreadL;
    }
    
    /**
     * 获取并发运行线程数
     */
    private static int getConcurrentRunTheadNum(){
        /** JVM 可用处理器 = 基于JVM的CPU核心数 */
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Twice the processor count; for example, 4 processors give 8.
        return availableProcessors * 2;
    }

    /**
     * 将任务分片交给预制容器线程运行
     * 1,每个线程平均分配工作量
     * 2,如果有余数 则最后一个线程运行剩下的部分
     * @param concurrentTaskThreadL  预制容器线程集合
     * @param currCanCCBigTaskList 当前可并发大任务集合
     */
    public static void concurentThreadRun(List concurrentTaskThreadL, List currCanCCBigTaskList){
        /** 任务数量 */
        int currCCTaskNum = currCanCCBigTaskList.size();
        /** 计算容器的并发线程数 */
        int concurrentThreadNum = concurrentTaskThreadL.size();
        // With more tasks than runners, the list is cut into contiguous slices. For example, 10
        // tasks over 3 runners gives batchTimes 3: runners 0 and 1 take [0,3) and [3,6), and the
        // last runner takes the remainder [6,10), which is four tasks.
        if(currCCTaskNum>concurrentThreadNum){
            /** 以任务数除以计算容器的并发线程数的结果，表示每个线程一批运行的任务数 */
            int batchTimes = currCCTaskNum / concurrentThreadNum;
            int initFinalPos = concurrentThreadNum;
            /** 不能平均分配运算*/
            boolean isNotEvenNumber = currCCTaskNum % concurrentThreadNum != 0;
            if(isNotEvenNumber){
                // When the division leaves a remainder, the last runner is left out of the even
                // loop so it can take the tail slice instead.
                initFinalPos = concurrentThreadNum - 1;
            }
            
            for(int i=0; i<initFinalPos; i++) { 
                /** 动态起始位置pos */
                int dynaStartPos = i*batchTimes;  
                /** 这里截取计算上下文子List集合 */
                List subRunterList = currCanCCBigTaskList.subList(dynaStartPos, dynaStartPos + batchTimes); 
                // Slices are subList views of the caller's list, so that list must not be
                // structurally changed while the runners hold them.
                ConcurrentThreadRunner4U concurrentThreadRunner = (ConcurrentThreadRunner4U)concurrentTaskThreadL.get(i);
                concurrentThreadRunner.setConcurrentRunCoreTaskList(subRunterList);
                concurrentThreadRunner.runTeam();
            }
            
            /** 不能平均分配时,剩下的任务由最后一个线程运行 */
            if(isNotEvenNumber){
                // 这里截取计算上下文子List集合
                int finalPos = batchTimes * initFinalPos; 
                List finallyRunterList = currCanCCBigTaskList.subList(finalPos, currCCTaskNum); 
                // Runner index size-1 equals initFinalPos here, so no runner receives two slices.
                ConcurrentThreadRunner4U concurrentThreadRunner = (ConcurrentThreadRunner4U)concurrentTaskThreadL.get(concurrentTaskThreadL.size() - 1);
                concurrentThreadRunner.setConcurrentRunCoreTaskList(finallyRunterList);
                concurrentThreadRunner.runTeam();
            }
        }else {
            /** 如果公式不比并发运行线程数多则无需分片 */
            ConcurrentThreadRunner4U concurrentThreadRunner = (ConcurrentThreadRunner4U)concurrentTaskThreadL.get(0);
            // With no more tasks than runners, the whole list goes to runner 0 and runs one task
            // after another on its single thread while the other runners stay idle. With zero
            // runners, get(0) here or the division above throws.
            concurrentThreadRunner.setConcurrentRunCoreTaskList(currCanCCBigTaskList);
            concurrentThreadRunner.runTeam();
        }
    }
    
    /** 取消任务并清除线程 */
    public static void cleanResource(List concurrentTaskThreadL){
        // Timer.cancel discards tasks not yet started and ends each runner's thread; a task
        // already running is allowed to finish.
        for(int i=0; i<concurrentTaskThreadL.size(); i++){
            ConcurrentThreadRunner4U concurrentThreadRunner = (ConcurrentThreadRunner4U)concurrentTaskThreadL.get(i);
            concurrentThreadRunner.cancel();
        }
    }

}
