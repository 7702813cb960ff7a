/*
 * Command-line client that asks the MDR service for its uobOutput for one base date and exits with
 * the returned status code. It loads the MDR log4j configuration in the static block. It uses the
 * same Spring client context and mdrTaskService bean as the callAll client and differs only in the
 * method called and its argument.
 */
package com.telnoto.uprr.api.hessian.mdr;

import com.telnoto.uprr.api.hessian.RemoteCallResult;

import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import telnoto.logger.log4j.ErrorExLevel;
import telnoto.logger.log4j.InfoExLevel;

/**
 * <pre>
 * 远程调用uobOutput接口的客户端main入口类.
 * </pre>
 * 
 */
public class MdrUobOutputRemoteMain {
    private static Logger log;
    static {
        try { // 加载log4j的配置文件
            URL url = MdrUobOutputRemoteMain.class
                    .getResource("/com/telnoto/uprr/api/hessian/config/log4j-mdr.xml");
            DOMConfigurator.configure(url);
            System.out.println("init success:  associate log4j config file");
        } catch (Exception e) {
            System.err.println("未找到log4j.xml或加载发生异常." + e.getMessage());
            e.printStackTrace();
        }
        log = Logger.getLogger(MdrUobOutputRemoteMain.class);
    }
    
    public static void main(String[] args) {
        ApplicationContext ctx = new FileSystemXmlApplicationContext(//
            "classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
        log.log(InfoExLevel.INFO_EX,
            "********************** begin new call ***********************");
        log.log(InfoExLevel.INFO_EX, "begin call udl system: job");
        // At least one argument is required: args[0] is passed unchanged as the base date with no
        // format check, and any further arguments are ignored.
        String dataDate = args[0];
        IMdrTaskService brs = (IMdrTaskService) ctx.getBean("mdrTaskService");
        RemoteCallResult result = null;
        try {
            result = brs.uobOutput(dataDate);
        } catch (Throwable e) {
            String msg = "remote call udl job failed " + e.getMessage();
            log.log(ErrorExLevel.ERROR_EX, msg, e);
            System.exit(1);
        }
        log.log(InfoExLevel.INFO_EX, " remote call result: " + result);
        log.log(InfoExLevel.INFO_EX, "********************** end new call ***********************");
        System.exit(result.getStautsCode());
    }
}
