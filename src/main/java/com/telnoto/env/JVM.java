package com.telnoto.env;

import java.text.DecimalFormat;

/**
 * Facts about the running JVM.
 */
public class JVM {
	/** Line separator of this platform, e.g. "\n" or "\r\n". */
	public static final String LINE_SEPERATOR = System.getProperty("line.separator");

	private static final int MEGA_BYTE = 1024 * 1024;

	/**
	 * @return true on Java 1.4 or later ("1.4", "1.6", "9", "17" ...)
	 */
	public static boolean is14() {
		String version = System.getProperty("java.specification.version");
		if (version == null) {
			return false;
		}
		try {
			// "1.8" splits into 1 and 8. "17" gives a single part.
			String[] parts = version.trim().split("\\.");
			int major = Integer.parseInt(parts[0]);
			// From version 9 on there is no leading "1.", so any major above 1 counts.
			if (major != 1) {
				return major > 1;
			}
			return parts.length > 1 && Integer.parseInt(parts[1]) >= 4;
		} catch (NumberFormatException e) {
			// A part that is not a number gives false.
			return false;
		}
	}

	/**
	 * @return one line on the heap now, in MB: max, allocated, used and free
	 */
	public static String getMemorySnapshot() {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		StringBuffer sb = new StringBuffer("JVM内存快照(MB): ");
		sb.append("最大可用:").append(toMega(rt.maxMemory()));
		sb.append(" 当前分配:").append(toMega(total));
		// Used is allocated minus free. Max may be larger than allocated.
		sb.append(" 已使用:").append(toMega(total - free));
		sb.append(" 剩余:").append(toMega(free));
		return sb.toString();
	}

	// e.g. 268435456 -> "256.00"
	private static String toMega(long bytes) {
		// DecimalFormat takes the default locale's decimal sign, so the result may use "," instead
		// of ".".
		return new DecimalFormat("0.00").format((double) bytes / MEGA_BYTE);
	}
}
