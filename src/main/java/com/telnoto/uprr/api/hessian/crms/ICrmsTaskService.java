package com.telnoto.uprr.api.hessian.crms;

import com.telnoto.uprr.api.hessian.RemoteCallResult;

/**
 * 
 * 根据模型编号和数据日期调用代理程序运行模型、数据抽取，生成CRMS
 * 
 */
public interface ICrmsTaskService {
    // 根据模型编号和数据日期调用代理程序运行模型、数据抽取，生成三线报表
    public RemoteCallResult callTask(String taskId, String dataDate);

    // 根据模型编号和数据日期调用代理程序运行模型、数据抽取，生成三线报表(系统时间为空时)
    public RemoteCallResult callTask2(String taskId, String dataDate);
    
    // 根据模型编号和数据日期调用代理程序运行单个模型、数据抽取，生成三线报表
    public RemoteCallResult callTasks(String taskId, String dataDate);
    
 // 根据模型编号和数据日期调用代理程序运行单个模型、数据抽取，生成三线报表(系统时间为空时)
    public RemoteCallResult callTasks2(String taskId, String dataDate);
}
