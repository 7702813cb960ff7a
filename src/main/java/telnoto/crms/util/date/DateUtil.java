package telnoto.crms.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类. Crms dates are written yyyy-MM-dd.
 * <p>
 * SimpleDateFormat is not thread safe, so each call makes its own.
 */
public class DateUtil {

	public final static String CRMS_DATE_PATTERN = "yyyy-MM-dd";

	public final static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses a yyyy-MM-dd string.
	 * 
	 * @throws ParseException when the text does not start with such a date
	 */
	public static Date stringToDate(String str) throws ParseException {
		// Lenient by default: month 13 rolls into the next year instead of failing. Text after the
		// date is ignored.
		return new SimpleDateFormat(CRMS_DATE_PATTERN).parse(str);
	}

	/**
	 * {@link #stringToDate(String)} for callers that pass known dates: a string that does not
	 * parse throws IllegalArgumentException.
	 */
	public static Date getDate(String str) {
		try {
			return stringToDate(str);
		} catch (ParseException e) {
			// The ParseException is not passed on as the cause.
			throw new IllegalArgumentException("日期格式应为" + CRMS_DATE_PATTERN + ": " + str);
		}
	}

	/**
	 * The date as yyyy-MM-dd.
	 */
	public static String getCrmsDateString(Date date) {
		// Formats in the JVM's default time zone.
		return new SimpleDateFormat(CRMS_DATE_PATTERN).format(date);
	}

	/**
	 * {@link #getCrmsDateString(Date)}.
	 */
	public static String dateToCrmsStringDate(Date date) {
		return getCrmsDateString(date);
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getNowCrmsDateStr() {
		return getCrmsDateString(new Date());
	}

	/**
	 * The date and time as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getDateAndHMS(Date date) {
		// HH is the 0–23 hour.
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}

	/**
	 * Now as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getDateTimeString() {
		return getDateAndHMS(new Date());
	}
}
