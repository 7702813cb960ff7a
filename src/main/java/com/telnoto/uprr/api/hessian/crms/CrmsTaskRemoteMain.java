/*
 * Command-line client that asks the remote CRMS task service to run one task for one data date and
 * exits with the status the service reports. Loading the class configures log4j from a classpath
 * XML file. run then checks the two arguments, builds a Spring context from the client XML,
 * fetches the crmsTaskService bean and calls callTask2. Every path ends in System.exit: status 1
 * for bad arguments or a thrown call, otherwise the status code of the returned RemoteCallResult.
 */
package com.telnoto.uprr.api.hessian.crms;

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
 * 日志设置见：com/telnoto/uprr/api/hessian/config/log4j-crms.xml
 * </pre>
 * 
 */
public class CrmsTaskRemoteMain {
    private static Logger log;

    static {
        // Configuration errors are printed and swallowed, so the class still initializes and the
        // logger below is still obtained.
        try { // 加载log4j的配置文件
            URL url = CrmsTaskRemoteMain.class
                    .getResource("/com/telnoto/uprr/api/hessian/config/log4j-crms.xml");
            DOMConfigurator.configure(url);
            System.out.println("init success:  associate log4j config file");
        } catch (Exception e) {
            System.err.println("未找到log4j.xml或加载发生异常."
                    + e.getMessage());
            e.printStackTrace();
        }
        log = Logger.getLogger(CrmsTaskRemoteMain.class);
    }

    /**
     * 程序入口：从命令行执行
     */
    public static void main(String[] args) {
        run(args);
    }

    public static void run(String[] args) {
        // Prints all JVM system properties to standard output before any check, so the runtime
        // settings appear in the console output.
        System.out.println(System.getProperties());
        // Exactly two arguments are required, task id then data date; null, one or three arguments
        // all end the process with status 1.
        if (!(args != null && args.length == 2)) {
            log.log(ErrorExLevel.ERROR_EX,
                "call task interface parameter error: Usage: report testTaskId,2008-12-31");
            System.exit(1);
        }
        String taskId = args[0];
        String callDate = args[1];
        // Checks only the shape of the date: 2008-12-31 passes and so does 2008-13-45, while
        // 2008-1-31 fails because each part needs its full digit count.
        if (!callDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            log.log(ErrorExLevel.ERROR_EX,
                "call task interface: dataDate parameter error: Usage:report testTaskId,2008-12-31, callDate format must be yyyy-mm-dd ");
            System.exit(1);
        }
        ApplicationContext ctx = new FileSystemXmlApplicationContext(//
                "classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
        log.log(InfoExLevel.INFO_EX,
            "********************** begin new call ***********************");
        log.log(InfoExLevel.INFO_EX, "begin call udl system: reportc "
                + taskId + "," + callDate);
        ICrmsTaskService brs = (ICrmsTaskService) ctx
                .getBean("crmsTaskService");
        RemoteCallResult result = null;
        boolean isExceptionOcuur = false;
        try {
            result = brs.callTask2(taskId, callDate);
        } catch (Throwable e) {
            String msg = "remote call crms task:" + taskId + " failed "
                    + e.getMessage();
            log.log(ErrorExLevel.ERROR_EX, msg, e);
            isExceptionOcuur = true;
            System.exit(1);
        }
        if (!isExceptionOcuur) {
            log.log(InfoExLevel.INFO_EX, "remote call result: " + result);
        }
        log.log(InfoExLevel.INFO_EX,
            "********************** end new call ***********************");
        // The server's status code becomes the exit status, so whatever launched this program sees
        // the remote outcome directly.
        System.exit(result.getStautsCode());
    }

    private static void initJVM() {
        // 获取证书路径，并注册（如果该证书需要密码，下面也需要传密码进去）
        System.setProperty("javax.net.ssl.trustStore",
            "D:/devSoft/jdk1.5/jre/lib/security/cacerts");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (trustStore != null) {
            System.out.println("ssl.trustStore register ok: " + trustStore);
        }
        String pw = System.getProperty("javax.net.ssl.trustStorePassword");
        if (pw != null) {
            System.out.println("trustStorePassword register ok");
        }
    }
}
