/*
 * callAll takes no arguments and uobOutput takes one base date string; both return a
 * RemoteCallResult.
 */
package com.telnoto.uprr.api.hessian.mdr;

import com.telnoto.uprr.api.hessian.RemoteCallResult;

/**
 * 
 * 调用代理程序运行模型、数据抽取，生成二线MDR
 * 
 */
public interface IMdrTaskService {
    // 调用代理程序运行模型、数据抽取，生成二线MDR
    public RemoteCallResult callAll();
    
    public RemoteCallResult uobOutput(String basedate);
}
