/*
 * Stand-in for the holiday service of the UPRR platform (getHolidayTypes.action,
 * checkHoliday.action, addBatchHolidays.action), as HolidayManager calls it.
 * Holiday types and holidays are kept in memory for the life of the server; answers
 * are XStream XML or a number as text, in GBK, computed from the request.
 */
package stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telnoto.uprr.api.holiday.HolidayManager;
import com.telnoto.uprr.api.holiday.HolidayTypeDO;

public class HolidayService {

	/** type code -> {name, enable, remark} */
	private final Map types = new LinkedHashMap();
	/** type code -> Set of yyyy-MM-dd */
	private final Map holidays = new HashMap();

	HolidayService() {
		addType("1", "法定节假日", HolidayManager.TYPE_ENABLED, "国家规定的节假日");
		addType("2", "银行休息日", HolidayManager.TYPE_ENABLED, "银行不营业的日子");
		addType("3", "旧调休日", HolidayManager.TYPE_DISABLED, "已停用");
	}

	/** Adds the three actions under /uprr/, each server with its own holidays. */
	public static void register(HttpServer server) {
		final HolidayService service = new HolidayService();
		server.createContext("/uprr/getHolidayTypes.action", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map q = UprrPlatform.query(ex);
				UprrPlatform.reply(ex, "text/xml", service.typesXml((String) q.get("enabled")));
			}
		});
		server.createContext("/uprr/checkHoliday.action", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map q = UprrPlatform.query(ex);
				UprrPlatform.reply(ex, "text/plain", String.valueOf(service.check(
						(String) q.get("date"), (String) q.get("holidayType"))));
			}
		});
		server.createContext("/uprr/addBatchHolidays.action", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map q = UprrPlatform.query(ex);
				UprrPlatform.reply(ex, "text/plain", String.valueOf(service.add(
						(String) q.get("dates"), (String) q.get("holidayType"))));
			}
		});
	}

	private void addType(String type, String name, String enable, String remark) {
		types.put(type, new String[] {name, enable, remark});
		holidays.put(type, new HashSet());
	}

	/** The types as XStream writes a List of HolidayTypeDO; enabled "" gives all. */
	synchronized String typesXml(String enabled) {
		String tag = HolidayTypeDO.class.getName();
		StringBuffer xml = new StringBuffer("<list>\n");
		for (Iterator it = types.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String[] t = (String[]) e.getValue();
			if (StringUtils.isNotEmpty(enabled) && !enabled.equals(t[1])) {
				continue;
			}
			xml.append("  <").append(tag).append(">\n");
			element(xml, "holidayType", (String) e.getKey());
			element(xml, "holidayName", t[0]);
			element(xml, "enable", t[1]);
			element(xml, "remark", t[2]);
			xml.append("  </").append(tag).append(">\n");
		}
		return xml.append("</list>").toString();
	}

	private static void element(StringBuffer xml, String name, String value) {
		xml.append("    <").append(name).append('>')
				.append(value.replaceAll("&", "&amp;").replaceAll("<", "&lt;"))
				.append("</").append(name).append(">\n");
	}

	synchronized int check(String date, String type) {
		if (StringUtils.isEmpty(type) || !isDate(date)) {
			return HolidayManager.CHECK_CODE_PARAM_INVALID;
		}
		String[] t = (String[]) types.get(type);
		if (t == null) {
			return HolidayManager.CHECK_CODE_TYPE_LOOSE;
		}
		if (HolidayManager.TYPE_DISABLED.equals(t[1])) {
			return HolidayManager.CHECK_CODE_TYPE_DISABLED;
		}
		return ((Set) holidays.get(type)).contains(date)
				? HolidayManager.CHECK_CODE_IS_HOLIDAY
				: HolidayManager.CHECK_CODE_NOT_HOLIDAY;
	}

	/** Adds all dates (comma separated) or, if one is no real day, none. */
	synchronized int add(String dates, String type) {
		if (StringUtils.isEmpty(type) || StringUtils.isEmpty(dates)) {
			return HolidayManager.CHECK_CODE_PARAM_INVALID;
		}
		if (!types.containsKey(type)) {
			return HolidayManager.CHECK_CODE_TYPE_LOOSE;
		}
		String[] list = StringUtils.split(dates, HolidayManager.SEPARATOR);
		for (int i = 0; i < list.length; i++) {
			if (!isDate(list[i])) {
				return HolidayManager.CHECK_CODE_ADD_HOLIDAY_CONTAINS_INVALID;
			}
		}
		Set set = (Set) holidays.get(type);
		for (int i = 0; i < list.length; i++) {
			set.add(list[i]);
		}
		return HolidayManager.CHECK_CODE_ADD_HOLIDAY_SUCC;
	}

	private static boolean isDate(String s) {
		return UprrPlatform.day(s) != null;
	}
}
