/*
 * Command-line entry that runs one CRMS task by id for a data date on a remote service and turns
 * the outcome into the process exit status. run validates the two arguments, builds a Spring
 * context from the hessian client XML, fetches the crmsTaskService bean and calls callTask.
 * Argument errors and any Throwable from the call exit with 1; otherwise the exit status is the
 * configured return code of the result's status.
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
 * 通过远程方式执行crms-4D任务接口,用于crontab 等shell方式命令执行,执行结果通过java系统返回值表示
 */
public class CrmsTaskRemote4DMain {

	private static Logger log;
	static {
		// Configures log4j from the CRMS-specific XML before the logger is fetched; a failure is
		// only reported on stderr.
		try {
			URL url = CrmsTaskRemote4DMain.class
					.getResource("/com/telnoto/uprr/api/hessian/config/log4j-crms.xml");
			DOMConfigurator.configure(url);
			System.out.println("init success:  associate log4j config file");
		} catch (Exception e) {
			System.err
					.println(new StringBuilder("未找到log4j.xml或加载发生异常.").append(
							e.getMessage()).toString());
			e.printStackTrace();
		}
		log = Logger.getLogger(CrmsTaskRemote4DMain.class);

	}

	public static void main(String[] args) {
		run(args);
	}

	public static void run(String[] args) {
		// Dumps all JVM system properties to stdout before anything is validated.
		System.out.println(System.getProperties());
		if (args == null || args.length != 2) {
			log
					.log(ErrorExLevel.ERROR_EX,
							"call task interface parameter error: Usage: report testTaskId,2008-12-31");
			System.exit(1);
		}
		String taskId = args[0];
		String dataDate = args[1];
		// Only the shape is checked, so 2008-02-30 goes on to the remote call.
		if (!dataDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
			log
					.log(
							ErrorExLevel.ERROR_EX,
							"call task interface: dataDate parameter error: Usage:report testTaskId,2008-12-31, dataDate format must be yyyy-mm-dd ");
			System.exit(1);
		}
		ApplicationContext ctx = new FileSystemXmlApplicationContext(
				"classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
		log.log(InfoExLevel.INFO_EX,
				"********************** begin new call ***********************");
		log.log(InfoExLevel.INFO_EX, new StringBuilder(
				"begin call udl system: report ").append(taskId).append(",")
				.append(dataDate).toString());
		ICrmsTaskService brs = (ICrmsTaskService) ctx.getBean("crmsTaskService");
		RemoteCallResult result = null;
		boolean isExceptionOcuur = false;
		// Catching Throwable means transport errors as well as runtime exceptions end in exit code
		// 1 after logging.
		try {
			result = brs.callTask(taskId, dataDate);
		} catch (Throwable e) {
			String msg = new StringBuilder("remote call crms task:").append(
					taskId).append(" failed ").append(e.getMessage())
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
		// With a configured success code of 0, a success result exits 0; a null result from
		// callTask throws NullPointerException here.
		System.exit(result.getStautsCode());
	}

	/**
	 * Sets the JSSE trust store location and password as system properties, then prints a
	 * confirmation for each that reads back non-null.
	 */
	private static void initJVM() {
		System.setProperty("javax.net.ssl.trustStore",
				"D:/devSoft/jdk1.5/jre/lib/security/cacerts");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		String trustStore = System.getProperty("javax.net.ssl.trustStore");
		if (trustStore != null) {
			System.out.println(new StringBuilder(
					"ssl.trustStore register ok: ").append(trustStore)
					.toString());
		}
		String pw = System.getProperty("javax.net.ssl.trustStorePassword");
		if (pw != null) {
			System.out.println("trustStorePassword register ok");
		}

	}
}
