/*
 * Command-line client that starts a UDL job for one data date, then polls the service until the
 * job stops running, and exits with the final status code. The static block configures log4j from
 * the UDL XML file. run checks the job id and date, loads the Spring client context and fetches
 * udlJobService. It then calls callJob and, while the job is still running, calls checkFinish with
 * the same job id and date every two seconds.
 */
package com.telnoto.uprr.api.hessian.udl;

import com.telnoto.uprr.api.hessian.InvokeValidate;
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
 * UDL调用作业(etl4d)的客户端主入口类.
 * 启动作业后轮询检查作业是否执行完毕。
 * </pre>
 * 
 */
public class UdlJobRemote4DMain {
    private static Logger log;

    static {
        try { // 加载log4j的配置文件
            URL url = UdlJobRemote4DMain.class.getResource("/com/telnoto/uprr/api/hessian/config/log4j-udl.xml");
            DOMConfigurator.configure(url);
            System.out.println("init success:  associate log4j config file");
        } catch (Exception e) {
            System.err.println("未找到log4j.xml或加载发生异常." + e.getMessage());
            e.printStackTrace();
        }
        log = Logger.getLogger(UdlJobRemote4DMain.class.getName());
    }

    /**
     * 程序入口：从命令行执行
     */
    public static void main(String[] args) {
        run(args);
    }

    /**
     * 程序入口：从命令行执行
     */
    public static void run(String[] args) {
        log.log(InfoExLevel.INFO_EX, "********************** begin new call ***********************");
        // Exactly two arguments are required, job id then data date; otherwise the end banner is
        // still logged, so the log keeps its begin and end pair, and the process exits with 1.
        if (!(args != null && args.length == 2)) {
            log.log(ErrorExLevel.ERROR_EX, "call UDL job interface parameter error: Usage: etl4d testJobId,2008-12-31");
            log.log(InfoExLevel.INFO_EX, "********************** end new call ***********************");
            System.exit(1);
        }
        String jobId = args[0];
        String dataDate = args[1];
        log.log(InfoExLevel.INFO_EX, "begin call udl system: etl4d " + jobId + "," + dataDate);
        // The date format rule lives in InvokeValidate, which the other UDL client uses as well.
        if (!InvokeValidate.checkDataDate(dataDate)) {
            log
                    .log(ErrorExLevel.ERROR_EX,
                            "call UDL job interface: dataDate parameter error: Usage: etl4d testJobId,2008-12-31, dataDate format must be yyyy-mm-dd ");
            log.log(InfoExLevel.INFO_EX, "********************** end new call***********************");
            System.exit(1);
        }
        ApplicationContext ctx = new FileSystemXmlApplicationContext(//
                "classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
        IUdlJobService brs = (IUdlJobService) ctx.getBean("udlJobService");
        // 启动作业
        RemoteCallResult result = brs.callJob(jobId, dataDate);
        // If the start call already reports that the job is not running, its status code becomes
        // the exit status and no polling happens.
        if (!result.isRunning()) {
            System.exit(result.getStautsCode());
        }
        RemoteCallResult cr = null;
        // 每2秒检查一次作业是否执行完毕
        while (true) {
            try {
                cr = brs.checkFinish(jobId, dataDate);
                if (!cr.isRunning()) {
                    break;
                }
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                log.error("thread interrupted ", e);
            }
        }
        log.log(InfoExLevel.INFO_EX, " remote call result: " + cr);
        log.log(InfoExLevel.INFO_EX, "********************** end new call ***********************");
        System.exit(cr.getStautsCode());
    }

}
