package telnoto.crms.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具类.
 */
public class StringUtil {

	/**
	 * Replaces every occurrence of oldStr in src with newStr, taken literally (no regex, so "$"
	 * needs no escaping). A null src or an empty oldStr gives src back unchanged.
	 */
	public static String replaceStr(String src, String oldStr, String newStr) {
		if (src == null || oldStr == null || oldStr.length() == 0) {
			return src;
		}
		if (newStr == null) {
			newStr = "";
		}
		StringBuffer sb = new StringBuffer(src.length());
		int from = 0;
		int at = src.indexOf(oldStr, from);
		while (at != -1) {
			sb.append(src.substring(from, at)).append(newStr);
			from = at + oldStr.length();
			at = src.indexOf(oldStr, from);
		}
		sb.append(src.substring(from));
		return sb.toString();
	}

	/**
	 * {@link #replaceStr(String, String, String)}: literal, every occurrence.
	 */
	public static String replace(String src, String oldStr, String newStr) {
		return replaceStr(src, oldStr, newStr);
	}

	/**
	 * The value rounded half up to scale decimals, always with that many digits and a "."
	 * whatever the locale: doubleToString(12.3456, 2) gives "12.35", (3, 2) gives "3.00".
	 */
	public static String doubleToString(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * true for null, "" and a string of white space only.
	 */
	public static boolean IsEmptyStr(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * true for null and ""; white space counts as content.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
