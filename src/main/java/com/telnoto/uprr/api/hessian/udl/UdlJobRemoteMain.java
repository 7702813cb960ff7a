/*
 * Command-line client that starts a UDL job through callJob2, then polls checkFinish every two
 * seconds until the job stops running, and exits with its status code. Unlike the etl4d client,
 * the date used for polling can differ from the call date: when isMatchFreqReportDate is true,
 * getJobFreqDataDate supplies it. Errors during polling are logged and the loop keeps going, so
 * only an answer that is not running ends it.
 */
package com.telnoto.uprr.api.hessian.udl;

import com.caucho.burlap.client.BurlapProtocolException;
import com.telnoto.uprr.api.hessian.InvokeValidate;
import com.telnoto.uprr.api.hessian.RemoteCallResult;

import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import telnoto.logger.log4j.ErrorExLevel;
import telnoto.logger.log4j.InfoExLevel;
import telnoto.logger.log4j.WarnExLevel;

/**
 * <pre>
 * UDL调用作业的客户端主入口类.
 * </pre>
 * 
 */
public class UdlJobRemoteMain {
    private static Logger log;

    static {
        try { // 加载log4j的配置文件
            URL url = UdlJobRemoteMain.class.getResource("/com/telnoto/uprr/api/hessian/config/log4j-udl.xml");
            DOMConfigurator.configure(url);
            System.out.println("init success:  associate log4j config file");
        } catch (Exception e) {
            System.err.println("未找到log4j.xml或加载发生异常." + e.getMessage());
            e.printStackTrace();
        }
        log = Logger.getLogger(UdlJobRemoteMain.class.getName());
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
        if (!(args != null && args.length == 2)) {
            log.log(ErrorExLevel.ERROR_EX, "call UDL job interface parameter error: Usage: etl testJobId,2008-12-31");
            log.log(InfoExLevel.INFO_EX, "********************** end new call ***********************");
            System.exit(1);
        }
        String jobId = args[0];
        String callDate = args[1];
        log.log(InfoExLevel.INFO_EX, "begin call udl system: job(" + jobId + "," + callDate+")");
        if (!InvokeValidate.checkDataDate(callDate)) {
            log
                    .log(ErrorExLevel.ERROR_EX,
                            "call UDL job interface: dataDate parameter error: Usage: etl testJobId,2008-12-31, callDate format must be yyyy-mm-dd ");
            log.log(InfoExLevel.INFO_EX, "********************** end new call***********************");
            System.exit(1);
        }
        ApplicationContext ctx = new FileSystemXmlApplicationContext(//
                "classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
        IUdlJobService brs = (IUdlJobService) ctx.getBean("udlJobService");
        // 启动作业
        RemoteCallResult result = brs.callJob2(jobId, callDate);
        
        // Holds the date passed to checkFinish; it is set only when the frequency match below is
        // true, and otherwise it stays null and is sent as null.
        String dateDate = null ;
        
        //判断调用的作业日期是否匹配频率日历,匹配时取实际需要检查的作业日期
        boolean isMatchFreqReportDate = brs.isMatchFreqReportDate(jobId,callDate);
        
        if(isMatchFreqReportDate) {
        	dateDate = brs.getJobFreqDataDate(jobId,callDate);
        }
        //检查是否出错
        if (!result.isRunning()) {
            log.log(WarnExLevel.WARN_EX, result);
            System.exit(result.getStautsCode());
        }
        RemoteCallResult cr = null;
        // 每2秒检查一次作业是否执行完毕，出错时记录日志后继续检查
        while (true) {
            try {
                cr = brs.checkFinish(jobId,dateDate);
                if (!cr.isRunning()) {
                    break;
                }
            } catch (Throwable e) {
            	if(e instanceof BurlapProtocolException) {
            		BurlapProtocolException bpe = ((BurlapProtocolException)e);
            		log.error("BurlapProtocolException", bpe.getRootCause());
            	}else {
            		log.error("checkFinish with server error ", e);
            	}
            }
            // after a running answer or a server error alike
            try {
                // An interrupt only cuts this wait short, and the loop then polls again.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                log.error("thread interrupted ", e);
            }
        }
        log.log(InfoExLevel.INFO_EX, " remote call result: " + cr);
        log.log(InfoExLevel.INFO_EX, "********************** end new call ***********************");
        // cr holds the last checkFinish answer, the one that reported not running, and its status
        // code becomes the exit status.
        System.exit(cr.getStautsCode());
    }

}
