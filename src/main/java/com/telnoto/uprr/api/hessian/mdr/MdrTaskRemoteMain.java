/*
 * Command-line client that triggers the MDR service's callAll through the remote client
 * configuration and exits with the status code it returns. The static block configures log4j from
 * the MDR XML file before the logger is fetched. main takes no arguments, loads the Spring
 * context, looks up mdrTaskService and makes one call. If the call throws, the error is logged and
 * the process ends with status 1.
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
 * 远程调用的客户端主入口类.
 * 远程调用的相关配置见：com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml
 * 日志设置见：com/telnoto/uprr/api/hessian/config/log4j-mdr.xml
 * </pre>
 * 
 */
public class MdrTaskRemoteMain {
    private static Logger log;

    static {
        // Any failure here is printed and ignored, so class loading continues and a logger is
        // still fetched.
        try { // 加载log4j的配置文件
            URL url = MdrTaskRemoteMain.class
                    .getResource("/com/telnoto/uprr/api/hessian/config/log4j-mdr.xml");
            DOMConfigurator.configure(url);
            System.out.println("init success:  associate log4j config file");
        } catch (Exception e) {
            System.err.println("未找到log4j.xml或加载发生异常."
                    + e.getMessage());
            e.printStackTrace();
        }
        log = Logger.getLogger(MdrTaskRemoteMain.class);
    }
    
    /**
     * 程序入口：从命令行执行
     */
    public static void main(String[] args) {
        // Command-line arguments are ignored, and failures while building the context or looking
        // up the bean are not caught here, so they end main with an exception.
        ApplicationContext ctx = new FileSystemXmlApplicationContext(//
            "classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
        log.log(InfoExLevel.INFO_EX,
            "********************** begin new call ***********************");
        log.log(InfoExLevel.INFO_EX, "begin call udl system: job");
        IMdrTaskService brs = (IMdrTaskService) ctx.getBean("mdrTaskService");
        RemoteCallResult result = null;
        try {
            result = brs.callAll();
        } catch (Throwable e) {
            String msg = "remote call udl job failed " + e.getMessage();
            log.log(ErrorExLevel.ERROR_EX, msg, e);
            System.exit(1);
        }
        log.log(InfoExLevel.INFO_EX, " remote call result: " + result);
        log.log(InfoExLevel.INFO_EX,
            "********************** end new call ***********************");
        System.exit(result.getStautsCode());
    }
}
