package telnoto.crms.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值工具类.
 */
public class NumberUtil {

	/**
	 * The value rounded half up to scale decimals: round(2.345, 2) gives 2.35.
	 */
	public static double round(double value, int scale) {
		// valueOf uses the double's shortest decimal form, so 2.345 rounds as written rather than
		// as its binary value.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP)
				.doubleValue();
	}
}
