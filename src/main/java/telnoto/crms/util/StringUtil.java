package telnoto.crms.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类.
 */
public class StringUtil {

	/**
	 * Replaces every occurrence of oldStr in src with newStr, taken literally (no regex, so "$"
	 * needs no escaping). A null src or an empty oldStr gives src back unchanged.
	 */
	public static String replaceStr(String src, String oldStr, String newStr) {
		// A null newStr also returns src unchanged.
		return StringUtils.replace(src, oldStr, newStr);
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
		// toPlainString never gives exponent form like "1E+3".
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * true for null, "" and a string of white space only.
	 */
	public static boolean IsEmptyStr(String str) {
		// Unlike isEmpty, "  " counts as empty here.
		return StringUtils.isBlank(str);
	}

	/**
	 * true for null and ""; white space counts as content.
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		// False for null and "". True for white space.
		return !isEmpty(str);
	}
}
