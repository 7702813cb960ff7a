/*
 * Times a section of code. monitor() returns the start time in milliseconds, and endMonitor takes
 * it back, works out the elapsed time, prints it along with the JVM's free memory, and appends
 * both to a performanceMonitor_ file named by the current date. getPerformanceDesc builds the
 * report text in milliseconds, seconds and minutes.
 */
package telnoto.crms.util.monitor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import telnoto.crms.util.NumberUtil;
import telnoto.crms.util.date.DateUtil;

/**
 * 性能监控: 记录运行时间与剩余内存, 输出到控制台并追加到performanceMonitor_日期.txt文件.
 */
public class Monitor {
	/**
	 * Bytes per megabyte: for example, 52428800 free bytes prints as 50.0M.
	 */
	private final static double M_ZHAO = 1024 * 1024;

	/**
	 * 调用开始
	 */
	public static long monitor() {
		return System.currentTimeMillis();
	}

	/**
	 * {@link #endMonitor(String, double)}
	 */
	public static void endMonitor(double begin) {
		endMonitor("监控(monitor)", begin);
	}

	/**
	 * 调用结束
	 * 
	 * @param callCtx 切面说明
	 * @return 运行时间(毫秒)
	 */
	public static double endMonitor(String callCtx, double begin) {
		long endTime = System.currentTimeMillis();
		// The long from monitor() widens to double; for example, begin 1000 and end 1250 give
		// 250.0 ms.
		double expense = endTime - begin;
		String sumupStr = getPerformanceDesc(callCtx, expense);

		String leftMemory = (" \r\n left memory: " + Runtime.getRuntime()
				.freeMemory()
				/ M_ZHAO + "M");

		System.out.println(sumupStr);
		System.out.println(leftMemory);

		try {
			// The path is relative to the working directory and gives one file per date string;
			// append mode lets repeated calls accumulate.
			File f = new File(("performanceMonitor_" + DateUtil
					.getNowCrmsDateStr()) + ".txt");
			FileWriter fw = new FileWriter(f, true);
			fw.write(sumupStr + "\r\n" + leftMemory + "\r\n");
			fw.flush();
			fw.close();
		} catch (IOException e) {
			// A write failure is only printed, and the elapsed time is still returned.
			e.printStackTrace();
		}
		return expense;
	}

	public static String getPerformanceDesc(String callCtx, double expense) {
		// For example, an expense of 90000 passes 90 seconds and 1.5 minutes to NumberUtil.round
		// with two places.
		String sumupStr = (("\r\n" + DateUtil.getDateTimeString()
				+ ": [] " + Thread.currentThread().getName()
				+ " 监控目标 (monitor object) : ")
				+ callCtx + "--->\r\n")
				+ ("监控运行时间(monitor run time )  : " + expense + "毫秒(milli-minute) ")
				+ (NumberUtil.round(expense / 1000, 2) + " 秒(second) ")
				+ (NumberUtil.round(expense / (1000 * 60), 2) + "分(minute)");
		return sumupStr;
	}
}
