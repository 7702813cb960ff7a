/*
 * Command-line entry that runs a batch of CRMS 4D tasks for one frequency and data date remotely,
 * reporting the outcome through the process exit status. run checks the argument count, the date
 * shape and the frequency code in that order, and on the first failure it logs an error banner and
 * exits 1. Only then does it build the Spring context, map the user frequency to the system code
 * via UprrApiPropConfig and call callTasks. Any Throwable exits 1; otherwise the exit status is
 * the configured code for the result's status.
 */
package com.telnoto.uprr.api.hessian.crms;

import com.telnoto.uprr.api.hessian.InvalidFreqException;
import com.telnoto.uprr.api.hessian.InvokeValidate;
import com.telnoto.uprr.api.hessian.RemoteCallResult;
import com.telnoto.uprr.api.hessian.UprrApiPropConfig;

import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import telnoto.logger.log4j.ErrorExLevel;
import telnoto.logger.log4j.InfoExLevel;

/**
 * 通过远程方式执行crms-4D频度任务,用于crontab 等shell方式命令执行,执行结果通过java系统返回值表示 
 */
public class CrmsTaskRemoteBatch4DMain {
	private static Logger log;
	static {
		// Same log4j bootstrap as the other entry points, using the CRMS log config.
		try {
			URL url = CrmsTaskRemoteBatch4DMain.class
					.getResource("/com/telnoto/uprr/api/hessian/config/log4j-crms.xml");
			DOMConfigurator.configure(url);
			System.out.println("init success:  associate log4j config file");
		} catch (Exception e) {
			System.err
					.println(new StringBuilder("未找到log4j.xml或加载发生异常.").append(
							e.getMessage()).toString());
			e.printStackTrace();
		}
		log = Logger.getLogger(CrmsTaskRemoteBatch4DMain.class);

	}

	public static void main(String[] args) {
		run(args);
	}

	public static void run(String[] args) {
		log.log(InfoExLevel.INFO_EX,
				"********************** begin new call ***********************");
		if (args == null || args.length != 2) {
			log
					.log(
							ErrorExLevel.ERROR_EX,
							"call crms task interface parameter error: Usage: reports4d  freqCode ,data_date e.g: reports month  2008-12-31");
			log.log(InfoExLevel.INFO_EX,
					"********************** end new call ***********************");
			System.exit(1);
		}
		String taskFreq = args[0];
		String dataDate = args[1];
		log.log(InfoExLevel.INFO_EX, new StringBuilder(
				"begin call crms system: reports4d ").append(taskFreq).append(
				"  ").append(dataDate).toString());
		// The date is checked before the frequency, so a bad date is reported even when the
		// frequency is also wrong.
		if (!InvokeValidate.checkDataDate(dataDate)) {
			log
					.log(
							ErrorExLevel.ERROR_EX,
							"call crms task interface: dataDate parameter error: Usage: reports4d month   2008-12-31 dataDate format must be yyyy-mm-dd ");
			log.log(InfoExLevel.INFO_EX,
					"********************** end new call ***********************");
			System.exit(1);
		}
		try {
			// First use of UprrApiPropConfig, which runs its static block and builds a Spring
			// context from the same XML the code below loads again.
			UprrApiPropConfig.checkFreq(taskFreq);
		} catch (InvalidFreqException e) {
			log
					.log(
							ErrorExLevel.ERROR_EX,
							new StringBuilder(
									"call crms task interface: freqCode parameter error: Usage: reports month  2008-12-31, ")
									.append(e.getMessage()).toString());
			log.log(InfoExLevel.INFO_EX,
					"********************** end new call ***********************");
			System.exit(1);
		}
		
		ApplicationContext ctx = new FileSystemXmlApplicationContext(
				"classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
		ICrmsTaskService brs = (ICrmsTaskService) ctx.getBean("crmsTaskService");
		RemoteCallResult result = null;
		boolean isExceptionOcuur = false;
		try {
			// getSysFreqCode uppercases taskFreq, so "month" finds a key configured as MONTH, and
			// it passes the mapped system code rather than the user's text.
			result = brs.callTasks(UprrApiPropConfig.getSysFreqCode(taskFreq),
					dataDate);
		} catch (Throwable e) {
			String msg = new StringBuilder("remote call crms taskFreq:")
					.append(taskFreq).append(" failed ").append(e.getMessage())
					.toString();
			log.log(ErrorExLevel.ERROR_EX, msg, e);
			isExceptionOcuur = true;
			System.exit(1);
		}
		if (!isExceptionOcuur) {
			log.log(InfoExLevel.INFO_EX, new StringBuilder(
					"remote call result: ").append(result).toString());
		}
		log.log(InfoExLevel.INFO_EX,
				"********************** end new call ***********************");
		// Reached only when no exception occurred; the exit status is the numeric code configured
		// for the result's status.
		System.exit(result.getStautsCode());
	}
}
