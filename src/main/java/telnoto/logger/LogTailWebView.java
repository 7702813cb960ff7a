/*
 * Keeps an in-memory log4j appender attached to the root logger and turns its buffered lines into
 * an HTML fragment, followed by a cached summary of the servlet container, database and JVM.
 * Spring injects the contexts and the tail size through the setters, and setMaxTailLine creates
 * the buffer appender. getLog or getWarnLog then read the buffer, escape and colour each line,
 * reverse the order, add a header in front and append the environment summary. All state is
 * static, so the setters of whichever instance was configured last supply what every static method
 * reads. getLog and getWarnLog need setMaxTailLine and setApplicationContext to have run first,
 * and getLog4export turns such HTML back into text.
 */
package telnoto.logger;

import com.telnoto.env.JVM;

import edu.emory.mathcs.backport.java.util.concurrent.ScheduledThreadPoolExecutor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.util.HtmlUtils;

import telnoto.crms.util.StringUtil;
import telnoto.crms.util.date.DateUtil;
import telnoto.logger.log4j.DailyRollingFileAwareAppender;
import telnoto.logger.log4j.FixedBufferAppender;

/**
 * 从 log4j 自定义fba中获取最近写入的日志, 在用户每次请求时候获取 (更新torncate最近系统日志) 日志, 用来内置翻阅系统日志
 * 
 */
public class LogTailWebView implements ApplicationContextAware, ServletContextAware {
	private static Logger logger = Logger.getLogger(LogTailWebView.class);
	/**
	 * Equals 1024 * 1024 and divides byte counts into megabytes, e.g. 268435456 bytes / 1048576 =
	 * 256.
	 */
	private static final int STORAGE_MEGA_BYTE = 1048576;
	/**
	 * Written through the instance setters below, so every static method reads the contexts of the
	 * last configured instance.
	 */
	private static ServletContext servletContext;
	private static ApplicationContext applicationContext;
	private static JdbcTemplate jdbcTemplate;

	private static String completeFileName;// 系统日志文件的完整物理存储路径-应用服务器所在物理机器-带文件名
	private static String fileAbsolutePathPrefix;// 物理路径前缀
	/**
	 * Passed to the appender as its size and shown in both headers as the number of latest lines.
	 */
	private static int maxTailLine;
	/**
	 * The one buffer read by getLog and getWarnLog; it stays null until setMaxTailLine runs, and
	 * those methods cannot work before then.
	 */
	private static FixedBufferAppender fba;

	public void setMaxTailLine(int maxTailLine) {
		this.maxTailLine = maxTailLine;
		// Each call builds a new appender, so previously buffered lines are dropped and the new
		// size takes effect.
		initAppender(maxTailLine);

	}

	private void initAppender(int maxTailLine) {
        // When the MDC key is unset, "[%X{requestURIWithQueryString}]" prints "[]", and %-5p pads
        // the level to five characters. renderLog4UI searches for "[] WARN", "[] ERROR" and "[]
        // FATAL", so changing this pattern changes which lines get coloured.
        fba = new FixedBufferAppender(new PatternLayout("%d [%X{requestURIWithQueryString}] %-5p -[%t] %m  [%c{1}:%M %L] %n"), maxTailLine);
        // 注意: 获取fba.... 回收自定义的 Appender
        org.apache.log4j.Logger.getRootLogger().removeAppender("UI_APPENDER");
        // The removal just above uses this same name, which keeps repeated calls from stacking
        // several buffer appenders on the root logger; both names must stay equal.
        fba.setName("UI_APPENDER");// 最近日志查看表示 (部分代码可以先通过名称引用判定取消自定义APP 这里和log4j logic 有藕合, 谨慎维护)
        // Lets every DEBUG or higher event that reaches the root logger into the buffer.
        fba.setThreshold(Level.DEBUG);
        org.apache.log4j.Logger.getRootLogger().addAppender(fba);
        // Resolves the log file path shown in the headers.
        initLogCompleteName();
	}

	/**
	 * Cached static part of the environment summary; getDBinfo sets it back to null after its
	 * first successful read, so the next call rebuilds it with the database details.
	 */
	private static String sysInfo = null;

	private static String getSysEnvInfo() {
		// The static part is built once (again once the database could be read) and reused on
		// every later request. Only the thread-pool status below is recomputed each call.
		if (sysInfo == null) {
			// buffer 应用服务器初始化参数只用取得一次即可 不用取得最新 反复服务器重启 获取的是最新配置参数
			StringBuffer sb = new StringBuffer(10000);
			sb.append("<span style=\"color:blue;font-weight:bolder;\">***************************************************************************************************</span><br>");
			sb.append("<span style=\"color:blue;font-weight:bolder;\">应用服务器概况:</span><BR>").append(getServerContainerInfo()).append("<BR>");
			// When getDBinfo fails it returns null, and StringBuffer appends the text "null",
			// which stays cached until a later successful read clears sysInfo.
			sb.append("<span style=\"color:blue;font-weight:bolder;\">数据库概况:</span><BR>").append(getDBinfo()).append("<BR>");
			sb.append("<span style=\"color:blue;font-weight:bolder;\">JVM概况:</span><BR>").append(getJvmInfo()).append("<BR>");
			sysInfo = sb.toString();
		}
		// The thread pool part is outside the cache, so the "threadPool" bean is queried on every
		// call.
		return sysInfo + "<span style=\"color:blue;font-weight:bolder;\">线程池实时概况:</span><BR>" + getThreadPoolRealtimeStatus()
				+ "<BR>"
				+ "<span style=\"color:blue;font-weight:bolder;\">***************************************************************************************************</span><br>";
	}

	/**
	 * 
	 * @param log
	 *            整个日志内容 in text lines
	 * @return html 2 pure text
	 */
	public static String getLog4export(String log) {
		// StringUtil.replace handles the lowercase tag; the next lines use regular expressions,
		// but "<BR>" and "\r" contain no metacharacters, so they also match literally.
		String text = StringUtil.replace(log, "<br>", "@@@");
		text = text.replaceAll("<BR>", "@@@");// 对日志内容 换行标识 定义为@@@
		text = text.replaceAll("\r", "@@@");// 对日志内容 换行标识 定义为@@@
		// Non-greedy, so each opening tag is cut only up to its first quote-and-bracket; with the
		// next line, a red-wrapped "ERROR x" becomes plain "ERROR x".
		text = text.replaceAll("<span.*?\">", "");// html 处理
		text = text.replaceAll("</span>", "");// html 处理
		// Unescaping comes last, so text escaped in renderLog4UI (for example "&lt;br&gt;") is not
		// mistaken for a line break above.
		text = HtmlUtils.htmlUnescape(text);
		return text;
	}

	public static String getLog() {
		String log = fba.getLatentLog();
		// 对日志进行处理
		StringBuffer sb = renderLog4UI(log);
		// Besides building the header, getLogPrefix fills dbBrief and jvmBrief, which it prints.
		String prefix = getLogPrefix();
		return prefix + "<BR>" + sb.toString()//附加文件路径 应用服务器信息 数据库信息等
				+ "<BR>" + getSysEnvInfo() + "<BR>";
	}

	public static String getWarnLog() {
		String log = fba.getLatentWarnLog();
		// 对日志进行处理
		StringBuffer sb = renderLog4UI(log);
		// Unlike getLogPrefix, this header calls neither getDBinfo nor getJvmInfo, and it names
		// the path prefix plus a fixed file name rather than completeFileName.
		String prefix = getWarnLogPrefix();
		return prefix + "<BR>" + sb.toString()//附加文件路径 应用服务器信息 数据库信息等
				+ "<BR>" + getSysEnvInfo() + "<BR>";
	}

	private static StringBuffer renderLog4UI(String log) {
		// split takes a regular expression; an empty log gives one empty element and so a single
		// "<br>".
		String[] lineS = log.split(JVM.LINE_SEPERATOR);
		List newL = new ArrayList();
		for (int i = 0; i < lineS.length; i++) {
			String line = lineS[i];
			// Escaping comes before wrapping, so markup inside a log message shows as text and
			// only the spans added here are live HTML.
			String htmlLine = HtmlUtils.htmlEscape(line);
			// Matches only when the MDC part printed as "[]"; lines carrying a request URI stay
			// uncoloured.
			if (line.indexOf("[] WARN") != -1) {// 警告
				String warnlog = "<span style=\"color:orange;font-weight:bolder;\">" + htmlLine + "</span>";
				newL.add(warnlog);
			} else if (line.indexOf("[] ERROR") != -1 || line.indexOf("[] FATAL") != -1) {// 错误 致命错误
				String errlog = "<span style=\"color:red;font-weight:bolder;\">" + htmlLine + "</span>";
				newL.add(errlog);
			} else
				newL.add(htmlLine);
			newL.add("<br>");
		}
		// The breaks are reversed too. Lines A and B give [A, <br>, B, <br>], which becomes [<br>,
		// B, <br>, A], so the last buffered line comes first and the lines of a multi-line entry
		// such as a stack trace read bottom-up.
		Collections.reverse(newL);// 颠倒列表 表格截断显示

		StringBuffer sb = new StringBuffer(100000);
		for (Iterator iterator = newL.iterator(); iterator.hasNext();) {
			String ele = (String) iterator.next();
			sb.append(ele);
		}
		return sb;
	}

	/**
	 * RealTime JVM heap status info
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private static String getJVMrealtimeStatus() {
		StringBuffer sb = new StringBuffer();
		// Reports only when JVM.is14() is true; otherwise the result is empty.
		if (JVM.is14()) {

			// Doubles keep the fractional megabytes, e.g. 134217728 / STORAGE_MEGA_BYTE = 128, and
			// two decimal places are requested.
			double totalmByte = Runtime.getRuntime().totalMemory();
			double freeMemoryByte = Runtime.getRuntime().freeMemory();

			String totalMemory = StringUtil.doubleToString(totalmByte / STORAGE_MEGA_BYTE, 2);
			String freeMemory = StringUtil.doubleToString(freeMemoryByte / STORAGE_MEGA_BYTE, 2);

			sb.append("剩余jvm内存:" + freeMemory);// 单位兆
			sb.append(" jvm当前分配堆内存:" + totalMemory);// 根据get memory可以计算出已经使用虚拟机的内存 =
															// totalMemory-freeMemory
		}
		return sb.toString();
	}

	private static String getConnPoolRealtimeStatus() {
		StringBuffer sb = new StringBuffer();
		// One entry per DataSource bean, whose "status" is just the bean's toString(), so its
		// content depends on the pool implementation.
		String[] beanNamesForType = applicationContext.getBeanNamesForType(DataSource.class);
		for (int i = 0; i < beanNamesForType.length; i++) {
			String dsName = beanNamesForType[i];
			Object bean = applicationContext.getBean(dsName);
			String dsStatus = new StringBuilder("数据源:").append(dsName).append(" 当前状态:").append(bean).append("<br>").append("<br>")
					.toString();
			sb.append(dsStatus);
		}
		return sb.toString();
	}

	private static String getThreadPoolRealtimeStatus() {
		// Spring's getBean throws if no bean is named "threadPool", and the cast throws if that
		// bean is another type; either exception propagates out of getLog and getWarnLog.
		ScheduledThreadPoolExecutor threadExecutor = (ScheduledThreadPoolExecutor) applicationContext.getBean("threadPool");
		if (threadExecutor != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("当前活动线程数:" + threadExecutor.getActiveCount());
			sb.append(" 线程池大小(corePoolsize):").append(threadExecutor.getCorePoolSize()).append(", 任务数(taskCount): ")
					.append(threadExecutor.getTaskCount()).append(", 任务完成数(taskCompleteCount):")
					.append(threadExecutor.getCompletedTaskCount());
			return sb.toString();
		}

		return "";
	}

	private static String getLogPrefix() {
		// 确保相关环境参数已初始化
		getDBinfo();
		getJvmInfo();
		String prefix = new StringBuilder(
				"<span style=\"color:blue;font-weight:bolder; text-align: center; font-size: small;\">当前应用[最新日志]与")
				.append("[环境配置概况:应用服务器/JVM/数据库/内存/系统线程池]:")
				.append("</span><BR>")
				.append("<span  style=\"color:blue;font-weight:bolder;\"> ")
				.append("系统最近日志(最新").append(maxTailLine).append("条)")
				.append(" >>>更多日志请查看日志文件: ")
				.append(completeFileName).append("<BR> ")
				.append(JVM.getMemorySnapshot()).append("<BR> ")//内存快照
				.append(getAppServerBrief()).append("<BR> ")// 应用服务器简洁概况信息
				.append(dbBrief).append("<BR> ")// 数据库简洁概况信息
				.append(jvmBrief)// JVM简洁概况信息
				.append("</span>").toString();
		return prefix;
	}

	/**
	 * Short version of getServerContainerInfo, rebuilt on every call instead of cached.
	 */
	private static String getAppServerBrief() {
		StringBuffer sbServerInfo = new StringBuffer();

		sbServerInfo.append("应用服务器名称:");
		sbServerInfo.append(servletContext.getServerInfo());
		sbServerInfo.append(" Servlet版本：");
		sbServerInfo.append(servletContext.getMajorVersion());
		sbServerInfo.append('.');
		sbServerInfo.append(servletContext.getMinorVersion());
		return sbServerInfo.toString();
	}

	private static String getWarnLogPrefix() {
		// fileAbsolutePathPrefix is still null, and prints as "null", when no log file name was
		// found; if parsing the path failed, it holds the error message.
		String prefix = new StringBuilder(
				"<span style=\"color:blue;font-weight:bolder; text-align: center; font-size: small;\">当前应用[最新警告/错误日志]")
				.append("<span style=\"color:red;font-weight:bolder;font-size: small;\">")
				.append("(请特别关注: 系统的警告特别是错误日志,它正警告您系统后台发生的一些重要运行提示):")
				.append("</span>")
				.append("</span>").append("<BR>")
				.append("<span  style=\"color:blue;font-weight:bolder;\"> ")
				.append("系统最近警告/错误日志(最新").append(maxTailLine).append("条)")
				.append(" >>>更多日志请查看日志文件: ")
				.append(fileAbsolutePathPrefix)
				.append("<span style=\"color:red;font-weight:bolder;\">").append("uprr-logs/cell_we.log").append("</span>")
				.append("</span>").toString();
		return prefix;
	}

	private static String appServerInfo = null;

	private static String getServerContainerInfo() {
		// Built once, so context attributes added later never appear.
		if (appServerInfo == null) {
			StringBuffer sbServerInfo = new StringBuffer();

			sbServerInfo.append("名称:");
			sbServerInfo.append(servletContext.getServerInfo());
			sbServerInfo.append("<br>");
			sbServerInfo.append("应用服务器启动日期:");
			sbServerInfo.append(DateUtil.getDateAndHMS(new Date(applicationContext.getStartupDate())));
			sbServerInfo.append("<br>");
			sbServerInfo.append("ClassLoader:");
			sbServerInfo.append(applicationContext.getClassLoader());
			sbServerInfo.append("<br>");
			sbServerInfo.append("Servlet版本：");
			sbServerInfo.append(servletContext.getMajorVersion());
			sbServerInfo.append('.');
			sbServerInfo.append(servletContext.getMinorVersion());
			sbServerInfo.append("<br>");
			sbServerInfo.append("Servlet上下文名称:");
			sbServerInfo.append(servletContext.getServletContextName());
			sbServerInfo.append("<br>");
			sbServerInfo.append("Servlet上下文临时路径:");
			sbServerInfo.append(servletContext.getAttribute("javax.servlet.context.tempdir"));
			sbServerInfo.append("<br>......应用服务器初始化参数：↓");
			// Each init parameter follows the arrow as "name:value" plus a break.
			for (Enumeration e = servletContext.getInitParameterNames(); e.hasMoreElements();) {
				String keyName = (String) e.nextElement();
				sbServerInfo.append(keyName);
				sbServerInfo.append(':');
				sbServerInfo.append(servletContext.getInitParameter(keyName));
				sbServerInfo.append("<br>");
			}
			Enumeration attriName = servletContext.getAttributeNames();
			sbServerInfo.append("所有可用参数:<br>");
			while (attriName.hasMoreElements()) {
				String element = (String) attriName.nextElement();
				sbServerInfo.append(element + ">>>" + servletContext.getAttribute(element)).append("<br>");
			}

			appServerInfo = sbServerInfo.toString();
		}
		return appServerInfo;
	}

	private static String dbInfo = null;
	private static String dbBrief = null;

	private static String getDBinfo() {
		// Retried on every call while null, since a failed attempt leaves dbInfo unset.
		if (dbInfo == null) {
			Connection conn = null;
			StringBuffer databaseInfo = new StringBuffer();
			StringBuffer briefInfo = new StringBuffer();
			// Any Throwable, including a missing or wrongly typed "jdbcTemplate" bean, is logged
			// and swallowed so the page still renders; dbInfo and dbBrief then remain null.
			try {
				if (jdbcTemplate == null) {
					// Looked up only once; later calls reuse the stored template.
					jdbcTemplate = (JdbcTemplate) applicationContext.getBean("jdbcTemplate");
					logger.info("get jdbc info from applicationContext.");
				}

				// The connection is borrowed only to read metadata, and the finally block closes
				// it whether or not reading succeeded.
				conn = jdbcTemplate.getDataSource().getConnection();
				dbInfo = getDBInfo(databaseInfo, briefInfo, conn);
				dbBrief = briefInfo.toString();
				sysInfo = null; // the environment summary is built again with the database part
			} catch (Throwable e) {
				// 消费性异常 返回null
				logger.warn("get db infor fail.will return empty content.", e);

			} finally {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (Exception e) {
					logger.warn(e.getMessage());
				}
			}
		}
		return dbInfo;
	}

	private static String jvmInfo = null;

	private static String jvmBrief = null;

	private static String getJvmInfo() {
		// Computed once; system properties changed later are not reflected.
		if (jvmInfo == null) {
			StringBuffer sbJvmInfo1 = new StringBuffer();
			StringBuffer sbJvmInfo2 = new StringBuffer();
			StringBuffer vmBrief = new StringBuffer();
			// Properties enumerates in hash order, so the four headline values (VM name, version,
			// vendor, OS) appear in no fixed order; every other property goes to the detailed
			// list.
			Properties p = System.getProperties();
			for (Enumeration key = p.keys(); key.hasMoreElements();) {
				String keyName = (String) key.nextElement();
				if ("java.vm.name".equals(keyName.trim())) {
					String vmName = "JVM名称:" + p.getProperty(keyName);
					sbJvmInfo1.append(vmName);
					vmBrief.append(vmName);
					sbJvmInfo1.append("<br>");
				} else if ("java.vm.version".equals(keyName.trim())) {
					String vmVer = " JVM版本号:" + p.getProperty(keyName);
					sbJvmInfo1.append(vmVer);
					vmBrief.append(vmVer);
					sbJvmInfo1.append("<br>");
				} else if ("java.vm.vendor".equals(keyName.trim())) {
					String jvendor = " JVM供应商:" + p.getProperty(keyName);
					sbJvmInfo1.append(jvendor);
					vmBrief.append(jvendor);
					sbJvmInfo1.append("<br>");
				} else if ("os.name".equals(keyName.trim())) {
					String vOs = " 操作系统:" + p.getProperty(keyName);
					sbJvmInfo1.append(vOs);
					vmBrief.append(vOs);
					sbJvmInfo1.append("<br>");
				} else {
					sbJvmInfo2.append(">>>").append(keyName).append("  ").append("=").append(p.getProperty(keyName)).append("<br>");
				}
			}
			// Appended after the loop, so the processor count always ends both the headline and
			// the brief.
			String cpu = " JVM可用的处理器数目:" + Runtime.getRuntime().availableProcessors();
			sbJvmInfo1.append(cpu);
			vmBrief.append(cpu);
			sbJvmInfo1.append("<br>");
			sbJvmInfo1.append("<br>");
			sbJvmInfo1.append("......更多详细信息↓<br>");
			jvmInfo = sbJvmInfo1.toString() + sbJvmInfo2.toString();
			jvmBrief = vmBrief.toString();
		}
		return jvmInfo;
	}

	/**
	 * Writes the full description into databaseInfo and only the product version, driver version
	 * and URL into briefInfo; SQLException from the metadata calls reaches getDBinfo, which logs
	 * it.
	 */
	private static String getDBInfo(StringBuffer databaseInfo, StringBuffer briefInfo, Connection conn) throws SQLException {
		DatabaseMetaData dbMetaData = conn.getMetaData();
		databaseInfo.append("数据库产品名称: ").append(dbMetaData.getDatabaseProductName()).append("<br>");
		String databaseProductVersion = "数据库产品版本: " + dbMetaData.getDatabaseProductVersion();
		briefInfo.append(databaseProductVersion);
		databaseInfo.append(databaseProductVersion).append("<br>");
		databaseInfo.append(" JDBC 驱动程序名称: ").append(dbMetaData.getDriverName()).append("<br>");
		String driverVersion = " JDBC 驱动程序版本号: " + dbMetaData.getDriverVersion();
		databaseInfo.append(driverVersion);
		briefInfo.append(driverVersion);
		databaseInfo.append("<br>");
		String dbUrl = " URL: " + dbMetaData.getURL();
		databaseInfo.append(dbUrl);
		briefInfo.append(dbUrl);
		databaseInfo.append("<br>");
		databaseInfo.append("schema name: ").append(dbMetaData.getUserName()).append("<br>");
		// Printed as the java.sql.Connection integer constant, e.g. 2 for
		// TRANSACTION_READ_COMMITTED.
		databaseInfo.append("事务隔离级别: ").append(conn.getTransactionIsolation()).append("<br>");
		return databaseInfo.toString();
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		// Assigns the static field, so the value is shared by all static methods.
		this.servletContext = servletContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	private static void initLogCompleteName() {
		// Asks the custom rolling appender for the path of the log file it writes.
		completeFileName = DailyRollingFileAwareAppender.getCompleteFileName();
		if (StringUtil.IsEmptyStr(completeFileName)) {
			logger.warn("log4j.xml.appender.project配置有误.系统不能获取到日志文件的实际绝对存储路径.");
			// An empty string keeps the header blank; fileAbsolutePathPrefix is left unchanged.
			completeFileName = "";
		} else
			// 日志文件绝对存储路径 不一定是项目相对路径 可能是window盘符路径
			try {
				// Keeps the part before "uprr-logs", e.g. "D:/app/uprr-logs/cell_we.log" gives
				// "D:/app/". Without "uprr-logs", indexOf returns -1 and substring throws, which
				// the catch below handles.
				fileAbsolutePathPrefix = completeFileName.substring(0, completeFileName.indexOf("uprr-logs"));
			} catch (Exception e) {
				String msg = "日志文件路径前缀解析失败.请检查." + e.getMessage();
				logger.error(msg, e);
				// The error message takes the prefix's place, so it shows up in the warning
				// header.
				fileAbsolutePathPrefix = msg;
			}
	}
}
